package com.sdk.aiqu.ui;

/**
 * WeChat's H5 pay page (extra "url"); closing it returns 600.
 */
public class WechatH5WebPayActivity extends AiLeHuaWebPayActivity {

    /**
     * Only these two values differ from AiLeHuaWebPayActivity; the page's behavior is inherited.
     */
    @Override
    String urlExtra() {
        return "url";
    }

    @Override
    int closeResult() {
        return 600;
    }
}
