package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * Hands on the OCR reply as it came, a JSON array of lines; the screen turns it into text itself.
 */
public abstract class UploadOcrCall extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
