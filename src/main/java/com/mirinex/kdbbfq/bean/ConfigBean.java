/*
 * Flat holder of twelve public string fields with no nesting, defaults or checks, so any field not
 * set stays null.
 */
package com.mirinex.kdbbfq.bean;

public class ConfigBean {
    public String mer_app_id;
    public String openid;
    public String buyer_id;
    public String wx_app_id;
    public String gh_ori_id;
    public String path_url;
    public String miniProgramType;
    public String accsplit_flag;
    public String jump_scheme;
    public String activity_no;
    public String benefit_amount;
    public String signKey;
}
