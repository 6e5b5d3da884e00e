/*
 * A status, a result text and a user DataBean. member_time is an Integer, so it can be null, while
 * the other numeric fields default to zero.
 */
package com.mirinex.kdbbfq.bean;

public class UserDetailBean {
    public int status;
    public String result;
    public DataBean data;

    public static class DataBean {
        public int id;
        public String name;
        public String mobile;
        public String avatar;
        public Integer member_time;
        public int login_num;
        public int is_tourist;
        public int member_type;
    }
}
