/*
 * A read-only search-result row with three getters and no setters; values are returned exactly as
 * received, highlight tags included.
 */
package com.jaldevo.contact.gov.cosquare.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * 法人搜索结果的一行：企业名称、法定代表人（可含高亮标签），id 形如 "企业id_序号"。
 */
public class LegalCompanyData extends BaseBean {
    private String id;
    private String companyName;
    private String man;

    public String getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getMan() {
        return man;
    }
}
