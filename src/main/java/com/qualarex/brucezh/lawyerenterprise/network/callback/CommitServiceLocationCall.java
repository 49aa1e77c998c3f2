/*
 * Handles the whole submit cycle for the service location screen. The body is parsed into
 * EmptyRes, and on both success and failure the loading dialog is closed and a toast is shown. On
 * success it also sets RESULT_OK on the given activity and finishes it, so the screen that started
 * it can react.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qualarex.brucezh.lawyerenterprise.activities.ServiceListActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ServiceLocationActivity;
import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.EmptyRes;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class CommitServiceLocationCall extends Callback<EmptyRes>{

    private Context context;
    /**
     * Held so that onResponse can set this screen's result and close it.
     */
    private ServiceLocationActivity activity;

    public CommitServiceLocationCall(Context context, ServiceLocationActivity activity) {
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
        ToastUtil.shortToast(context, "onError " + e.getMessage());
    }

    @Override
    public void onResponse(EmptyRes response, int id) {
        LoadDialog.dismiss(context);
        ToastUtil.shortToast(context, "提交成功");
        // The Intent names ServiceListActivity but carries no extras, so the starting screen only
        // learns RESULT_OK.
        activity.setResult(Activity.RESULT_OK, new Intent(context, ServiceListActivity.class));
        activity.finish();
    }
}
