/*
 * Runs the submit flow for the service telephone screen. The reply is parsed into
 * CommitServiceTelRes, and both callbacks close the loading dialog before showing a toast. On
 * success the parsed object is not inspected: the activity is given RESULT_OK with an Intent
 * naming ServiceListActivity and is then finished, returning control to whichever screen started
 * it.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qualarex.brucezh.lawyerenterprise.activities.ServiceListActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.ServiceTelActivity;
import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.CommitServiceTelRes;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class CommitServiceTelCall extends Callback<CommitServiceTelRes>{

    private Context context;
    /**
     * The screen that onResponse sets a result on and then finishes.
     */
    private ServiceTelActivity activity;

    public CommitServiceTelCall(Context context, ServiceTelActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public CommitServiceTelRes parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        return JsonManager.jsonToBean(result, CommitServiceTelRes.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        LoadDialog.dismiss(context);
        ToastUtil.shortToast(context, "onError: " + e.getMessage());
    }

    @Override
    public void onResponse(CommitServiceTelRes response, int id) {
        LoadDialog.dismiss(context);
        ToastUtil.shortToast(context, "提交成功");
        Intent intent = new Intent(context, ServiceListActivity.class);
        // setResult comes before finish so that the result reaches the activity that started this
        // screen.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
