/*
 * Empty interface; it declares no methods, so implementing it costs nothing.
 */
package com.flurry.android;

public interface ResultCallback {
}
