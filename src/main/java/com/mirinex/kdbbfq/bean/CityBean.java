/*
 * A reason string plus a list of rows, each giving id, province, city and district as strings.
 */
package com.mirinex.kdbbfq.bean;

import java.util.List;

public class CityBean {
    public String reason;
    public List<ResultBean> result;

    public static class ResultBean {
        public String id;
        public String province;
        public String city;
        public String district;
    }
}
