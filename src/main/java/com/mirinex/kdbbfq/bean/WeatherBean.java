package com.mirinex.kdbbfq.bean;

import java.util.List;

public class WeatherBean {
    public int error_code;
    public String reason;
    public ResultBean result;

    public static class ResultBean {
        public String city;
        public RealtimeBean realtime;
        public List<FutureBean> future;

        public static class RealtimeBean {
            public String temperature;
            public String humidity;
            public String info;
            public String direct;
            public String power;
            public String aqi;
        }

        public static class FutureBean {
            public String date;
            public String temperature;
            public String weather;
            public String direct;
        }
    }
}
