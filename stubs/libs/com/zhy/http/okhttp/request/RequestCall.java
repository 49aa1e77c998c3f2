// Stand-in for okhttputils' RequestCall: runs a built request and delivers the outcome to a Callback.
package com.zhy.http.okhttp.request;

import android.os.Handler;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    /**
     * Sends the request on okhttp's threads. The body is parsed there; onResponse and onError are
     * posted to the main thread. A non-2xx reply and an exception from the parse go to onError.
     */
    @SuppressWarnings("unchecked")
    public void execute(Callback callback) {
        final int id = 0;
        final Handler main = OkHttpUtils.getMainHandler();
        OkHttpUtils.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                sendError(main, callback, call, e, id);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (call.isCanceled()) {
                        sendError(main, callback, call, new IOException("Canceled!"), id);
                        return;
                    }
                    if (!callback.validateReponse(response, id)) {
                        sendError(main, callback, call,
                                new IOException("request failed , reponse's code is : " + response.code()), id);
                        return;
                    }
                    final Object result = callback.parseNetworkResponse(response, id);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    sendError(main, callback, call, e, id);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private static void sendError(Handler main, final Callback cb, final Call call, final Exception e,
                                  final int id) {
        main.post(new Runnable() {
            @Override
            public void run() {
                cb.onError(call, e, id);
            }
        });
    }
}
