/*
 * Holds the company_status, register_money and build_year strings and an int flag, all set by the
 * only constructor; the empty-string defaults are always overwritten, so a null argument stays
 * null.
 */
package com.jaldevo.common.gov.uicomponent.entity;

import com.jaldevo.lib.base.BaseBean;

public class StatusEntity extends BaseBean {

    public String company_status = "";
    public String register_money = "";
    public String build_year = "";

    public int flag = 0;

    public StatusEntity(String company_status, String register_money,
                        String build_year, int flag) {
        super();
        this.company_status = company_status;
        this.register_money = register_money;
        this.build_year = build_year;
        this.flag = flag;
    }


}
