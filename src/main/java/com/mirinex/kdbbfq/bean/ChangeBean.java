/*
 * Plain holder of two public strings, reason and outstr, with no logic.
 */
package com.mirinex.kdbbfq.bean;

public class ChangeBean {
    public String reason;
    public String outstr;
}
