/*
 * Process-wide record of the logged-in user, with most profile fields stored as string entries in
 * AppSPManager preferences. updateCurrentUser writes every field and sets the hasLogin flag,
 * getUserDetails reads the same keys back into a fresh UserDetails, and removeCurrentUser deletes
 * them. The Gov, headImg and the refresh flags live only in memory on the single instance returned
 * by getCurrentUser, so a new process starts with them empty or false. Writer, readers and remover
 * address the preferences by the same string literals, so renaming a key means changing it in
 * every one of them.
 */
package com.jaldevo.lib.base.user;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.util.AppSPManager;

/**
 * There is no declared constructor, so all in-memory state starts at the field initialisers.
 */
public final class CurrentUser {

    /**
     * These keys are filled from auditDto and are separate from the "isMasterAdmin" key, which
     * comes from the top-level UserDetails field.
     */
    public static final String IS_MASTER_ADMIN = "IS_MASTER_ADMIN";
    public static final String AUDIT_STATUS = "AUDIT_STATUS";
    /**
     * Written together with "username" in updateCurrentUser, but removeCurrentUser deletes it on
     * every call, not only when the stored username matches.
     */
    private static final String LAST_LOGIN_USERNAME = "LAST_LOGIN_USERNAME";


    private static CurrentUser currentUser;
    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static CurrentUser getCurrentUser() {
        if (currentUser == null) {
            currentUser = new CurrentUser();
        }
        return currentUser;
    }


    /**
     * Kept in memory only; getGov substitutes a new Gov whenever this is null.
     */
    private Gov gov;
    /**
     * The refresh flags default to false and are changed only through the updateRefresh methods;
     * none of them is persisted or reset by removeCurrentUser.
     */
    private boolean refreshApp = false;
    private boolean refreshApplicaiton = false;
    private boolean refreshPush = false;
    private boolean refreshSetting = false;
    private boolean refreshContact = false;

    /**
     * setRealName updates this field together with the "realname" preference, but getRealName
     * reads the preference, not this field.
     */
    public String realName = "";

    /**
     * Held in memory only and not part of the stored profile.
     */
    public String headImg = "";


    public boolean isRefreshApp() {
        return refreshApp;
    }

    public void updateRefreshApp(boolean refreshApp) {
        this.refreshApp = refreshApp;
    }

    public boolean isRefreshApplicaiton() {
        return refreshApplicaiton;
    }

    /**
     * Sets refreshApplicaiton, even though the parameter is named refreshApp.
     */
    public void updateRefreshAppplicaiton(boolean refreshApp) {
        this.refreshApplicaiton = refreshApp;
    }
    public boolean isRefreshPush() {
        return refreshPush;
    }

    public void updateRefreshPush(boolean refreshPush) {
        this.refreshPush = refreshPush;
    }

    public boolean isRefreshSetting() {
        return refreshSetting;
    }

    public void updateRefreshSetting(boolean refreshSetting) {
        this.refreshSetting = refreshSetting;
    }

    public boolean isRefreshContact() {
        return refreshContact;
    }

    public void updateRefreshContact(boolean refreshContact) {
        this.refreshContact = refreshContact;
    }

