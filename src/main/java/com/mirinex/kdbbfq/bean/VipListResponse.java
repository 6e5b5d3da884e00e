/*
 * A data list of entries in which money and originalMoney are strings, while day_time and user_num
 * are ints.
 */
package com.mirinex.kdbbfq.bean;

import java.util.List;

public class VipListResponse {
    public List<DataBean> data;

    public static class DataBean {
        public int id;
        public String money;
        public String originalMoney;
        public int day_time;
        public int user_num;
    }
}
