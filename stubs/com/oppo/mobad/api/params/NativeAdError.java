/*
 * Stand-in for the Oppo mobile ads SDK, which cannot be had here: why an ad did not load, its
 * code and message in its text (code=1003: no ad; code=-1: unknown error).
 */
package com.oppo.mobad.api.params;

public class NativeAdError {
    private final int code;
    private final String msg;

    public NativeAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "NativeAdError{code=" + code + ", msg=" + msg + "}";
    }
}
