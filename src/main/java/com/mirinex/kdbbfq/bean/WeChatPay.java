/*
 * An int message_code and a list of data strings.
 */
package com.mirinex.kdbbfq.bean;

import java.util.List;

public class WeChatPay {
    public int message_code;
    public List<String> data;
}
