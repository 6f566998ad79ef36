/*
 * Process-wide holder for one ResultCallback. setCallback replaces any earlier callback, and
 * dispatchResult forwards a JSON string to it or drops the string when none is set. The holder
 * class creates the singleton on the first getInstance call.
 */
package com.veldeza.game.common.channels.baidu.adapter;

/**
 * 回调分发器
 */
public class CallbackDispatcher {

    private ResultCallback callback;

    private CallbackDispatcher() {
    }

    public static CallbackDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void dispatchResult(String json) {
        if (callback != null) {
            callback.onResult(json);
        }
    }

    private static class InstanceHolder {
        public static CallbackDispatcher instance = new CallbackDispatcher();
    }

}
