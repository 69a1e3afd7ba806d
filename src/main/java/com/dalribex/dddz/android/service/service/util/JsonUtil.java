/*
 * Wraps one shared Gson instance behind a static generic fromJson that maps a reply string onto
 * the given class.
 */
package com.dalribex.dddz.android.service.service.util;

import com.google.gson.Gson;

/**
 * Parses the server's JSON replies into the model classes.
 */
public class JsonUtil
{
    /**
     * Shared by all calls; a Gson instance keeps no per-call state.
     */
    private static final Gson GSON = new Gson();

    /**
     * A reply that is not JSON, such as SoapUtil's error text, throws the unchecked
     * JsonSyntaxException; null or empty input gives null.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
