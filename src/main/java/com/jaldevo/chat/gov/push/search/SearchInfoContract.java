/*
 * Declares the contract between the push search screen and its presenter: the view receives a
 * result page and a signal that loading has finished, and the presenter fetches a page by message
 * type, keyword, page number and page size, all passed as strings.
 */
package com.jaldevo.chat.gov.push.search;

import com.jaldevo.chat.gov.push.data.PushListData;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

/**
 * 类描述：搜索推送信息契约类
 */
public interface SearchInfoContract {

    interface View extends BaseView {
        /**
         * 获取列表的数据成功
         */
        void loadSuccess(PushListData pushListData);

        /**
         * 停止刷新
         */
        void completeLoading();

    }

    interface Presenter extends IBasePresenter<SearchInfoContract.View> {

        /**
         * 加载推送列表数据
         *
         * @param title
         */
        void loadList(String msgType,String title, String pageNo,String pageSize);
    }


}
