package com.jaldevo.lib.base.basecontainer;

/**
 * 容器app依赖
 */
public interface ContainerApp {
    /**
     * app id
     * @return
     */
    public String getId();

    /**
     * app name
     * @return
     */
    public String getName();

    /**
     * app url
     * @return
     */
    public String getUrl();
}
