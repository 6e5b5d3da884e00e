/*
 * Paged joke list: result wraps a data list of content strings, and JuHeJokeActivity checks both
 * levels for null before using them.
 */
package com.mirinex.kdbbfq.bean;

import java.util.List;

public class JokeListBean {
    public String reason;
    public ResultBean result;

    public static class ResultBean {
        public List<DataBean> data;

        public static class DataBean {
            public String content;
        }
    }
}
