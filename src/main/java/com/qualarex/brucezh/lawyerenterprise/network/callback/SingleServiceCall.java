/*
 * Parses a reply into a single AppointmentRes.AppointItem, which ServiceListCall parses as a list.
 * Subclasses implement the handlers.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.AppointmentRes;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class SingleServiceCall extends Callback<AppointmentRes.AppointItem> {
    @Override
    public AppointmentRes.AppointItem parseNetworkResponse(Response response, int id) throws Exception {
        // Consumes the one-shot body before jsonToBean maps it onto AppointItem.
        String result = response.body().string();
        return JsonManager.jsonToBean(result, AppointmentRes.AppointItem.class);
    }
}
