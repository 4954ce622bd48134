package com.sdk.aiqu.domain;

/**
 * A login (type "1") or logout record of a minor's account; is_out_time "1" marks that the play
 * time is used up.
 */
public class LoginTimeStampInfo {
    /**
     * username and timestamp are only ever set; type and is_out_time alone can be read back.
     */
    private String username;
    private String type;
    private String is_out_time;
    private long timestamp;

    /**
     * Both flags are strings: test them with "1".equals(...), which also copes with null.
     */
    public String getType() {
        return type;
    }

    public String getIs_out_time() {
        return is_out_time;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIs_out_time(String is_out_time) {
        this.is_out_time = is_out_time;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
