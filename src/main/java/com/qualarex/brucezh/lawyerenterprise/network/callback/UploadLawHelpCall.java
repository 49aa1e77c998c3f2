/*
 * Base callback for the law-help upload: it reads the whole reply body as one string and turns it
 * into an UploadRes through JsonManager.jsonToBean. Concrete subclasses supply the error and
 * success handlers.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import android.content.Context;

import com.qualarex.brucezh.lawyerenterprise.activities.AddLawHelpActivity;
import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.UploadRes;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class UploadLawHelpCall extends Callback<UploadRes> {
    private Context mContext;
    private AddLawHelpActivity activity;

    @Override
    public UploadRes parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToBean(result,UploadRes.class);
    }


}
