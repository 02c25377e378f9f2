/*
 * Links the organization search screen with its presenter: searchUser gets its answer through
 * searchResult or searchError.
 */
package com.jaldevo.contact.gov.orgstructure;

import com.jaldevo.common.gov.db.contacter.data.MembersData;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

public interface SearchOrgContract {

  interface View extends BaseView {
      void searchError();

      void searchResult(List<MembersData> itemList);
  }


  interface Presenter extends IBasePresenter<View> {
      void searchUser(String key);
  }
}
