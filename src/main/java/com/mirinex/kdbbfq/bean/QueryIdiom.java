/*
 * A reason and one result: name and pinyin strings, four string lists, and the strings chuchu and
 * liju, any of which may be null.
 */
package com.mirinex.kdbbfq.bean;

import java.util.List;

public class QueryIdiom {
    public String reason;
    public ResultBean result;

    public static class ResultBean {
        public String name;
        public String pinyin;
        public List<String> jbsy;
        public List<String> xxsy;
        public String chuchu;
        public String liju;
        public List<String> jyc;
        public List<String> fyc;
    }
}
