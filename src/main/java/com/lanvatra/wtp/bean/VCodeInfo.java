package com.lanvatra.wtp.bean;

/**
 * A login captcha: the key sent back with the answer and the image as URL-safe Base64.
 */
public class VCodeInfo {

    private String key;
    /**
     * URL-safe Base64 uses '-' and '_', so it must be decoded in URL-safe mode.
     */
    private String img;

    public String getKey() {
        return key;
    }

    public String getImg() {
        return img;
    }
}
