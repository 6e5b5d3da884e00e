/*
 * Login reply with a status, a token, channel entries and a user. member_time is an Integer, so
 * unlike the int fields it can be null when missing.
 */
package com.mirinex.kdbbfq.bean;

import java.util.List;

public class LoginResponse {
    public int status;
    public String token;
    public List<ChannelBean> channel;
    public UserBean user;

    public static class ChannelBean {
        public int status;
        public int status_num;
    }

    public static class UserBean {
        public Integer member_time;
        public int login_num;
        public int is_tourist;
    }
}
