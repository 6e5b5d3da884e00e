/*
 * A result code and a reason with a list of ResultBean. Each ResultBean holds twenty-two separate
 * DataBean slots, data1 to data22, and every slot shares one shape: a name, price strings, a date
 * and a time.
 */
package com.mirinex.kdbbfq.bean;

import java.util.List;

public class CurrencyBean {
    public String resultcode;
    public String reason;
    public List<ResultBean> result;

    /**
     * The slots are individually named fields rather than a list, so reading them all means naming
     * each one, and a slot left unset stays null.
     */
    public static class ResultBean {
        public DataBean data1;
        public DataBean data2;
        public DataBean data3;
        public DataBean data4;
        public DataBean data5;
        public DataBean data6;
        public DataBean data7;
        public DataBean data8;
        public DataBean data9;
        public DataBean data10;
        public DataBean data11;
        public DataBean data12;
        public DataBean data13;
        public DataBean data14;
        public DataBean data15;
        public DataBean data16;
        public DataBean data17;
        public DataBean data18;
        public DataBean data19;
        public DataBean data20;
        public DataBean data21;
        public DataBean data22;

        /**
         * Every price here is a String, so any arithmetic on it needs parsing first.
         */
        public static class DataBean {
            public String name;
            public String fBuyPri;
            public String mBuyPri;
            public String fSellPri;
            public String mSellPri;
            public String bankConversionPri;
            public String date;
            public String time;
        }
    }
}
