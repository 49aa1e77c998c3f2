package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.ToDoListResponse;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class ToDoListCall extends Callback<List<ToDoListResponse.ToDoListBean>> {
    @Override
    public List<ToDoListResponse.ToDoListBean> parseNetworkResponse(Response response, int id) throws Exception {
        // Consumes the body; read it only once.
        String result = response.body().string();
        return JsonManager.jsonToList(result, ToDoListResponse.ToDoListBean.class);
    }
}
