/*
 * Sends a logout request for the current user and device, and reports the outcome through one
 * LiveData of Resource<String>. Each RetrofitCallBack branch maps to one Resource factory, so
 * observers switch on the status field.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.system

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jaldevo.common.gov.db.push.CurrentPushParams
import com.jaldevo.common.gov.service.RetrofitUtils
import com.jaldevo.lib.base.service.CommonConstants
import com.jaldevo.lib.base.service.web.Resource
import com.jaldevo.lib.base.service.web.RetrofitCallBack
import com.jaldevo.lib.base.service.web.RspModel
import com.jaldevo.lib.base.user.CurrentUser
import com.jaldevo.zqt.gov.baseapp.webservice.ApiService
import com.jaldevo.zqtparkcompany.ui.setting.system.bean.LogOutBody
import retrofit2.Response

class SystemSettingViewModel : ViewModel() {
    //设置
    var mutableLiveData:MutableLiveData<Resource<String>> = MutableLiveData()

    /**
     * Builds the body from the current user id, the push device token, the app code and the
     * literal 1, then enqueues the request.
     */
    fun getDetail(){
        val logoutBody = LogOutBody(
            CurrentUser.getCurrentUser().userDetails.userId,
            CurrentPushParams.getCurrentPushParams().deviceToken,
            (CommonConstants.APP_CODE),
            1
        )
        RetrofitUtils.getRetrofit().create(ApiService::class.java).logout(logoutBody)
            .enqueue(object : RetrofitCallBack<RspModel<String>>() {
                // postValue works from any thread, but several posts made before the main thread
                // runs can reach observers as only the last value.
                override fun onSuc(response: Response<RspModel<String>>) {
                    // A null body still yields success, with null data.
                    mutableLiveData.postValue(Resource.success(response.body()?.data))
                }

                override fun onFail(message: String) {
                    // The error carries no data, only the message from the callback.
                    mutableLiveData.postValue(Resource.error(null,message))
                }

                override fun onAutoLogin() {
                    mutableLiveData.postValue(Resource.autoLogin())
                }

            })
    }
}