    /**
     * userDetails must not be null, because its fields are read at once. Each field is stored as
     * "" when it is null or empty and as its value otherwise. A missing field therefore overwrites
     * the earlier stored value: for example, a null getPhone() leaves "phone" set to "".
     */
    public void updateCurrentUser(UserDetails userDetails) {


        if (userDetails.getLastLoginTime() == null || StringUtils.isEmpty(userDetails.getLastLoginTime())) {
            AppSPManager.saveValue("lastLoginTime", "");
        } else {
            AppSPManager.saveValue("lastLoginTime", userDetails.getLastLoginTime());

        }

        if (userDetails.getGovName() == null || StringUtils.isEmpty(userDetails.getGovName())) {
            AppSPManager.saveValue("govName", "");
        } else {
            AppSPManager.saveValue("govName", userDetails.getGovName());

        }


        // The username goes under two keys: LAST_LOGIN_USERNAME, read by getLastLoginUsername, and
        // "username", read by getUserDetails and compared in removeCurrentUser.
        if (userDetails.getUserName() == null || StringUtils.isEmpty(userDetails.getUserName())) {
            AppSPManager.saveValue(LAST_LOGIN_USERNAME, "");
            AppSPManager.saveValue("username", "");
        } else {
            AppSPManager.saveValue(LAST_LOGIN_USERNAME, userDetails.getUserName());
            AppSPManager.saveValue("username", userDetails.getUserName());
        }

        // The stored token is also returned by getLastLoginToken.
        if (userDetails.getToken() == null || StringUtils.isEmpty(userDetails.getToken())) {
            AppSPManager.saveValue("token", "");
        } else {
            AppSPManager.saveValue("token", userDetails.getToken());
        }

        if (userDetails.getAuthority() == null || StringUtils.isEmpty(userDetails.getAuthority())) {
            AppSPManager.saveValue("authority", "");
        } else {
            AppSPManager.saveValue("authority", userDetails.getAuthority());
        }

        if (userDetails.getBaseId() == null || StringUtils.isEmpty(userDetails.getBaseId())) {
            AppSPManager.saveValue("baseId", "");
        } else {
            AppSPManager.saveValue("baseId", userDetails.getBaseId());

        }

        if (userDetails.getImId() == null || StringUtils.isEmpty(userDetails.getImId())) {
            AppSPManager.saveValue("imId", "");
        } else {
            AppSPManager.saveValue("imId", userDetails.getImId());

        }


        if (userDetails.getImToken() == null || StringUtils.isEmpty(userDetails.getImToken())) {
            AppSPManager.saveValue("imToken", "");
        } else {
            AppSPManager.saveValue("imToken", userDetails.getImToken());

        }

        // The password is never kept in the plain-text preferences; nothing reads it back.
        AppSPManager.saveValue("password", "");


        if (userDetails.getRole() == null || StringUtils.isEmpty(userDetails.getRole())) {
            AppSPManager.saveValue("role", "");
        } else {
            AppSPManager.saveValue("role", userDetails.getRole());

        }


        if (userDetails.getScope() == null || StringUtils.isEmpty(userDetails.getScope())) {
            AppSPManager.saveValue("scope", "");
        } else {
            AppSPManager.saveValue("scope", userDetails.getScope());

        }


        if (userDetails.getUserId() == null || StringUtils.isEmpty(userDetails.getUserId())) {
            AppSPManager.saveValue("userid", "");
        } else {
            AppSPManager.saveValue("userid", userDetails.getUserId());

        }


        if (userDetails.getCompanyName() == null || StringUtils.isEmpty(userDetails.getCompanyName())) {
            AppSPManager.saveValue("companyName", "");
        } else {
            AppSPManager.saveValue("companyName", userDetails.getCompanyName());
        }


        if (userDetails.getCompanyId() == null || StringUtils.isEmpty(userDetails.getCompanyId())) {
            AppSPManager.saveValue("companyId", "");
        } else {
            AppSPManager.saveValue("companyId", userDetails.getCompanyId());
        }


        if (userDetails.getDeptCode() == null || StringUtils.isEmpty(userDetails.getDeptCode())) {
            AppSPManager.saveValue("deptCode", "");
        } else {
            AppSPManager.saveValue("deptCode", userDetails.getDeptCode());
        }

        if (userDetails.getDeptId() == null || StringUtils.isEmpty(userDetails.getDeptId())) {
            AppSPManager.saveValue("deptId", "");
        } else {
            AppSPManager.saveValue("deptId", userDetails.getDeptId());

        }
        if (userDetails.getDeptName() == null || StringUtils.isEmpty(userDetails.getDeptName())) {
            AppSPManager.saveValue("deptName", "");
        } else {
            AppSPManager.saveValue("deptName", userDetails.getDeptName());

        }

        if (userDetails.getIsAdmin() == null || StringUtils.isEmpty(userDetails.getIsAdmin())) {
            AppSPManager.saveValue("isAdmin", "");
        } else {
            AppSPManager.saveValue("isAdmin", userDetails.getIsAdmin());

        }

        if (userDetails.getIsMasterAdmin() == null || StringUtils.isEmpty(userDetails.getIsMasterAdmin())) {
            AppSPManager.saveValue("isMasterAdmin", "");
        } else {
            AppSPManager.saveValue("isMasterAdmin", userDetails.getIsMasterAdmin());
        }

        if (userDetails.getLastLoginLabelId() == null || StringUtils.isEmpty(userDetails.getLastLoginLabelId())) {
            AppSPManager.saveValue("lastLoginLabelId", "");
        } else {
            AppSPManager.saveValue("lastLoginLabelId", userDetails.getLastLoginLabelId());
        }

        if (userDetails.getLastLoginOrgName() == null || StringUtils.isEmpty(userDetails.getLastLoginOrgName())) {
            AppSPManager.saveValue("lastLoginOrgName", "");
        } else {
            AppSPManager.saveValue("lastLoginOrgName", userDetails.getLastLoginOrgName());
        }


        if (userDetails.getPhone() == null || StringUtils.isEmpty(userDetails.getPhone())) {
            AppSPManager.saveValue("phone", "");
        } else {
            AppSPManager.saveValue("phone", userDetails.getPhone());
        }


        if (userDetails.getRealname() == null || StringUtils.isEmpty(userDetails.getRealname())) {
            AppSPManager.saveValue("realname", "");
        } else {
            AppSPManager.saveValue("realname", userDetails.getRealname());

        }


        if (userDetails.getOpenId() == null || StringUtils.isEmpty(userDetails.getOpenId())) {
            AppSPManager.saveValue("openId", "");
        } else {
            AppSPManager.saveValue("openId", userDetails.getOpenId());

        }


        if (userDetails.getInsId() == null || StringUtils.isEmpty(userDetails.getInsId())) {
            AppSPManager.saveValue("insId", "");
        } else {
            AppSPManager.saveValue("insId", userDetails.getInsId());

        }

        if (userDetails.getCompany() == null || StringUtils.isEmpty(userDetails.getCompany())) {
            AppSPManager.saveValue("company", "");
        } else {
            AppSPManager.saveValue("company", userDetails.getCompany());
        }


        if (userDetails.getIdCard() == null || StringUtils.isEmpty(userDetails.getIdCard())) {
            AppSPManager.saveValue("idCard", "");
        } else {
            AppSPManager.saveValue("idCard", userDetails.getIdCard());
        }


        if (userDetails.getDuty() == null || StringUtils.isEmpty(userDetails.getDuty())) {
            AppSPManager.saveValue("duty", "");
        } else {
            AppSPManager.saveValue("duty", userDetails.getDuty());
        }


        // hasLogin is written again with true at the end of this method, so hasLogin() sees true
        // after any call, whatever the username was.
        if (userDetails.getUserName() == null || StringUtils.isEmpty(userDetails.getUserName())) {
            AppSPManager.saveValue("hasLogin", "");
        } else {
            AppSPManager.saveValue("hasLogin", userDetails.getUserName());
        }

        // When auditDto is null the two audit keys keep their previous values; their getters
        // return "0" when the stored value is empty.
        if (userDetails.auditDto != null) {
            AppSPManager.saveValue(IS_MASTER_ADMIN, userDetails.auditDto.getIsMasterAdmin());
            AppSPManager.saveValue(AUDIT_STATUS, userDetails.auditDto.getStatus());
        }

        // removeCurrentUser sets this back to false.
        AppSPManager.saveValue("hasLogin", true);

    }


