/*
 * Two id lists, for departments and users, each starting empty so callers can append directly.
 */
package com.jaldevo.lib.container.activity.company.contactchoose;

import com.jaldevo.lib.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ShowContact extends BaseBean {
    public List<String> deptId = new ArrayList<>();
    public List<String> userId = new ArrayList<>();
}
