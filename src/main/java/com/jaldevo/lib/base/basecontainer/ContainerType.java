/*
 * Lists the three kinds of content a container can host, React Native, local HTML5 or remote
 * HTML5, each with a short code and a display name, and maps a code back to its constant.
 */
package com.jaldevo.lib.base.basecontainer;

/**
 * 容器支持的类型
 */
public enum ContainerType {
    // React Native 容器
    REACT_NATIVE("RN", "REACT_NATIVE容器"),
    // h5Web本地网页
    LOCAL_H5("LH5", "本地HTML5"),
    // 在线网页
    REMOTE_H5("RH5", "远程HTML5");

    private String code;
    private String name;

    private ContainerType(String code,String name){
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
     * Lookup goes by the short code, not the constant name. "RN" gives REACT_NATIVE, while
     * "REACT_NATIVE", "rn", null or blank give null.
     */
    public static ContainerType getByCode(String value) {
        if (value != null && value.trim().length() > 0) {
            for (int i = 0; i < ContainerType.values().length; i++) {
                if (ContainerType.values()[i].code.equals(value)) {
                    return ContainerType.values()[i];
                }
            }
        }
        return null;
    }
}
