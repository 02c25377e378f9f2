/*
 * Holds chosen members and departments; both lists start empty, so callers can append without null
 * checks.
 */
package com.jaldevo.lib.container.activity.company.contactchoose;

import com.jaldevo.lib.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ChooseContact extends BaseBean {
    public List<MemberData> users = new ArrayList<>();
    public List<DeptData> departments = new ArrayList<>();


}
