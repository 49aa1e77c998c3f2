// Stand-in for okhttputils' GetBuilder: a GET request.
package com.zhy.http.okhttp.builder;

import okhttp3.RequestBody;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    protected String method() {
        return "GET";
    }

    @Override
    protected RequestBody body() {
        return null;
    }
}
