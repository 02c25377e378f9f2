/*
 * A read-only area entry: a name and an id string with no setters, so unset values read as null.
 */
package com.jaldevo.contact.gov.cosquare.search.filter.data;

/**
 * 省份下的一个地区：名称和区划代码（adcode）。
 */
public class CityData {
    private String name;
    private String id;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
