/*
 * Has only nested types: DataBean wraps ListBean, whose time is a boxed Long that can be null,
 * while size stays a string.
 */
package com.mirinex.kdbbfq.bean;

public class VideoListResponse {

    public static class DataBean {

        public static class ListBean {
            public String image_long_link;
            public String title;
            public Long time;
            public String size;
            public String long_link;
        }
    }
}
