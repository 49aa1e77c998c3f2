// Stand-in for okhttputils' OtherRequestBuilder: a request of the given method with a given body (PATCH).
package com.zhy.http.okhttp.builder;

import okhttp3.RequestBody;

public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {

    private final String method;
    private RequestBody requestBody;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    protected String method() {
        return method;
    }

    @Override
    protected RequestBody body() {
        return requestBody;
    }
}
