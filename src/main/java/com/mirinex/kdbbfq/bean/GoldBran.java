/*
 * Gold price reply: a result code and a reason with a list of ResultBean. Each ResultBean has
 * sixteen numbered DataBean slots that share one shape of string quotes.
 */
package com.mirinex.kdbbfq.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoldBran {
    public String resultcode;
    public String reason;
    public List<ResultBean> result;

    public static class ResultBean {
        /**
         * A Java name cannot start with a digit, so each JSON key "1" to "16" is bound through
         * SerializedName to a field _$1 to _$16; a key missing from the reply leaves its field
         * null.
         */
        @SerializedName("1")
        public DataBean _$1;
        @SerializedName("2")
        public DataBean _$2;
        @SerializedName("3")
        public DataBean _$3;
        @SerializedName("4")
        public DataBean _$4;
        @SerializedName("5")
        public DataBean _$5;
        @SerializedName("6")
        public DataBean _$6;
        @SerializedName("7")
        public DataBean _$7;
        @SerializedName("8")
        public DataBean _$8;
        @SerializedName("9")
        public DataBean _$9;
        @SerializedName("10")
        public DataBean _$10;
        @SerializedName("11")
        public DataBean _$11;
        @SerializedName("12")
        public DataBean _$12;
        @SerializedName("13")
        public DataBean _$13;
        @SerializedName("14")
        public DataBean _$14;
        @SerializedName("15")
        public DataBean _$15;
        @SerializedName("16")
        public DataBean _$16;

        /**
         * Prices, volume, limit and time all arrive as strings, so any comparison or sum needs
         * parsing first.
         */
        public static class DataBean {
            public String variety;
            public String latestpri;
            public String openpri;
            public String maxpri;
            public String minpri;
            public String limit;
            public String yespri;
            public String totalvol;
            public String time;
        }
    }
}
