/*
 * The settings sit two data layers down: the outer data field is a DataBeanX, and its own data
 * field is the DataBean holding the values.
 */
package com.mirinex.kdbbfq.bean;

import java.util.List;

public class VipSetBean {
    public DataBeanX data;

    public static class DataBeanX {
        public DataBean data;
    }

    /**
     * Each ContentBean part (visit, material, top, head) sits beside an int field. remark instead
     * uses RemarkBean, whose content is a list rather than one string.
     */
    public static class DataBean {
        public int open_time;
        public int is_head;
        public int visit_id;
        public ContentBean visit;
        public int material_id;
        public ContentBean material;
        public int is_top;
        public ContentBean top;
        public int is_exchange;
        public int head_id;
        public ContentBean head;
        public int remark_id;
        public RemarkBean remark;
    }

    public static class ContentBean {
        public String content;
    }

    public static class RemarkBean {
        public List<String> content;
    }
}
