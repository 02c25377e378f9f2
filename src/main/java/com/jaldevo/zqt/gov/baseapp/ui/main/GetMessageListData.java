package com.jaldevo.zqt.gov.baseapp.ui.main;

import com.jaldevo.lib.base.BaseBean;

import java.util.List;

/**
 * Bean holding a list of GetMessageData in itemList, which is null until set.
 */
public class GetMessageListData extends BaseBean{
    private List<GetMessageData> itemList;

    public List<GetMessageData> getItemList() {
        return itemList;
    }

    public void setItemList(List<GetMessageData> itemList) {
        this.itemList = itemList;
    }
}
