/*
 * Parses a reply into SendCodeResponse and is the only concrete class in this set, so it can be
 * used as is. Success and failure each end in a toast and nothing else.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import android.content.Context;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.SendCodeResponse;
import com.qualarex.brucezh.lawyerenterprise.utils.common.ToastUtil;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class SendCodeCall extends Callback<SendCodeResponse> {

    /**
     * Needed by both handlers to show toasts, and kept for the callback's lifetime.
     */
    private Context context;

    public SendCodeCall(Context context) {
        this.context = context;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // No loading dialog is dismissed here, unlike the other context-holding callbacks.
        ToastUtil.shortToast(context, "onError: " + e.getMessage());
    }

    @Override
    public SendCodeResponse parseNetworkResponse(Response response, int id) throws Exception {
        // Reads the one-shot body whole before mapping it onto SendCodeResponse.
        String result = response.body().string();
        return JsonManager.jsonToBean(result, SendCodeResponse.class);
    }

    @Override
    public void onResponse(SendCodeResponse response, int id) {
        // Shows the fixed "verification code sent successfully" text whenever parsing succeeds.
        // The response fields are not inspected.
        ToastUtil.shortToast(context, "验证码发送成功");
    }
}
