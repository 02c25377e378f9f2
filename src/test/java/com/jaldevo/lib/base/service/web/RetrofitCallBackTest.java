/*
 * Checks how RetrofitCallBack routes replies that pass through the client from
 * RetrofitUtils.getRetrofit4(). A small Probe interface calls two real endpoints, and recorder
 * writes which callback ran into outcome, so after each enqueue and settle the field names the
 * path taken. A live token leads to onSuc, a revoked one to onAutoLogin, and a reply whose status
 * is not 200 to onFail with the server's message.
 */
package com.jaldevo.lib.base.service.web;

import static org.junit.Assert.assertEquals;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.zqt.gov.baseapp.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** How replies reach onSuc / onFail / onAutoLogin through the app's interceptors (J6). */
@RunWith(RobolectricTestRunner.class)
public class RetrofitCallBackTest {

    /**
     * Declares only what these tests need; its relative paths resolve against getRetrofit4's base
     * URL.
     */
    interface Probe {
        @GET("tng-boot/biz/gov/govOrganization/listByUser")
        Call<RspModel<List<Object>>> units(@Query("userId") String userId, @Query("isMasterAdmin") String isMasterAdmin);

        @GET("tng-boot/biz/gov/govUser/phoneCheck")
        Call<RspModel<String>> phoneCheck(@Query("phone") String phone);
    }

    private AppHarness h;
    /**
     * Set by whichever recorder callback ran last, so each assertion must follow the settle for
     * its own call.
     */
    private String outcome;

    @Before
    public void setUp() {
        h = AppHarness.start();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    private <T extends RspModel> RetrofitCallBack<T> recorder() {
        return new RetrofitCallBack<T>() {
            @Override
            public void onSuc(Response<T> response) {
                outcome = "suc";
            }

            @Override
            public void onFail(String message) {
                outcome = "fail:" + message;
            }

            @Override
            public void onAutoLogin() {
                outcome = "autoLogin";
            }
        };
    }

    private Probe probe() {
        return RetrofitUtils.getRetrofit4().create(Probe.class);
    }

    @Test
    public void liveTokenSucceeds_refusedTokenAsksForLogin() {
        String userId = h.loginAs("13800000001", "G100").getUserId();
        probe().units(userId, "0").enqueue(recorder());
        h.settle();
        assertEquals("suc", outcome);

        // Revoking the token the app last logged in with makes the same request come back refused,
        // which leads to onAutoLogin and not onFail.
        h.server.revokeToken(CurrentUser.getCurrentUser().getLastLoginToken());
        probe().units(userId, "0").enqueue(recorder());
        h.settle();
        assertEquals("autoLogin", outcome);
    }

    @Test
    public void statusOtherThan200BecomesOnFailWithTheServersMessage() {
        // No login is needed here; an unregistered number gives a non-200 status, and its message
        // is passed to onFail unchanged.
        probe().phoneCheck("13999999999").enqueue(recorder());
        h.settle();
        assertEquals("fail:该手机号未注册", outcome);
    }
}
