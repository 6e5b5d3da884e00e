/*
 * A data list whose entries each hold just one email string.
 */
package com.mirinex.kdbbfq.bean;

import java.util.List;

public class ServiceBean {
    public List<DataBean> data;

    public static class DataBean {
        public String email;
    }
}