    /**
     * Stores the reference as given; a null is replaced lazily by getGov.
     */
    public void updateCurrentGov(Gov gov) {
        this.gov = gov;
    }

    /**
     * Never returns null: a missing Gov is created here and kept for later calls.
     */
    public Gov getGov() {

        if (this.gov == null) {
            this.gov = new Gov();
        }

        return this.gov;
    }

    /**
     * Always clears LAST_LOGIN_USERNAME and the two audit keys, resets gov to a new Gov, and sets
     * hasLogin to false. headImg, realName and the refresh flags are not touched.
     */
    public void removeCurrentUser() {

        AppSPManager.remove(LAST_LOGIN_USERNAME);
        AppSPManager.remove(IS_MASTER_ADMIN);
        AppSPManager.remove(AUDIT_STATUS);
        this.gov = new Gov();

        // Both sides come from the same "username" preference, because getUserDetails reads that
        // key, so they are equal whenever the value does not change between the two reads.
        // TextUtils.equals also treats two nulls as equal.
        if (TextUtils.equals(currentUser.getUserDetails().getUserName(), AppSPManager.getValue(String.class, "username"))) {


            AppSPManager.remove("govName");
            AppSPManager.remove("lastLoginTime");

            AppSPManager.remove("username");
            AppSPManager.remove("token");
            AppSPManager.remove("authority");
            AppSPManager.remove("baseId");
            AppSPManager.remove("imId");
            AppSPManager.remove("imToken");
            AppSPManager.remove("password");
            AppSPManager.remove("role");
            AppSPManager.remove("scope");
            AppSPManager.remove("userid");
            AppSPManager.remove("companyId");
            AppSPManager.remove("companyName");
            AppSPManager.remove("deptId");
            AppSPManager.remove("deptName");
            AppSPManager.remove("deptCode");
            AppSPManager.remove("isAdmin");
            AppSPManager.remove("isMasterAdmin");
            AppSPManager.remove("lastLoginLabelId");
            AppSPManager.remove("lastLoginOrgName");
            AppSPManager.remove("phone");
            AppSPManager.remove("realname");
            AppSPManager.remove("openId");
            AppSPManager.remove("insId");
            AppSPManager.remove("company");
            AppSPManager.remove("idCard");
            AppSPManager.remove("duty");

        }

        AppSPManager.saveValue("hasLogin", false);
    }

