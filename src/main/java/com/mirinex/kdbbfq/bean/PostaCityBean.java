/*
 * Three-level tree of provinces, their cities and each city's districts, where every node has a
 * string id. A list at any level that is absent from the reply stays null.
 */
package com.mirinex.kdbbfq.bean;

import java.util.List;

public class PostaCityBean {
    public String resultcode;
    public String reason;
    public List<ResultBean> result;

    public static class ResultBean {
        public String id;
        public String province;
        public List<CityBean> city;

        public static class CityBean {
            public String id;
            public String city;
            public List<DistrictBean> district;

            public static class DistrictBean {
                public String id;
                public String district;
            }
        }
    }
}
