package com.dalribex.dddz.android.service;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Permission name string; it must match the name declared in the app manifest.
     */
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.dalribex.dddz.android.service.permission.JPUSH_MESSAGE";
    }
}
