/*
 * Holds one company search result as eight String properties with plain getters and setters and no
 * checks, so every value, including the date and the capital, stays as received text.
 * CompanySearchActivity reads only the name and the id, to open a detail page.
 */
package com.jaldevo.contact.gov.cosquare.data;

import com.jaldevo.lib.base.BaseBean;

public class CompanyData extends BaseBean {
    private String company_adress_s;
    /**
     * Passed through Html.fromHtml before use as a detail page title, so any markup in it is
     * stripped.
     */
    private String company_name_s;
    private String company_status_s;
    /**
     * Appended to the base detail URL after "company/" to form the detail page address.
     */
    private String id;
    private String legal_person_s;
    private String register_date_s;
    private String registered_capital_s;
    private String unique_social_code_s;

    public String getCompany_adress_s() {
        return this.company_adress_s;
    }

    public void setCompany_adress_s(String str) {
        this.company_adress_s = str;
    }

    public String getCompany_name_s() {
        return this.company_name_s;
    }

    public void setCompany_name_s(String str) {
        this.company_name_s = str;
    }

    public String getCompany_status_s() {
        return this.company_status_s;
    }

    public void setCompany_status_s(String str) {
        this.company_status_s = str;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String str) {
        this.id = str;
    }

    public String getLegal_person_s() {
        return this.legal_person_s;
    }

    public void setLegal_person_s(String str) {
        this.legal_person_s = str;
    }

    public String getRegister_date_s() {
        return this.register_date_s;
    }

    public void setRegister_date_s(String str) {
        this.register_date_s = str;
    }

    public String getRegistered_capital_s() {
        return this.registered_capital_s;
    }

    public void setRegistered_capital_s(String str) {
        this.registered_capital_s = str;
    }

    public String getUnique_social_code_s() {
        return this.unique_social_code_s;
    }

    public void setUnique_social_code_s(String str) {
        this.unique_social_code_s = str;
    }
}
