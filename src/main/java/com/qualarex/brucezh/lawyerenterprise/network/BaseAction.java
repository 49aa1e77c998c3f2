/*
 * Gives network actions a shared base. JSON conversion is passed straight to JsonManager, and
 * request URLs are built by appending an API path and optional parameters to a domain read from a
 * system property. The constructor keeps the caller's context and the shared OkHttpManager
 * instance.
 */
package com.qualarex.brucezh.lawyerenterprise.network;

import android.content.Context;

import java.util.List;

public class BaseAction {

    /**
     * Read once when the class loads; if the app.domain property is unset, the built-in default is
     * used, which ends in a slash that api follows directly.
     */
    public static final String DOMAIN = System.getProperty("app.domain", "http://api.lawfirm-app.example/");

    private Context mContext;
    private OkHttpManager okHttpManager;

    public BaseAction(Context context) {
        this.mContext = context;
        this.okHttpManager = OkHttpManager.getOkHttpInstance();
    }

    public <T> T jsonToBean(String res, Class<T> clazz) throws HttpException {
        return JsonManager.jsonToBean(res, clazz);
    }

    public <T> List<T> jsonToList(String res, Class<T> clazz) throws HttpException {
        return JsonManager.jsonToList(res, clazz);
    }

    public String BeanTojson(Object obj) throws HttpException {
        return JsonManager.beanToJson(obj);
    }

    protected String getURL(String api) {
        return getURL(api, new String[0]);
    }

    /**
     * Each parameter is preceded by "&" unless the URL already ends with one, and no "?" is added
     * here. For example, api "list?a=1" with params "b=2" and "c=3" gives DOMAIN +
     * "list?a=1&b=2&c=3".
     */
    protected String getURL(String api, String... params) {
        StringBuilder url = new StringBuilder(DOMAIN).append(api);
        if (params != null) {
            for (String ps : params) {
                if (!url.toString().endsWith("&")) {
                    url.append("&");
                }
                url.append(ps);
            }
        }
        return url.toString();
    }
}
