/*
 * Forecast reply read by JuHeSimpleWeatherActivity, which shows result.future when it is present
 * and otherwise toasts the reason.
 */
package com.mirinex.kdbbfq.bean;

import java.util.List;

public class WeatherBean {
    public String reason;
    public ResultBean result;

    public static class ResultBean {
        public String city;
        public List<FutureBean> future;

        public static class FutureBean {
            public String date;
            public String temperature;
            public String weather;
        }
    }
}
