package com.jaldevo.lib.base.common;

import com.jaldevo.common.gov.service.RetrofitUtils;

import retrofit2.Retrofit;

/**
 * 带登录令牌的 Retrofit，交给 common.gov.service.RetrofitUtils 生成。
 */
public class CommonRetrofiUtils {

    /** BASE_URL */
    public static Retrofit getRetrofit() {
        return RetrofitUtils.getRetrofit();
    }

    /** BASE_URL_OTHER */
    public static Retrofit getRetrofitV4() {
        return RetrofitUtils.getRetrofit4();
    }
}
