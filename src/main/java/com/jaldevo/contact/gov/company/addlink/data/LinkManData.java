package com.jaldevo.contact.gov.company.addlink.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * 新增/修改联系人接口返回的数据，界面不读取其中字段。
 */
public class LinkManData extends BaseBean {
}
