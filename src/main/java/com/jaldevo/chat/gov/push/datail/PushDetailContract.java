/*
 * MVP contract for the push message detail screen. The presenter handles loading a page of
 * messages and single, batch or all read and delete requests. Each result comes back through the
 * matching View callback.
 */
package com.jaldevo.chat.gov.push.datail;

import com.jaldevo.chat.gov.push.data.PushDetailData;
import com.jaldevo.chat.gov.push.data.PushDetailListData;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

public interface PushDetailContract {

    interface View extends BaseView{
        void loadSuccess(PushDetailListData data);

        void removeSuccess();

        /**
         * Returns the position and item so the view can update just that row.
         */
        void setReadSuccess(int position,PushDetailData item);

        void setReadError(PushDetailData item);

        void completeLoading();

        void allReadSuccess();

        void allDeleteSuccess();

        /**
         * The batch callbacks hand back a list of items, so the view knows which rows the
         * operation covered.
         */
        void batchDeleteSuccess(List<PushDetailData> batchList);

        void batchReadSuccess(List<PushDetailData> batchList);
    }

    interface Presenter extends IBasePresenter<View>{
        void loadList(String msgType, String recenttime, String pageSize, String currentDate);

        void remove(String sysnotificationuserid);

        void setRead(String sysnotificationuserid, int position, PushDetailData item);

        void allRead(String currentDate, PushDetailData item);

        void allDelete(String currentDate, PushDetailData item);

        void batchRead(String readCode, List<PushDetailData> batchList);

        void batchDelete(String currentDate, List<PushDetailData> batchList);
    }

}
