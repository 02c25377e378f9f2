/*
 * Pairs the push list view with its presenter. The presenter loads pages and pins or unpins items.
 * The view receives page data, load errors, and pin or unpin success with the position and item
 * that were sent.
 */
package com.jaldevo.chat.gov.push;

import com.jaldevo.chat.gov.push.data.PushData;
import com.jaldevo.chat.gov.push.data.PushListData;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

public interface PushInofContract {

    public interface View extends BaseView {

        void loadSuccess(PushListData data);

        void errorLoading();

        /**
         * The position refers to the view's own list at the time of the request, not to any server
         * index.
         */
        void setReportTopSuccess(int position,PushData data);

        void cancelReportTopSuccess(int position,PushData data);

    }

    public interface Presenter extends IBasePresenter<View> {

        /**
         * Page number and size are passed as strings, ready to be sent as they are.
         */
        void loadList(String msgType,String pageNo,String pageSize);

        void setReportTop(String msgType,int position,PushData data);

        void cancelReportTop(String msgType,int position,PushData data);

    }
}
