/*
 * A reason and a list of results whose content strings JuHeJokeActivity shows in random mode.
 */
package com.mirinex.kdbbfq.bean;

import java.util.List;

public class JokeBean {
    public String reason;
    public List<ResultBean> result;

    public static class ResultBean {
        public String content;
    }
}
