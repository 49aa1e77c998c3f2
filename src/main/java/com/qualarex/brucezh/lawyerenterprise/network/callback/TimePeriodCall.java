/*
 * Parses a reply into a list of TimePeriodRes.ItemBean and supplies a shared error path. On
 * failure it dismisses the loading dialog and toasts the message, so subclasses need only
 * onResponse.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import android.content.Context;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.TimePeriodRes;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public abstract class TimePeriodCall extends Callback<List<TimePeriodRes.ItemBean>> {
    /**
     * Used by onError to dismiss the dialog and show the toast, and held for the callback's
     * lifetime.
     */
    private Context context;

    public TimePeriodCall(Context context) {
        this.context = context;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // The dialog goes before the toast, so a failed request does not leave the spinner
        // visible.
        LoadDialog.dismiss(context);
        // The toast text is "onError: " plus the exception message, or "null" when the message is
        // absent.
        ToastUtil.shortToast(context, "onError: " + e.getMessage());
    }

    @Override
    public List<TimePeriodRes.ItemBean> parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        // Parses the one-shot body text into one ItemBean per array element.
        return JsonManager.jsonToList(result, TimePeriodRes.ItemBean.class);
    }
}
