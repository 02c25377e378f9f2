/*
 * Company department entry with an added insId string, exposed through a getter only.
 */
package com.jaldevo.lib.container.activity.gov.contactchoose;

/**
 * 选人页面的一个部门（政府端）：公司端的部门加上所在机构 insId。
 */
public class DeptData extends com.jaldevo.lib.container.activity.company.contactchoose.DeptData {
    private String insId;

    public String getInsId() {
        return insId;
    }
}
