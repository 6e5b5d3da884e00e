package com.mirinex.kdbbfq.bean;

public class ChangeBean {
    public int error_code;
    public String reason;
    public String outstr;
}
