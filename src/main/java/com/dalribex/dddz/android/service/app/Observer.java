/*
 * Marker interface with no methods; implementing it only tags a type.
 */
package com.dalribex.dddz.android.service.app;

public interface Observer {
}
