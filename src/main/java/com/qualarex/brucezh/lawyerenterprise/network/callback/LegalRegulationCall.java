/*
 * Parses a reply into a list of LegalRegulationResponse.LegalRegulationBean. Subclasses must
 * implement onResponse and onError to use the list.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.LegalRegulationResponse;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class LegalRegulationCall extends Callback<List<LegalRegulationResponse.LegalRegulationBean>> {
    @Override
    public List<LegalRegulationResponse.LegalRegulationBean> parseNetworkResponse(Response response, int id) throws Exception {
        // The body is consumed once as text and then parsed into the element class named on the
        // next line.
        String result = response.body().string();
        return JsonManager.jsonToList(result, LegalRegulationResponse.LegalRegulationBean.class);
    }
}
