/*
 * Presenter for the company square screen; it gets a Retrofit instance from RetrofitUtils when
 * constructed and defines no requests.
 */
package com.jaldevo.contact.gov.cosquare;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;

import retrofit2.Retrofit;

public class CoSquarePresenter extends BasePresenter<CoSquareContract.View> implements CoSquareContract.Presenter  {

    private Retrofit retrofit;

    public CoSquarePresenter(){
        retrofit = RetrofitUtils.getRetrofit();
    }


}
