package com.mirinex.kdbbfq.bean;

public class UploadVideoResponse {
    public int status;
    public String result;
}
