/*
 * A runtime exception built from an integer error code, which the constructor passes to
 * setErrorCode.
 */
package com.zalnono.applocker.classes.fingerprint;

public class FingerprintException extends RuntimeException {

    public FingerprintException(int errorCode) {
        super();
        setErrorCode(errorCode);
    }

    public void setErrorCode(int errorCode) {
    }
}
