/*
 * Bean with a single image string field, plain getter and setter.
 */
package com.jaldevo.lib.container.activity.bean;

/**
 * 名片识别的请求体：jpg图片的base64
 */
public class PostCardBody {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
