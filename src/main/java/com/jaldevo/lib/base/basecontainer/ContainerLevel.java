/*
 * Lists the two import levels of a container, in-house or third-party, each with a code carried in
 * Intent extras and a display name, and maps a code back to its constant.
 */
package com.jaldevo.lib.base.basecontainer;

/**
 * 导入等级
 */
public enum ContainerLevel {
    // 内部
    HOUSE("HOUSE", "内部"),
    // 第三方
    THIRDPART("THIRDPART", "第三方");

    private String code;
    private String name;

    private ContainerLevel(String code,String name){
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * The match on code is exact and case-sensitive. "HOUSE" gives HOUSE, while "house", null or
     * blank give null.
     */
    public static ContainerLevel getByCode(String value) {
        if (value != null && value.trim().length() > 0) {
            for (int i = 0; i < ContainerLevel.values().length; i++) {
                if (ContainerLevel.values()[i].code.equals(value)) {
                    return ContainerLevel.values()[i];
                }
            }
        }
        return null;
    }
}
