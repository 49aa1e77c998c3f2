/*
 * Parses a reply into a list of AppointmentRes.AppointItem. SingleServiceCall parses the same item
 * type as one object. Subclasses supply both handlers.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.AppointmentRes;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class ServiceListCall extends Callback<List<AppointmentRes.AppointItem>> {

    @Override
    public List<AppointmentRes.AppointItem> parseNetworkResponse(Response response, int id) throws Exception {
        // The whole body is consumed once, then jsonToList builds one AppointItem per array
        // element.
        String result = response.body().string();
        return JsonManager.jsonToList(result, AppointmentRes.AppointItem.class);
    }
}
