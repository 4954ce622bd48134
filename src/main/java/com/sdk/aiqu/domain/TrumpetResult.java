package com.sdk.aiqu.domain;

/**
 * The sub-account list of an account.
 */
public class TrumpetResult {

    /** One sub-account: its own user name, id, nickname, last login time (seconds) and sign. */
    public static class DataBean {
        /**
         * login_time is text holding seconds: parse it and multiply by 1000 for Java's
         * milliseconds (for example "60" gives 60000).
         */
        private String username;
        private String uid;
        private String nickname;
        private String login_time;
        private String sign;

        /**
         * All five are fixed here; there are getters only.
         */
        public DataBean(String username, String uid, String nickname, String login_time, String sign) {
            this.username = username;
            this.uid = uid;
            this.nickname = nickname;
            this.login_time = login_time;
            this.sign = sign;
        }

        public String getUsername() {
            return username;
        }

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getLogin_time() {
            return login_time;
        }

        public String getSign() {
            return sign;
        }
    }
}
