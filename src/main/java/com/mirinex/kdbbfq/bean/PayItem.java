/*
 * Wraps one Data object with thirty-one string fields. Amounts and times are strings too, and any
 * field that is not set stays null.
 */
package com.mirinex.kdbbfq.bean;

public class PayItem {
    public Data data;

    /**
     * The field names mix snake_case with camelCase, as in redirectUrl. Under name-based JSON
     * binding each name must match its key exactly, so renaming a field for style would leave it
     * unfilled.
     */
    public static class Data {
        public String version;
        public String mer_no;
        public String mer_key;
        public String mer_order_no;
        public String create_time;
        public String expire_time;
        public String order_amt;
        public String notify_url;
        public String return_url;
        public String create_ip;
        public String goods_name;
        public String store_id;
        public String product_code;
        public String clear_cycle;
        public String pay_extra;
        public String sign;
        public String code_url;
        public String redirectUrl;
        public String appid_source;
        public String body;
        public String member_ip;
        public String merchant_id;
        public String order_no;
        public String seller_email;
        public String store_name;
        public String store_phone;
        public String terminal_info;
        public String terminal_type;
        public String title;
        public String total_fee;
        public String transtime;
    }
}
