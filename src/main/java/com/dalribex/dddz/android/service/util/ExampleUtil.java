/*
 * Delegates to Utils.isEmpty, so both helpers judge text the same way.
 */
package com.dalribex.dddz.android.service.util;

/**
 * Helper for the push receiver.
 */
public class ExampleUtil {

    /**
     * Null, empty or blank text counts as empty.
     */
    public static boolean isEmpty(String s) {
        return Utils.isEmpty(s);
    }
}
