/*
 * A channel list whose entries hold the strings pay_wx and pay_ali, the ints is_pay_wx and
 * is_pay_ali, and a discount string.
 */
package com.mirinex.kdbbfq.bean;

import java.util.List;

public class PayDataBean {
    public List<ChannelBean> channel;

    public static class ChannelBean {
        public String pay_wx;
        public String pay_ali;
        public int is_pay_wx;
        public int is_pay_ali;
        public String discount;
    }
}
