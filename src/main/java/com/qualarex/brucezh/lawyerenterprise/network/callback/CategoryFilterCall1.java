/*
 * Turns a response body into a list of first-level category items through JsonManager; being
 * abstract, it leaves result and error handling to each subclass.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.CategoryFilterRes1;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class CategoryFilterCall1 extends Callback<List<CategoryFilterRes1.CategoryItem1>> {

    @Override
    public List<CategoryFilterRes1.CategoryItem1> parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        // The whole body is held as one string before parsing.
        return JsonManager.jsonToList(result, CategoryFilterRes1.CategoryItem1.class);
    }
}
