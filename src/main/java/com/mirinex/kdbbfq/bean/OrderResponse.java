package com.mirinex.kdbbfq.bean;

public class OrderResponse {
    public int status;
    public String data;
}
