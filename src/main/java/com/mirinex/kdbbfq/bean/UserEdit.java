/*
 * Edit reply with an int status and a result message string.
 */
package com.mirinex.kdbbfq.bean;

public class UserEdit {
    public int status;
    public String result;
}
