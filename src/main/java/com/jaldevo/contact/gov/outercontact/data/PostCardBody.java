/*
 * A write-only request body holding one string, null until setImage is called.
 */
package com.jaldevo.contact.gov.outercontact.data;

/**
 * 名片识别的请求体：image 为名片照片的 Base64 字符串。
 */
public class PostCardBody {
    private String image;

    public void setImage(String image) {
        this.image = image;
    }
}
