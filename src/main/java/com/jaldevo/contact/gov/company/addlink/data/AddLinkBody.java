/*
 * A write-only request body for adding a company contact: it has setters only, no getters, and
 * unset fields stay null. UpdateLinkBody extends it, so these fields also go into update requests.
 */
package com.jaldevo.contact.gov.company.addlink.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * 新增企业联系人的请求体（JSON）。
 */
public class AddLinkBody extends BaseBean {
    private String comName;
    private String creditId;
    private String email;
    private String landlinePhone;
    private String phone;
    /**
     * The job title is held as post here, while GovContactData calls it position, so values must
     * be copied across by hand.
     */
    private String post;
    private String userName;
    private String qq;
    private String weixin;

    public void setComName(String comName) {
        this.comName = comName;
    }

    public void setCreditId(String creditId) {
        this.creditId = creditId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLandlinePhone(String landlinePhone) {
        this.landlinePhone = landlinePhone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }
}
