/*
 * Supplies Retrofit instances from the base RetrofitUtil, overriding getIntercept to return a new
 * TokenIntercepter. Each static getter builds a new RetrofitUtils and asks it for a default,
 * host-changed or v4 Retrofit, so nothing is cached at this level.
 */
package com.jaldevo.common.gov.service;

import com.jaldevo.lib.base.service.RetrofitUtil;
import com.jaldevo.lib.base.service.web.TokenIntercepter;

import retrofit2.Retrofit;

public class RetrofitUtils extends RetrofitUtil<TokenIntercepter> {
    @Override
    public TokenIntercepter getIntercept() {
        return new TokenIntercepter();
    }

    public static Retrofit getRetrofit() {
        return new RetrofitUtils().getRetrofits();
    }

    public static Retrofit getRetrofit(String hostChange) {
        return new RetrofitUtils().getRetrofits(hostChange);
    }

    public static Retrofit getRetrofit4() {
        return new RetrofitUtils().getRetrofitsV4();
    }

}
