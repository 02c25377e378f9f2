/*
 * Holds chosen members and departments in public lists that start empty rather than null.
 */
package com.jaldevo.lib.container.activity.gov.contactchoose;

import com.jaldevo.lib.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ChooseContact extends BaseBean {

    public List<MemberData> users = new ArrayList<>();
    public List<DeptData> departments = new ArrayList<>();
}
