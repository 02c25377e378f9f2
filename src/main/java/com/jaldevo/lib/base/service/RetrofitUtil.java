/*
 * Builds Retrofit instances with Gson conversion against the roots in CommonConstants, each on a
 * new OkHttpClient from getOkHttpClient. Subclasses supply one extra interceptor through
 * getIntercept, which runs between the shared header interceptor and the response check. Nothing
 * is cached: every getRetrofits* call builds a new client with its own connection pool, so callers
 * should keep the returned Retrofit rather than call these methods per request.
 */
package com.jaldevo.lib.base.service;

import com.jaldevo.lib.base.service.web.RspCheckInterceptor;
import com.jaldevo.lib.base.service.web.SSLCertificatesInit;
import com.jaldevo.lib.base.util.HttpLoggerInterceptor;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 封装retrofit
 */
public abstract class RetrofitUtil<T extends Interceptor> {

  private OkHttpClient getOkHttpClient() {
    // These one-element arrays act as out-parameters for SSLCertificatesInit.init, and the builder
    // below reads slot 0 of each after init returns.
    SSLSocketFactory[] sslSocketFactorys = new SSLSocketFactory[1];
    X509TrustManager[] x509TrustManagers = new X509TrustManager[1];

    SSLCertificatesInit.init(sslSocketFactorys, x509TrustManagers);

    // For requests, application interceptors run in the order they are added; for responses, the
    // order is reversed. So HeaderIntercepter and the subclass interceptor shape the request
    // first, and RspCheckInterceptor sees the response after any logging interceptor added below.
    OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .sslSocketFactory(sslSocketFactorys[0], x509TrustManagers[0])
            .writeTimeout(3000, TimeUnit.SECONDS)
            .readTimeout(3000, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor(new HeaderIntercepter())
            .addInterceptor(getIntercept())
            .addInterceptor(new RspCheckInterceptor());
    HttpLoggingInterceptor httpLoggerInterceptor = HttpLoggerInterceptor.getHttpLoggerInterceptor();
    // Logging is optional: when the helper returns null, no logging interceptor is added.
    if (httpLoggerInterceptor != null) {
      builder.addInterceptor(httpLoggerInterceptor);
    }

    OkHttpClient client = builder.build();
    return client;
  }

  /**
   * This is called on every client build, and its result sits second in the interceptor chain.
   */
  public abstract T getIntercept();

  /**
   * create gson factory
   */
  private GsonConverterFactory getGsonConverterFactory() {
    return GsonConverterFactory.create();
  }



  public Retrofit getRetrofitsV2() {
    Retrofit retrofit;
    retrofit = new Retrofit.Builder()
            .baseUrl(CommonConstants.BASE_URL_V2)
            .addConverterFactory(getGsonConverterFactory())
            .client(getOkHttpClient())
            .build();
    return retrofit;
  }

  public Retrofit getRetrofitsV4() {
    Retrofit retrofit;
    retrofit = new Retrofit.Builder()
            .baseUrl(CommonConstants.BASE_URL_OTHER)
            .addConverterFactory(getGsonConverterFactory())
            .client(getOkHttpClient())
            .build();
    return retrofit;
  }

  public Retrofit getRetrofits() {
    Retrofit retrofit;
    retrofit = new Retrofit.Builder()
        .baseUrl(CommonConstants.BASE_URL)
        .addConverterFactory(getGsonConverterFactory())
        .client(getOkHttpClient())
        .build();
    return retrofit;
  }

  public Retrofit getRetrofitsAuth() {
    Retrofit retrofit;
    retrofit = new Retrofit.Builder()
            .baseUrl(CommonConstants.BASE_URL_GOV_AUTH)
            .addConverterFactory(getGsonConverterFactory())
            .client(getOkHttpClient())
            .build();
    return retrofit;
  }

  public Retrofit getRetrofitsComAuth() {
    Retrofit retrofit;
    retrofit = new Retrofit.Builder()
            .baseUrl(CommonConstants.BASE_URL_COM_AUTH)
            .addConverterFactory(getGsonConverterFactory())
            .client(getOkHttpClient())
            .build();
    return retrofit;
  }

  public Retrofit getRetrofitsComAuthThird() {
    Retrofit retrofit;
    retrofit = new Retrofit.Builder()
            .baseUrl(CommonConstants.BASE_URL_COM_AUTH_THIRD)
            .addConverterFactory(getGsonConverterFactory())
            .client(getOkHttpClient())
            .build();
    return retrofit;
  }





  /**
   * This uses the same setup as the fixed-root variants, but for any root. Retrofit requires the
   * URL to parse and, if it has a path, for that path to end in a slash.
   */
  public Retrofit getRetrofits(String baseUrl) {
    Retrofit retrofit;
    retrofit = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(getGsonConverterFactory())
            .client(getOkHttpClient())
            .build();
    return retrofit;
  }


}
