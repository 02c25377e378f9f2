/*
 * A read-only member profile with flat fields and two nested lists, one entry per department and
 * one per role. There are no setters, so any value or list absent from the data stays null.
 */
package com.jaldevo.contact.gov.detail;

import com.jaldevo.lib.base.BaseBean;

import java.util.List;

/**
 * 组织成员的详细资料（gov_user/detail）。
 */
public class DetailData extends BaseBean {
    private String imId;
    private String userId;
    private String baseId;
    private String realname;
    /** "0" 女，其它为男 */
    private String sex;
    private String email;
    /**
     * phone is a single string, while phones and workLinePhones below hold several; nothing here
     * keeps phone in sync with phones.
     */
    private String phone;
    private String orgname;
    private String duty;
    /**
     * birthday is kept as an unparsed string.
     */
    private String birthday;
    private List<String> phones;
    private List<String> workLinePhones;
    /**
     * Holds one DeptsBean per department the member belongs to, each with its own duty, so the
     * top-level duty need not match any of them.
     */
    private List<DeptsBean> depts;
    private List<GovUserRoleBeans> govUserRoleBeans;

    public String getImId() {
        return imId;
    }

    public String getUserId() {
        return userId;
    }

    public String getBaseId() {
        return baseId;
    }

    public String getRealname() {
        return realname;
    }

    public String getSex() {
        return sex;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getOrgname() {
        return orgname;
    }

    public String getDuty() {
        return duty;
    }

    public String getBirthday() {
        return birthday;
    }

    public List<String> getPhones() {
        return phones;
    }

    public List<String> getWorkLinePhones() {
        return workLinePhones;
    }

    public List<DeptsBean> getDepts() {
        return depts;
    }

    public List<GovUserRoleBeans> getGovUserRoleBeans() {
        return govUserRoleBeans;
    }

    /** 所在部门：名称、职务、是否部门管理员（"1" 是） */
    public static class DeptsBean extends BaseBean {
        private String name;
        private String duty;
        /**
         * isAdmin is a string, not a boolean, so compare it as text.
         */
        private String isAdmin;

        public String getName() {
            return name;
        }

        public String getDuty() {
            return duty;
        }

        public String getIsAdmin() {
            return isAdmin;
        }
    }

    /** 角色 */
    public static class GovUserRoleBeans extends BaseBean {
        /**
         * Only the role's name is kept.
         */
        private String name;

        public String getName() {
            return name;
        }
    }
}
