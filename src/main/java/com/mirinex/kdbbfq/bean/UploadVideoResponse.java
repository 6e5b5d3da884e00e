/*
 * The upload reply is reduced to one result string, and no status code is kept.
 */
package com.mirinex.kdbbfq.bean;

public class UploadVideoResponse {
    public String result;
}
