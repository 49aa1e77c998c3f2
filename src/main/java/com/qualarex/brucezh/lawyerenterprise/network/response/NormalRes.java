/*
 * Reply carrying a status Code and a Data object whose only field is a Path; Code is 0 and Data is
 * null until filled.
 */
package com.qualarex.brucezh.lawyerenterprise.network.response;

import java.io.Serializable;

/**
 * A Code and Data reply.
 */
public class NormalRes implements Serializable {

    private int Code;
    private DataBean Data;

    public int getCode() {
        return Code;
    }

    public DataBean getData() {
        return Data;
    }

    public static class DataBean implements Serializable {

        private String Path;

        public String getPath() {
            return Path;
        }
    }
}
