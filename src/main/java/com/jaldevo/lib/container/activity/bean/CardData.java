/*
 * Holds six string fields for a recognised business card; toString serialises them with Gson into
 * a JSON object keyed by field name.
 */
package com.jaldevo.lib.container.activity.bean;

import com.google.gson.Gson;

/**
 * 名片识别结果，toString 为交给页面的 JSON 文本
 */
public class CardData {
    private String name;
    private String cellphone;
    private String position;
    private String company;
    private String email;
    private String address;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