    /**
     * Only baseId is turned from null into ""; userid, companyId and companyName are saved exactly
     * as passed, null included.
     */
    public void updateCurrentUserCompany(String userid, String companyId, String baseId, String companyName) {

        AppSPManager.saveValue("userid", userid);
        AppSPManager.saveValue("companyId", companyId);
        AppSPManager.saveValue("companyName", companyName);

        if (baseId == null) {
            baseId = "";
        }
        AppSPManager.saveValue("baseId", baseId);
    }

    /**
     * Overwrites lastLoginLabelId with the given value, with no null or empty handling.
     */
    public void uodateLabelId(String currentLabelId) {
        AppSPManager.saveValue("lastLoginLabelId", currentLabelId);
    }

    /**
     * Returns whatever updateCurrentUser last stored for the login name, or the AppSPManager
     * default once removeCurrentUser has deleted it.
     */
    public String getLastLoginUsername() {
        return AppSPManager.getValue(String.class, LAST_LOGIN_USERNAME);
    }

    public String getLastLoginToken() {
        return AppSPManager.getValue(String.class, "token");
    }

    /**
     * True after updateCurrentUser and false after removeCurrentUser; the return value is the
     * Boolean from AppSPManager unboxed.
     */
    public boolean hasLogin() {

        return AppSPManager.getValue(Boolean.class, "hasLogin");
    }

    /**
     * TextUtils.isEmpty is true for null and "", so a missing key, for example after
     * removeCurrentUser, yields "0".
     */
    public String getIsMasterAdmin() {
        String isMasterAdmin = AppSPManager.getValue(String.class, IS_MASTER_ADMIN);
        if (TextUtils.isEmpty(isMasterAdmin)) {
            return "0";
        }
        return isMasterAdmin;
    }

    /**
     * Falls back to "0" in the same way when the status is missing or empty.
     */
    public String getAuditStatus() {
        String value = AppSPManager.getValue(String.class, AUDIT_STATUS);
        if (TextUtils.isEmpty(value)) {
            return "0";
        }
        return value;
    }

    /**
     * Builds a new object on every call, so edits to it are not saved unless it is passed to
     * updateCurrentUser. auditDto and headImg are not filled in, and password reads back as the ""
     * that updateCurrentUser stores.
     */
    public UserDetails getUserDetails() {

        UserDetails userDetails = new UserDetails();


        userDetails.setAuthority(AppSPManager.getValue(String.class, "authority"));
        userDetails.setBaseId(AppSPManager.getValue(String.class, "baseId"));
        userDetails.setGovName(AppSPManager.getValue(String.class, "govName"));
        userDetails.setImId(AppSPManager.getValue(String.class, "imId"));
        userDetails.setImToken(AppSPManager.getValue(String.class, "imToken"));
        userDetails.setPassword(AppSPManager.getValue(String.class, "password"));

        userDetails.setRole(AppSPManager.getValue(String.class, "role"));
        userDetails.setScope(AppSPManager.getValue(String.class, "scope"));
        userDetails.setToken(AppSPManager.getValue(String.class, "token"));
        userDetails.setUserId(AppSPManager.getValue(String.class, "userid"));
        userDetails.setUserName(AppSPManager.getValue(String.class, "username"));

        userDetails.setCompanyId(AppSPManager.getValue(String.class, "companyId"));
        userDetails.setCompanyName(AppSPManager.getValue(String.class, "companyName"));
        userDetails.setDeptCode(AppSPManager.getValue(String.class, "deptCode"));
        userDetails.setDeptId(AppSPManager.getValue(String.class, "deptId"));
        userDetails.setDeptName(AppSPManager.getValue(String.class, "deptName"));
        userDetails.setIsAdmin(AppSPManager.getValue(String.class, "isAdmin"));

        userDetails.setIsMasterAdmin(AppSPManager.getValue(String.class, "isMasterAdmin"));
        userDetails.setLastLoginLabelId(AppSPManager.getValue(String.class, "lastLoginLabelId"));
        userDetails.setLastLoginOrgName(AppSPManager.getValue(String.class, "lastLoginOrgName"));

        userDetails.setPhone(AppSPManager.getValue(String.class, "phone"));
        userDetails.setRealname(AppSPManager.getValue(String.class, "realname"));

        userDetails.setOpenId(AppSPManager.getValue(String.class, "openId"));
        userDetails.setInsId(AppSPManager.getValue(String.class, "insId"));
        userDetails.setCompany(AppSPManager.getValue(String.class, "company"));
        userDetails.setDuty(AppSPManager.getValue(String.class, "duty"));

        userDetails.setIdCard(AppSPManager.getValue(String.class, "idCard"));
        userDetails.setLastLoginTime(AppSPManager.getValue(String.class, "lastLoginTime"));

        return userDetails;
    }

