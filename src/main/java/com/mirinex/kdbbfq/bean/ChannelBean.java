/*
 * Holds a list of DataBean entries, each with two int status values and a pay_status string.
 */
package com.mirinex.kdbbfq.bean;

import java.util.List;

public class ChannelBean {
    public List<DataBean> data;

    public static class DataBean {
        public int status;
        public int statusNum;
        public String pay_status;
    }
}
