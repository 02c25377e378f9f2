/*
 * Company person entry with an added insId string, exposed through a getter only.
 */
package com.jaldevo.lib.container.activity.gov.contactchoose;

/**
 * 选人页面的一个人员（政府端）：公司端的人员加上所在机构 insId。
 */
public class MemberData extends com.jaldevo.lib.container.activity.company.contactchoose.MemberData {
    private String insId;

    public String getInsId() {
        return insId;
    }
}
