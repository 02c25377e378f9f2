/*
 * Holds the logged-in user's profile as a flat set of String fields, each with a plain getter and
 * setter, plus a nested AuditDto. The accessors do no checking or conversion, so flag-like values
 * such as isAdmin, isMasterAdmin and the audit status are text, and callers must compare them as
 * strings. Neither class declares any logic beyond field access, so any shared behaviour comes
 * from BaseBean.
 */
package com.jaldevo.lib.base.user;

import com.jaldevo.lib.base.BaseBean;

/**
 * The logged-in user: the login reply's data (Gson names = JSON names) and what CurrentUser keeps.
 */
public class UserDetails extends BaseBean {
    /**
     * Every field is a String, including those named like flags or times, so an absent value reads
     * as null rather than false or zero.
     */
    private String authority;
    private String baseId;
    private String govName;
    private String imId;
    private String imToken;
    /**
     * Stored and returned exactly as set, like every other field; this class neither masks nor
     * clears it.
     */
    private String password;
    private String role;
    private String scope;
    private String token;
    private String userId;
    private String userName;
    private String companyId;
    private String companyName;
    private String deptCode;
    private String deptId;
    private String deptName;
    /**
     * isAdmin and isMasterAdmin are text rather than booleans, so tests need a string comparison.
     * isMasterAdmin also exists inside AuditDto, and nothing here keeps the two copies in step.
     */
    private String isAdmin;
    private String isMasterAdmin;
    private String lastLoginLabelId;
    private String lastLoginOrgName;
    private String phone;
    private String realname;
    private String openId;
    private String insId;
    private String company;
    private String duty;
    private String idCard;
    /**
     * Kept as raw text; nothing here parses or validates it as a time.
     */
    private String lastLoginTime;
    /**
     * Public field with no accessor, read and written directly; it stays null until something
     * assigns it.
     */
    public AuditDto auditDto;

    /**
     * Leaves every field null, which gives reflective deserializers and plain construction the
     * same empty starting state.
     */
    public UserDetails() {
    }

    /**
     * Each getter and setter below passes the value straight through, with no trimming, null check
     * or default, so setting null makes the getter return null.
     */
    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public String getGovName() {
        return govName;
    }

    public void setGovName(String govName) {
        this.govName = govName;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getIsMasterAdmin() {
        return isMasterAdmin;
    }

    public void setIsMasterAdmin(String isMasterAdmin) {
        this.isMasterAdmin = isMasterAdmin;
    }

    public String getLastLoginLabelId() {
        return lastLoginLabelId;
    }

    public void setLastLoginLabelId(String lastLoginLabelId) {
        this.lastLoginLabelId = lastLoginLabelId;
    }

    public String getLastLoginOrgName() {
        return lastLoginOrgName;
    }

    public void setLastLoginOrgName(String lastLoginOrgName) {
        this.lastLoginOrgName = lastLoginOrgName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getInsId() {
        return insId;
    }

    public void setInsId(String insId) {
        this.insId = insId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    /**
     * Has getters but no setters and no argument constructor, so its two fields get values only
     * from code that writes fields directly, such as reflective JSON binding; otherwise both stay
     * null.
     */
    public static class AuditDto extends BaseBean {
        private String isMasterAdmin;
        private String status;

        public String getIsMasterAdmin() {
            return isMasterAdmin;
        }

        public String getStatus() {
            return status;
        }
    }
}
