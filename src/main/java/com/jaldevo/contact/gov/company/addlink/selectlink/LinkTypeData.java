/*
 * A read-only bean with no setters; an unset key or title reads as null.
 */
package com.jaldevo.contact.gov.company.addlink.selectlink;

import com.jaldevo.lib.base.BaseBean;

/**
 * 联系人类型：key 为类型 id（categoryId），title 为显示名称。
 */
public class LinkTypeData extends BaseBean {
    private String key;
    private String title;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }
}
