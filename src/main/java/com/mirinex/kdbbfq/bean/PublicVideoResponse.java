/*
 * Declares only a nested DataBean with two string fields; the outer class holds no data of its
 * own.
 */
package com.mirinex.kdbbfq.bean;

public class PublicVideoResponse {

    public static class DataBean {
        public String image_long_link;
        public String avatar;
    }
}
