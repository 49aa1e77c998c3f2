/*
 * Lazily created singleton: the holder class is only initialised on the first getOkHttpInstance
 * call, and the JVM makes that initialisation thread-safe.
 */
package com.qualarex.brucezh.lawyerenterprise.network;

public class OkHttpManager {

    private static class OkHttpSingletonHolder {
        private static final OkHttpManager OK_HTTP_MANAGER_INSTANCE = new OkHttpManager();
    }

    private OkHttpManager() {

    }

    public static OkHttpManager getOkHttpInstance() {
        return OkHttpSingletonHolder.OK_HTTP_MANAGER_INSTANCE;
    }
}
