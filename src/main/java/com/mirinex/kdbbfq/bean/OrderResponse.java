/*
 * Holds a single data string, which this class does not interpret.
 */
package com.mirinex.kdbbfq.bean;

public class OrderResponse {
    public String data;
}
