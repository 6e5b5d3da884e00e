/*
 * A reason and a list of entries, each with the strings e_id, title, content and picNo.
 */
package com.mirinex.kdbbfq.bean;

import java.util.List;

public class QueryEventBean {
    public String reason;
    public List<ResultBean> result;

    public static class ResultBean {
        public String e_id;
        public String title;
        public String content;
        public String picNo;
    }
}
