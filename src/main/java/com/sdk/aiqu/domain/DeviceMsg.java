package com.sdk.aiqu.domain;

/**
 * What the SDK sends about the device with a login or a payment.
 */
public class DeviceMsg {
    /**
     * Every text starts empty, never null. deviceType starts at 2.
     */
    public String imei = "";
    public String deviceinfo = "";
    public String dpi = "";
    public String devicename = "";
    public String net_type = "";
    public String ProvidersName = "";
    public int deviceType = 2;
}
