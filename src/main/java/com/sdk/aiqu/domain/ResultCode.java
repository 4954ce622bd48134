package com.sdk.aiqu.domain;

import java.util.List;

/**
 * One answer of the SDK's backend: code 1 means success; msg is the server's text and data the
 * payload as text. The account calls fill the fields below it.
 */
public class ResultCode {
    /**
     * Check code against 1 before using the rest. On failure, msg is the text the screens show.
     */
    public int code;
    public String msg;
    public String data;
    public String username;
    public String password;
    public String age;
    public String holiday;
    public String rz;
    public List mdatas;
    public List<LoginTimeStampInfo> timeStampInfoList;
}
