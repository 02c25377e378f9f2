/*
 * Defines the two sides of the outer-contact screen. The View receives results from the presenter:
 * load success or error, completion, delete success, card recognition and QR profile lookup.
 */
package com.jaldevo.contact.gov.outercontact;

import android.content.Context;

import com.jaldevo.common.gov.db.contacter.data.OuterMemberData;
import com.jaldevo.contact.gov.outercontact.data.CardData;
import com.jaldevo.contact.gov.outercontact.data.OuterMemberListData;
import com.jaldevo.contact.gov.outercontact.scan.qr.UserInfoData;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

public interface OuterContract {

    interface View extends BaseView {
        void searchOuterSuccess(List<OuterMemberData> outerMemberDatas);
       void loadError();
        void loadSuccess(OuterMemberListData data);
        void completeLoading();
        void removeSuccess();
        void scanCardSuccess(CardData cardData);
        void checkUserProfile(UserInfoData userInfoData,String userId);
    }

    /**
     * Requests the view issues, with paging values passed as strings; card images are sent as
     * Base64 text and QR scans as a user id.
     */
    interface Presenter extends IBasePresenter<View> {
        void getOuter(String pageNo,String pageSize);
        void remove(String id);
        void scanCard(Context context,String imgStr);
        void checkProfile(Context context,String userId);
    }
}
