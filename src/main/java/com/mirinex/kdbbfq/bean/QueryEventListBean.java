/*
 * A reason and a list of entries, each giving a date, a title and an e_id string.
 */
package com.mirinex.kdbbfq.bean;

import java.util.List;

public class QueryEventListBean {
    public String reason;
    public List<ResultBean> result;

    public static class ResultBean {
        public String date;
        public String title;
        public String e_id;
    }
}
