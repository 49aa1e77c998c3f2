// Stand-in for okhttputils' OkHttpRequestBuilder: the url and headers shared by every request kind.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {

    protected String url;
    protected Headers.Builder headers = new Headers.Builder();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String val) {
        headers.add(key, val);
        return (T) this;
    }

    public RequestCall build() {
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        String method = method();
        RequestBody body = body();
        Request request = new Request.Builder()
                .url(url)
                .headers(headers.build())
                .method(method, body)
                .build();
        return new RequestCall(request);
    }

    protected abstract String method();

    /** The body to send, or null for a request without one. */
    protected abstract RequestBody body();
}
