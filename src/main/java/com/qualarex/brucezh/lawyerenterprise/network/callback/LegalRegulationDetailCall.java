/*
 * Parses a reply into one RegulationDetailResponse object and leaves both result handlers to
 * subclasses.
 */
package com.qualarex.brucezh.lawyerenterprise.network.callback;

import com.qualarex.brucezh.lawyerenterprise.network.JsonManager;
import com.qualarex.brucezh.lawyerenterprise.network.response.RegulationDetailResponse;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class LegalRegulationDetailCall extends Callback<RegulationDetailResponse> {

    @Override
    public RegulationDetailResponse parseNetworkResponse(Response response, int id) throws Exception {
        // The full body is read into a string, which closes the one-shot stream for any later
        // reader.
        String result = response.body().string();
        return JsonManager.jsonToBean(result, RegulationDetailResponse.class);
    }
}
