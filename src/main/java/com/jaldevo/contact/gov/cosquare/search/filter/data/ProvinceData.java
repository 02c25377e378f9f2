/*
 * A read-only province entry: a name and its list of areas, each null if absent from the source
 * data.
 */
package com.jaldevo.contact.gov.cosquare.search.filter.data;

import java.util.List;

/**
 * res/raw/city.json 中的一个省份：名称和下属地区（第一项为"不限"，其 id 即省份区划代码）。
 */
public class ProvinceData {
    private String name;
    private List<CityData> area;

    public String getName() {
        return name;
    }

    public List<CityData> getArea() {
        return area;
    }
}
