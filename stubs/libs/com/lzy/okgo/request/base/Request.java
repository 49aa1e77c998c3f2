// Stand-in for OkGo's Request: the url and method of a request, built into an okhttp3 request.
package com.lzy.okgo.request.base;

public abstract class Request<T, R extends Request> {

    protected final String url;

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public abstract okhttp3.Request generateRequest();
}
