/*
 * Empty class with no fields, so it serializes to an empty JSON object.
 */
package com.dalribex.dddz.android.service.service;

public class ResHeader {
}
