/*
 * Pairs an int id with a content string, both set in the constructor.
 */
package com.mirinex.kdbbfq.bean;

public class PublicBean {
    public int id;
    public String content;

    public PublicBean(int id, String content) {
        this.id = id;
        this.content = content;
    }
}
