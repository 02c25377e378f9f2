/*
 * Holds the string key names for user, login, organisation and temporary-user attributes. Each
 * value is the literal key that callers store and look up, so changing a value changes which
 * stored entry they reach.
 */
package com.jaldevo.lib.base.user;

public class UserConstants {
    // 用户 状态
    public static final String COLUMN_HAS_LOGIN = "hasLogin";

    // 用户 ID
    public static final String COLUMN_USERID = "userid";
    // 用户 账号
    public static final String COLUMN_USERNAME = "username";
    // 用户 真实姓名
    public static final String COLUMN_REALNAME = "realname";
    // 用户 身份证
    public static final String COLUMN_IDCARD = "idCard";
    // 用户 权限
    public static final String COLUMN_AUTHORITY = "authority";
    // 密码
    public static final String COLUMN_PASSWORD = "password";
    public static final String COLUMN_IS_PWNUM = "isPwNum";

    // IM 账号
    public static final String COLUMN_IM_ID = "imId";
    // IM token
    public static final String COLUMN_IM_TOKEN = "imToken";

    public static final String COLUMN_OPEN_ID = "openId";


    // 最后登陆机构ID
    public static final String COLUMN_LAST_LOGIN_LABELID = "lastLoginLabelId";
    // 最后登陆机构名称
    public static final String COLUMN_LAST_LOGIN_ORG_NAME = "lastLoginOrgName";

    // 是否是管理员
    public static final String COLUMN_IS_ADMIN = "isAdmin";
    // 是否是主管理员
    public static final String COLUMN_IS_MASTER_ADMIN = "isMasterAdmin";

    // 部门ID
    public static final String COLUMN_DEPT_ID = "deptId";
    // 部门 名称
    public static final String COLUMN_DEPT_NAME = "deptName";
    // 部门 编码
    public static final String COLUMN_DEPT_CODE = "deptCode";
    public static final String COLUMN_INS_ID = "insId";

    public static final String COLUMN_SCOPE = "scope";
    public static final String COLUMN_ROLE = "role";


    // 具体公司的设置
    public static final String COLUMN_COMPANY = "company";
    public static final String COLUMN_DUTY = "duty";

    //具体公司的设置
    public static final String COLUMN_COMPANY_NAME = "companyName";
    /**
     * The constant is named COLUMN_COMPAN_ID while its value is "companyId"; callers must use the
     * name as written.
     */
    public static final String COLUMN_COMPAN_ID = "companyId";
    public static final String COLUMN_GOV_NAME = "govName";

    // 登陆之后返回的token
    public static final String COLUME_TOKEN = "token";

    // 临时用户
    public static final String COLUMN_TEMP_NAME = "temp_name";
    public static final String COLUMN_BASE_ID = "baseId";
    /**
     * "temp_base_id" differs from COLUMN_BASE_ID's "baseId", so both ids can be kept side by side
     * without overwriting each other.
     */
    public static final String COLUMN_TEMP_BASEID = "temp_base_id";

}
