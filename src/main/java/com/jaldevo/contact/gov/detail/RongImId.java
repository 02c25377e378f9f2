package com.jaldevo.contact.gov.detail;

/**
 * 融云im的id 和token 信息
 */

public class RongImId {
    public String id; //当前信息的id
    public String userId; //用户id
    public String imId; //融云im的id
    public String imToken; //用户的token
}
