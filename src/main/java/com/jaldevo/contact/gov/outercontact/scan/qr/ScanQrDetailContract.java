/*
 * Pairs the QR result screen with its presenter. userProfile fetches a scanned user's profile,
 * which is delivered to getUserProfile, and addOuter saves a contact, which is reported through
 * addSuccess.
 */
package com.jaldevo.contact.gov.outercontact.scan.qr;

import com.jaldevo.contact.gov.outercontact.data.AddOuterBody;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

public interface ScanQrDetailContract {
    interface Presenter extends IBasePresenter<View> {
        /**
         * 获取用户信息
         *
         * @param userId
         */
        void userProfile(String userId);

        /**
         * 添加外部联系人
         *
         * @param addOuterBody
         */
        void addOuter(AddOuterBody addOuterBody);
    }

    /**
     * Both callbacks run only after the matching request succeeds.
     */
    interface View extends BaseView {
        /**
         * 获取用户信息成功
         *
         * @param data
         */
        void getUserProfile(UserInfoData data);

        /**
         * 添加外部联系人成功
         */
        void addSuccess();
    }
}
