/*
 * Stand-in for the Shenqi ad SDK, which cannot be had here: the project's listener of the init
 * answer (state 0 ready).
 */
package com.shenqi.sdk.listener;

public interface IInitListener {
    void onInit(int state, String errorInfo);
}
