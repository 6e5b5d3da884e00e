/*
 * A reason plus one result made of string fields and the two string lists jijie and xiangjie,
 * either of which may be null.
 */
package com.mirinex.kdbbfq.bean;

import java.util.List;

public class QueryBean {
    public String reason;
    public ResultBean result;

    public static class ResultBean {
        public String zi;
        public String py;
        public String wubi;
        public String pinyin;
        public String bushou;
        public String bihua;
        public List<String> jijie;
        public List<String> xiangjie;
    }
}
