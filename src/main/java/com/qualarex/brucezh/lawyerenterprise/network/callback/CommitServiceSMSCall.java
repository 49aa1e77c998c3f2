/*
 * Parses a submit response into EmptyRes and handles errors by closing the loading dialog and
 * showing the exception message. It is abstract, so subclasses provide onResponse; unlike the
 * location and tel callbacks, it does not finish its activity itself.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import android.content.Context;

import com.qualarex.brucezh.lawyerenterprise.activities.ServiceMsgActivity;
import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.EmptyRes;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class CommitServiceSMSCall extends Callback<EmptyRes>{

    private Context context;
    private ServiceMsgActivity activity;

    public CommitServiceSMSCall(Context context, ServiceMsgActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public EmptyRes parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToBean(result, EmptyRes.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        LoadDialog.dismiss(context);
        // If e.getMessage() is null, the concatenation makes the toast read "onError null".
        ToastUtil.shortToast(context, "onError " + e.getMessage());
    }

}
