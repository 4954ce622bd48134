package com.sdk.aiqu.ui;

/**
 * Alipay's H5 pay page (extra "url"); closing it returns 500.
 */
public class AlipayH5WebActivity extends AiLeHuaWebPayActivity {

    /**
     * Only the extra's name and the close code differ from the parent.
     */
    @Override
    String urlExtra() {
        return "url";
    }

    @Override
    int closeResult() {
        return 500;
    }
}
