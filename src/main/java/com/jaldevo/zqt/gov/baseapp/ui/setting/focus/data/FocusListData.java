/*
 * Adds a list of FocusData items to whatever PageDataTObject carries; the getter and setter keep
 * the caller's list reference as is, with no checks.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.focus.data;

import com.jaldevo.lib.base.service.web.PageDataTObject;

import java.util.List;

public class FocusListData extends PageDataTObject {
      private List<FocusData> itemList;

      public List<FocusData> getItemList() {
            return itemList;
      }

      public void setItemList(List<FocusData> itemList) {
            this.itemList = itemList;
      }
}
