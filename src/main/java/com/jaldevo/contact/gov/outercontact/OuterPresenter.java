/*
 * Runs the network calls behind the outer-contact screen and sends the results to the attached
 * view through mRootView. The calls list outer contacts, delete one, send a card image for
 * recognition, and load a user profile from a scanned id. Each call goes through a Retrofit
 * ContactApiService and handles success, failure and auto-login in its callback. List and delete
 * first need a logged-in user with a userId, and they stop loading indicators on the view. The
 * card and profile calls show their own loading dialog instead, and every callback path closes it.
 */
package com.jaldevo.contact.gov.outercontact;

import android.content.Context;
import android.graphics.Color;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.contact.gov.ContactApiService;
import com.jaldevo.contact.gov.outercontact.data.CardData;
import com.jaldevo.contact.gov.outercontact.data.OuterMemberListData;
import com.jaldevo.contact.gov.outercontact.data.PostCardBody;
import com.jaldevo.contact.gov.outercontact.scan.qr.UserInfoData;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.progressdialog.ZLoadingDialog;
import com.jaldevo.lib.base.view.progressdialog.Z_TYPE;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;

public class OuterPresenter extends BasePresenter<OuterContract.View> implements OuterContract.Presenter {

  /**
   * A single Retrofit instance is used for every request this presenter makes.
   */
  private Retrofit retrofit = RetrofitUtils.getRetrofit();
  @Override
  public void getOuter(String secret, String keyword) {
    // If there are no user details or no userId, it returns before any request and makes no view
    // callback.
    if (null == CurrentUser.getCurrentUser().getUserDetails()) {
      return;
    }
    if (null == CurrentUser.getCurrentUser().getUserDetails().getUserId()) {
      return;
    }
    checkView();
    // The current userId is sent together with the caller's secret and keyword.
    retrofit.create(ContactApiService.class).
            externalUser(CurrentUser.getCurrentUser().getUserDetails().getUserId(), secret,
                    keyword).
            enqueue(new RetrofitCallBack<RspModel<OuterMemberListData>>() {

              @Override
              public void onSuc(Response<RspModel<OuterMemberListData>> rsp) {
                // The view may be detached by the time the response arrives, so every callback
                // checks for null first.
                if (mRootView == null) {
                  return;
                }
                OuterMemberListData body = rsp.body().getData();
                // The data is delivered before the pull-to-refresh and progress indicators are
                // stopped.
                mRootView.loadSuccess(body);
                mRootView.completeLoading();
                mRootView.dismissProgress();
              }

              @Override
              public void onFail(String message) {
                if (mRootView == null) {
                  return;
                }
                ToastUtil.showCenterToast(message);
                mRootView.loadError();
                mRootView.completeLoading();
                mRootView.dismissProgress();
              }

              @Override
              public void onAutoLogin() {
                if (mRootView == null) {
                  return;
                }
                mRootView.completeLoading();
                mRootView.dismissProgress();
              }
            });
  }


  @Override
  public void remove(String id) {
    if (null == CurrentUser.getCurrentUser().getUserDetails()) {
      return;
    }
    if (null == CurrentUser.getCurrentUser().getUserDetails().getUserId()) {
      return;
    }
    checkView();
    // Progress is shown before the request, and all three callbacks dismiss it.
    mRootView.showProgress();
    Map<String,String> headMap = new HashMap<>();
    headMap.put("Content-Type","application/json; charset=utf-8");
    retrofit.create(ContactApiService.class).
            deleteOuter(headMap,CurrentUser.getCurrentUser().getUserDetails().getUserId(), id).
            enqueue(new RetrofitCallBack<RspModel>() {

              @Override
              public void onSuc(Response<RspModel> rsp) {
                if (mRootView == null) {
                  return;
                }
                RspModel body = rsp.body();
                // The view is told about the removal only after the success toast. Reloading the
                // list is left to the view.
                ToastUtil.showCenterToast("删除成功！");
                mRootView.removeSuccess();
                mRootView.dismissProgress();
              }

              @Override
              public void onFail(String message) {
                if (mRootView == null) {
                  return;
                }
                ToastUtil.showCenterToast(message);
                mRootView.dismissProgress();
              }

              @Override
              public void onAutoLogin() {
                if (mRootView == null) {
                  return;
                }
                mRootView.dismissProgress();
              }
            });
  }

  @Override
  public void scanCard(Context context, final String base64Str) {
    // The dialog belongs to this call, not to the view, so it is closed even when the view is
    // gone.
    ZLoadingDialog dialog = new ZLoadingDialog(context);
    dialog.setLoadingBuilder(Z_TYPE.valueOf("ROTATE_CIRCLE"))//设置类型
            .setHintText("加载中……")
            .setHintTextColor(Color.WHITE)
            .setCanceledOnTouchOutside(false)
            .setDialogBackgroundColor(Color.parseColor("#cc111111"))
            .show();
    Map<String,String> headMap = new HashMap<>();
    headMap.put("Content-Type","application/json; charset=utf-8");
    PostCardBody bodyDta=new PostCardBody();
    // The card image goes to the server as a base64 string inside the JSON body.
    bodyDta.setImage(base64Str);
    retrofit.create(ContactApiService.class).
            postCard(headMap,bodyDta).
            enqueue(new RetrofitCallBack<RspModel<CardData>>() {

              @Override
              public void onSuc(Response<RspModel<CardData>> rsp) {
                if (mRootView != null) {
                  mRootView.scanCardSuccess(rsp.body().getData());
                }
                if (dialog != null) {
                  dialog.dismiss();
                }
              }

              @Override
              public void onFail(String message) {
                // Failure shows the server message and does not notify the view.
                ToastUtil.showCenterToast(message);
                if (dialog != null) {
                  dialog.dismiss();
                }
              }

              @Override
              public void onAutoLogin() {
                if (dialog != null) {
                  dialog.dismiss();
                }
              }
            });
  }

  @Override
  public void checkProfile(Context context, final String userId) {
    ZLoadingDialog dialog = new ZLoadingDialog(context);
    dialog.setLoadingBuilder(Z_TYPE.valueOf("ROTATE_CIRCLE"))//设置类型
            .setHintText("加载中……")
            .setHintTextColor(Color.WHITE)
            .setCanceledOnTouchOutside(false)
            .setDialogBackgroundColor(Color.parseColor("#cc111111"))
            .show();
    retrofit.create(ContactApiService.class).
            userProfile(userId).
            enqueue(new RetrofitCallBack<RspModel<UserInfoData>>() {

              @Override
              public void onSuc(Response<RspModel<UserInfoData>> rsp) {
                // The profile data is read before the view check. The scanned userId is passed
                // back together with it.
                UserInfoData userInfoData = rsp.body().getData();
                if (mRootView != null) {
                  mRootView.checkUserProfile(userInfoData,userId);
                }
                if (dialog != null) {
                  dialog.dismiss();
                }
              }

              @Override
              public void onFail(String message) {
                // Any failure shows a fixed "QR code not supported" message instead of the server
                // message.
                ToastUtil.showCenterToast("暂不支持扫描该二维码");
                if (dialog != null) {
                  dialog.dismiss();
                }
              }

              @Override
              public void onAutoLogin() {
                if (dialog != null) {
                  dialog.dismiss();
                }
              }
            });
  }
}
