/*
 * One element of forwordMsg's body array: user, department and organization ids, and an int
 * usertype.
 */
package com.jaldevo.lib.container.activity.company.contactchoose;

import com.jaldevo.lib.base.BaseBean;

public class MsgBody extends BaseBean {
    public String userid;
    public String deptid;
    public String orgid;
    public int usertype;
}
