package com.mirinex.kdbbfq.bean;

/**
 * A target image format shown as a chip; check marks the chosen one.
 */
public class FormatBean {
    private String name;
    private boolean check;

    public FormatBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
