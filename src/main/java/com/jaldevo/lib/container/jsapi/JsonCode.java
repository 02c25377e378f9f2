/*
 * Maps the numeric reply codes to Chinese labels; JsApi sends a code as a string. getByCode scans
 * the values in declaration order and returns null for a code with no match, such as 3.
 */
package com.jaldevo.lib.container.jsapi;

/**
 * 传到Js的错误码
 */

public enum JsonCode {
    SUCCESS(0,"处理成功"),
    FAIL(1,"处理失败"),
    UNAUTH(2,"没有权限"),
    SYS_ERROR(9,"系统错误");

    private int code;

    private String name;

    JsonCode(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public static JsonCode getByCode(int code) {
        for (int i = 0; i < values().length ; i++) {
            if (values()[i].code == code) {
                return values()[i];
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
