/*
 * Parses a reply into one LawyerFieldRes and gives a shared failure path. On error it closes the
 * loading dialog and shows the exception message, so callers only write onResponse.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import android.content.Context;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.LawyerFieldRes;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class LawyerFieldCall extends Callback<LawyerFieldRes> {

    /**
     * Used by onError both to locate the loading dialog to dismiss and to show the toast. It is
     * held for the callback's whole lifetime.
     */
    private Context context;

    public LawyerFieldCall(Context context) {
        this.context = context;
    }

    @Override
    public LawyerFieldRes parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToBean(result, LawyerFieldRes.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // The dialog is dismissed before the toast, so a failed request never leaves the loading
        // spinner on screen.
        LoadDialog.dismiss(context);
        // The text shown is "onError " plus e.getMessage(). If the message is null it reads
        // "onError null".
        ToastUtil.shortToast(context, "onError " + e.getMessage());
    }
}
