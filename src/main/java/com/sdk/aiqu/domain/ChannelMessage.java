package com.sdk.aiqu.domain;

/**
 * A pay channel: 1 platform coins, 2 Alipay and 3 WeChat by the web pay page, 4 vouchers,
 * 5 WeChat H5, 6 Alipay app, 7 Alipay H5, 8 WeChat.
 */
public class ChannelMessage {
    /**
     * channelId is one of 1 to 8 listed above; channelDes is its text.
     */
    public int channelId;
    public String channelDes;
}