    /**
     * Reads the same fields as getUserDetails(), but only when userName equals the stored
     * "username"; otherwise it returns a new UserDetails with nothing set. A null userName matches
     * when no username is stored.
     */
    public UserDetails getUserDetails(String userName) {

        UserDetails userDetails = new UserDetails();

        if (TextUtils.equals(userName, AppSPManager.getValue(String.class, "username"))) {
            userDetails.setAuthority(AppSPManager.getValue(String.class, "authority"));
            userDetails.setBaseId(AppSPManager.getValue(String.class, "baseId"));
            userDetails.setGovName(AppSPManager.getValue(String.class, "govName"));
            userDetails.setImId(AppSPManager.getValue(String.class, "imId"));
            userDetails.setImToken(AppSPManager.getValue(String.class, "imToken"));
            userDetails.setPassword(AppSPManager.getValue(String.class, "password"));

            userDetails.setRole(AppSPManager.getValue(String.class, "role"));
            userDetails.setScope(AppSPManager.getValue(String.class, "scope"));
            userDetails.setToken(AppSPManager.getValue(String.class, "token"));
            userDetails.setUserId(AppSPManager.getValue(String.class, "userid"));
            userDetails.setUserName(AppSPManager.getValue(String.class, "username"));

            userDetails.setCompanyId(AppSPManager.getValue(String.class, "companyId"));
            userDetails.setCompanyName(AppSPManager.getValue(String.class, "companyName"));
            userDetails.setDeptCode(AppSPManager.getValue(String.class, "deptCode"));
            userDetails.setDeptId(AppSPManager.getValue(String.class, "deptId"));
            userDetails.setDeptName(AppSPManager.getValue(String.class, "deptName"));
            userDetails.setIsAdmin(AppSPManager.getValue(String.class, "isAdmin"));

            userDetails.setIsMasterAdmin(AppSPManager.getValue(String.class, "isMasterAdmin"));
            userDetails.setLastLoginLabelId(AppSPManager.getValue(String.class, "lastLoginLabelId"));
            userDetails.setLastLoginOrgName(AppSPManager.getValue(String.class, "lastLoginOrgName"));

            userDetails.setPhone(AppSPManager.getValue(String.class, "phone"));
            userDetails.setRealname(AppSPManager.getValue(String.class, "realname"));

            userDetails.setOpenId(AppSPManager.getValue(String.class, "openId"));
            userDetails.setInsId(AppSPManager.getValue(String.class, "insId"));
            userDetails.setCompany(AppSPManager.getValue(String.class, "company"));
            userDetails.setDuty(AppSPManager.getValue(String.class, "duty"));

            userDetails.setIdCard(AppSPManager.getValue(String.class, "idCard"));
            userDetails.setLastLoginTime(AppSPManager.getValue(String.class, "lastLoginTime"));


        }

        return userDetails;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    /**
     * Reads the persisted value, which updateCurrentUser and setRealName write, rather than the
     * realName field.
     */
    public String getRealName() {
        return AppSPManager.getValue(String.class, "realname");
    }

    /**
     * Updates the in-memory field and the "realname" preference together.
     */
    public void setRealName(String realName) {
        this.realName = realName;
        AppSPManager.saveValue("realname", realName);
    }
}
