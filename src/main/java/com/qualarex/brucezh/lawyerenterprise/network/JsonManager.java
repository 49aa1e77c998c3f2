/*
 * Wraps one shared Gson instance in three static calls. Any exception Gson throws becomes a
 * checked HttpException that names the target type, so callers catch parse and write errors in one
 * place.
 */
package com.qualarex.brucezh.lawyerenterprise.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Turns JSON bodies into beans and back with Gson. Keys match the bean field names as they are.
 */
public class JsonManager {

    /**
     * Gson is thread-safe, so one static instance serves every call.
     */
    private static final Gson gson = new Gson();

    public static <T> T jsonToBean(String json, Class<T> clazz) throws HttpException {
        try {
            // A null or empty string gives null rather than an exception, so a caller must still
            // check the result.
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            throw new HttpException("Cannot parse " + clazz.getSimpleName(), e);
        }
    }

    public static <T> List<T> jsonToList(String json, Class<T> clazz) throws HttpException {
        try {
            // Builds List of clazz at run time because generics are erased. For LawInfoRes this
            // gives List of LawInfoRes; a plain List.class would give map elements instead of
            // beans.
            return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (Exception e) {
            throw new HttpException("Cannot parse a list of " + clazz.getSimpleName(), e);
        }
    }

    public static String beanToJson(Object obj) throws HttpException {
        try {
            return gson.toJson(obj);
        } catch (Exception e) {
            throw new HttpException("Cannot write JSON", e);
        }
    }
}
