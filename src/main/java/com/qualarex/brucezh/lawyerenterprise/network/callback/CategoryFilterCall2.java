/*
 * Same shape as the first category call but for second-level category items: the body is read into
 * a string and mapped to a list by JsonManager.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.CategoryFilterRes2;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class CategoryFilterCall2 extends Callback<List<CategoryFilterRes2.CategoryItem2>> {

    @Override
    public List<CategoryFilterRes2.CategoryItem2> parseNetworkResponse(Response response, int id) throws Exception {
        String result = response.body().string();
        // Subclasses receive this list in onResponse.
        return JsonManager.jsonToList(result, CategoryFilterRes2.CategoryItem2.class);
    }
}
