/*
 * Parses a reply into a list of ServiceTimeRes.TimeHistoryItem and supplies a shared error path.
 * On error it closes the loading dialog and shows the exception message, so subclasses write only
 * onResponse.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import android.content.Context;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.ServiceTimeRes;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public abstract class ServiceTimeHistoryCall extends Callback<List<ServiceTimeRes.TimeHistoryItem>> {
    /**
     * Used by onError to find the loading dialog and show the toast, and held for the callback's
     * lifetime.
     */
    private Context context;

    public ServiceTimeHistoryCall(Context context) {
        this.context = context;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Closing the dialog comes first, so a failed request never leaves the loading indicator
        // showing.
        LoadDialog.dismiss(context);
        // Prefixes "onError: " to e.getMessage(). A null message prints as "null".
        ToastUtil.shortToast(context, "onError: " + e.getMessage());
    }

    @Override
    public List<ServiceTimeRes.TimeHistoryItem> parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        // Consumes the one-shot body, then maps each element to TimeHistoryItem.
        return JsonManager.jsonToList(result, ServiceTimeRes.TimeHistoryItem.class);
    }
}
