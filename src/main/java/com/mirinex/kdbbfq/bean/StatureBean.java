/*
 * A reason plus a result that wraps a list named date, whose DateBean entries each hold three
 * string fields.
 */
package com.mirinex.kdbbfq.bean;

import java.util.List;

public class StatureBean {
    public String reason;
    public ResultBean result;

    public static class ResultBean {
        public List<DateBean> date;

        public static class DateBean {
            public String str;
            public String cm;
            public String yc;
        }
    }
}
