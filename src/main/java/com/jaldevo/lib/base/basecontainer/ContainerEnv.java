/*
 * Lists the two environments a container can run in, each with a code carried in Intent extras and
 * a display name, and maps a code back to its constant.
 */
package com.jaldevo.lib.base.basecontainer;

/**
 * 环境
 */
public enum ContainerEnv {
    // 开发环境
    DEV("DEV", "开发"),
    //  生产环境
    PROD("PROD", "生产环境");

    private String code;
    private String name;

    private ContainerEnv(String code,String name){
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
     * The match on code is exact and case-sensitive. "DEV" gives DEV, while "dev", " DEV", null or
     * blank give null.
     */
    public static ContainerEnv getByCode(String value) {
        if (value != null && value.trim().length() > 0) {
            for (int i = 0; i < ContainerEnv.values().length; i++) {
                if (ContainerEnv.values()[i].code.equals(value)) {
                    return ContainerEnv.values()[i];
                }
            }
        }
        return null;
    }
}
