package com.jaldevo.lib.base.basecontainer;

/**
 * 容器
 */
public interface Container {
    /**
     * 容器编号
     */
    String ID = "ID";
    /**
     * 容器名称
     */
    String NAME = "NAME";
    /**
     * 容器类型
     */
    String TYPE = "TYPE";
    /**
     * 容器引入
     */
    String LEVEL = "LEVEL";
    /**
     * 容器环境
     */
    String ENV = "ENV";
    /**
     * h5 地址
     */
    String H5_URL = "H5_URL";


    /**
     * 获取容器版本
     *
     * @return
     */
    String version();

    /**
     * 获取容器类型
     *
     * @return
     */
    ContainerType type();

    /**
     * 获取导入类型
     *
     * @return
     */
    ContainerLevel level();

    /**
     * 获取环境
     *
     * @return
     */
    ContainerEnv env();


}
