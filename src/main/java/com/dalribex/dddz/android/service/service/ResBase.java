/*
 * Response envelope whose typed payload Gson reads from the "content" key.
 */
package com.dalribex.dddz.android.service.service;

import com.google.gson.annotations.SerializedName;

public class ResBase<T> {
    @SerializedName("content")
    public T Content;
}
