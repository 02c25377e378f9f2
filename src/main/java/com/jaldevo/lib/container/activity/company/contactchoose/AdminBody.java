/*
 * Type parameter of the set-admin presenter; carries userId and baseId strings.
 */
package com.jaldevo.lib.container.activity.company.contactchoose;

import com.jaldevo.lib.base.BaseBean;

public class AdminBody extends BaseBean {
    public String userId;
    public String baseId;
}
