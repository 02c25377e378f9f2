/*
 * An industry category built in one step from a name, a code and a selected flag. Only the name
 * and code have getters, and nothing here changes any of the three.
 */
package com.jaldevo.contact.gov.cosquare.search.filter.data;

/**
 * 国民经济行业大类：名称和代码（"0" 为不限）。
 */
public class IndustryData {
    private String name;
    private String code;
    private boolean selected;

    public IndustryData(String name, String code, boolean selected) {
        this.name = name;
        this.code = code;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
