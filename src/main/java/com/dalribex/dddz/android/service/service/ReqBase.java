/*
 * Generic request envelope that Gson writes under the "header" and "content" keys; the constructor
 * pre-creates an empty header.
 */
package com.dalribex.dddz.android.service.service;

import com.google.gson.annotations.SerializedName;

public class ReqBase<T> {
    @SerializedName("content")
    public T Content;

    @SerializedName("header")
    public ReqHeader Header;

    public ReqBase() {
        Header = new ReqHeader();
    }
}
