/*
 * One data object with seven string fields, timeStamp included, so every value stays a string.
 */
package com.mirinex.kdbbfq.bean;

public class WeChatBean {
    public DataBean data;

    public static class DataBean {
        public String appId;
        public String partnerId;
        public String prepayId;
        public String nonceStr;
        public String timeStamp;
        public String packageValue;
        public String sign;
    }
}
