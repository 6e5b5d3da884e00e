/*
 * Air-quality reply: a result code, a reason and a list of per-city rows. Some readings are public
 * fields, and the rest are private fields read through getters.
 */
package com.mirinex.kdbbfq.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EnvironmentBean {
    public String resultcode;
    public String reason;
    public List<ResultBean> result;

    public static class ResultBean {
        public String city;
        /**
         * PM2.5 is not a legal Java name, so Gson binds that key to _$PM25170, which is private
         * and read through get_$PM25170.
         */
        @SerializedName("PM2.5")
        private String _$PM25170;
        @SerializedName("AQI")
        public String aqi;
        public String quality;
        /**
         * PM10, NO2 and SO2 carry no annotation, so Gson binds them to keys spelled exactly like
         * the field names; all three are private and have getters.
         */
        private String PM10;
        @SerializedName("CO")
        public String co;
        private String NO2;
        @SerializedName("O3")
        public String o3;
        private String SO2;
        public String time;

        public String get_$PM25170() {
            return _$PM25170;
        }

        public String getPM10() {
            return PM10;
        }

        public String getNO2() {
            return NO2;
        }

        public String getSO2() {
            return SO2;
        }
    }
}
