/*
 * Opens a contact picker activity or a member detail page for web pages. choose copies the page's
 * options into Intent extras and fills baseId and userId from the current user when they are
 * absent. It then stores the handler on the activity and starts the picker for a result with
 * REQUEST_CODE_MULTI, so the activity's result handling has to complete that stored handler.
 * detail replies at once, then starts a detail activity that it looks up by class name.
 */
package com.jaldevo.lib.container.jsapi;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.container.activity.company.contactchoose.UserChooseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选人的API，gov和company分别打开各自的选人页面
 */

public class ServiceContactJsApi extends JsApi {
    /**
     * Request code that the activity's onActivityResult has to match to send picker results to the
     * stored handler.
     */
    public static final int REQUEST_CODE_MULTI = 222;

    public ServiceContactJsApi(ContainerActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void choose(Object args, CompletionHandler commonCompletionHandler) throws JSONException {
        JSONObject params = (JSONObject) args;
        // optInt gives 0 when maxNum is missing or not a number; the value is passed on under the
        // different key numdatas.
        int numDatas = params.optInt("maxNum");
        String forwardMsg = params.optString("forwardMsg");
        String chooseDatas = params.optString("chooseDatas");
        int chooseType = params.optInt("chooseType");
        int chooseRange = params.optInt("chooseRange");
        String dataToShow = params.optString("dataToShow");
        String baseId = params.optString("baseId");
        // optString returns "" for a missing key, so both a missing value and an empty one fall
        // back to the current user's values.
        if (StringUtils.isEmpty(baseId)) {
            baseId = CurrentUser.getCurrentUser().getUserDetails().getBaseId();
        }
        String userId = params.optString("userId");
        if (StringUtils.isEmpty(userId)) {
            userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
        }
        //保存回调，选人结果返回时使用
        activity.commonCompletionHandler = commonCompletionHandler;

        // Chooses the gov picker when the package name contains "gov" or APP_CODE contains "zfd",
        // and the imported company UserChooseActivity otherwise.
        Class<?> mClass = activity.getPackageName().contains("gov") || CommonConstants.APP_CODE.contains("zfd") ? com.jaldevo.lib.container.activity.gov.contactchoose.UserChooseActivity.class : UserChooseActivity.class;

        // For these two package-name prefixes, the page's chooseType and chooseRange are replaced
        // with 1.
        if (AppUtils.getAppPackageName().startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd") || AppUtils.getAppPackageName().startsWith("com.jaldevo.zqtcompany.yxqydtest")) {
            chooseType = 1;
            chooseRange = 1;
        }
        Intent intent = new Intent(activity, mClass);
        intent.putExtra("chooseDatas", chooseDatas);
        intent.putExtra("numdatas", numDatas);
        //  选人的范围
        intent.putExtra("chooseRange", chooseRange);
        intent.putExtra("chooseType", chooseType);
        intent.putExtra("dataToShow", dataToShow);
        intent.putExtra("forwardMsg", forwardMsg);
        intent.putExtra("baseId", baseId);
        intent.putExtra("userId", userId);
        // No reply is sent here; the page gets its answer later through
        // activity.commonCompletionHandler.
        activity.startActivityForResult(intent, REQUEST_CODE_MULTI);

    }

    @JavascriptInterface
    public void detail(Object args, CompletionHandler completionHandler) throws JSONException {
        JSONObject params = (JSONObject) args;
        if (params.has("userId")) {
            String memberId = params.optString("userId");
            String im = params.optString("imId");
            completionHandler.complete(createJsonObject());
            Intent intent = new Intent();
            intent.putExtra("id", memberId);
            intent.putExtra("imId", im);
            intent.putExtra("baseId", CurrentUser.getCurrentUser().getUserDetails().getBaseId());
            // The class name is built from the segment that CommonUtils.getString returns; for a
            // segment "x" it is com.jaldevo.contact.x.detail.MemberDetailsActivity, and that class
            // has to exist in the app.
            intent.setClassName(activity, "com.jaldevo.contact." + CommonUtils.getString(activity) + ".detail.MemberDetailsActivity");
            activity.startActivity(intent);
        } else {
            completionHandler.complete(createErrorJsonObject("缺少userId参数"));
        }
    }

}
