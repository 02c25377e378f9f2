/*
 * Holds one frequent-contact entry as a type string plus three separate payload objects, each with
 * a plain getter and setter; nothing in this class ties the type value to which payload is filled.
 */
package com.jaldevo.common.gov.db.contacter.data;

import com.jaldevo.lib.base.BaseBean;

public class FreqContactData extends BaseBean {
    private String type;

    /**
     * These three payload fields are independent and may be null, since no constructor or setter
     * requires any of them to be set.
     */
    private MembersData membersData;
    private OuterMemberData outerMemberData;
    private GovContactData govContactData;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MembersData getMembersData() {
        return membersData;
    }

    public void setMembersData(MembersData membersData) {
        this.membersData = membersData;
    }

    public OuterMemberData getOuterMemberData() {
        return outerMemberData;
    }

    public void setOuterMemberData(OuterMemberData outerMemberData) {
        this.outerMemberData = outerMemberData;
    }

    public GovContactData getGovContactData() {
        return govContactData;
    }

    public void setGovContactData(GovContactData govContactData) {
        this.govContactData = govContactData;
    }
}
