/*
 * Postcode reply parsed by JuHePostaActivity: result wraps the list of rows, and the activity adds
 * nothing when result or list is null.
 */
package com.mirinex.kdbbfq.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostaBean {
    public String resultcode;
    public String reason;
    public ResultBean result;

    public static class ResultBean {
        public List<ListBean> list;

        public static class ListBean {
            /**
             * The reply's keys are capitalised, such as PostNumber and Province, and
             * SerializedName maps each one to a lower-camel field.
             */
            @SerializedName("PostNumber")
            public String postNumber;
            @SerializedName("Province")
            public String province;
            @SerializedName("City")
            public String city;
            @SerializedName("District")
            public String district;
            @SerializedName("Address")
            public String address;
        }
    }
}
