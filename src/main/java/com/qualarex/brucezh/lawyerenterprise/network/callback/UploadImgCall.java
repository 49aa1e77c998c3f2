/*
 * Parses a reply into one UploadRes and supplies a shared error path. On failure it dismisses the
 * loading dialog and shows the exception text, so subclasses implement only onResponse.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import android.content.Context;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.UploadRes;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.qualarex.brucezh.lawyerenterprise.widgets.dialog.LoadDialog;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class UploadImgCall extends Callback<UploadRes> {

    /**
     * Used by onError to close the dialog and show the toast, and kept as long as the callback
     * lives.
     */
    private Context context;

    public UploadImgCall(Context context) {
        this.context = context;
    }

    @Override
    public UploadRes parseNetworkResponse(Response response, int id) throws Exception {
        // Reads the one-shot body whole before mapping it onto UploadRes.
        String result = response.body().string();
        return JsonManager.jsonToBean(result, UploadRes.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Dismissing first ensures a failed upload does not leave the loading dialog on screen.
        LoadDialog.dismiss(context);
        // The text is "onError " plus e.getMessage(), with no colon, unlike the other error
        // toasts.
        ToastUtil.shortToast(context, "onError " + e.getMessage());
    }
}
