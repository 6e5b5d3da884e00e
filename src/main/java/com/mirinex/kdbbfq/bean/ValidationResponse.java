/*
 * Holds an int status and a msg_id string.
 */
package com.mirinex.kdbbfq.bean;

public class ValidationResponse {
    public int status;
    public String msg_id;
}
