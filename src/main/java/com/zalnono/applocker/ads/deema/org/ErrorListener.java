/*
 * Receives exception messages when NativeLoader fails to read part of an ad response.
 */
package com.zalnono.applocker.ads.deema.org;

public interface ErrorListener {
    void onError(String message);
}
