/*
 * Detects a second call from the same call site within one second, keeping the last call time per
 * site in a shared static map; the method is synchronized on the class.
 */
package com.veldeza.game.common.sdk.f;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName CallRateLimiter
 * @Description Limit the rate that a particular call can occur.
 */

public class CallRateLimiter {
    private static Map<String, Long> callTimes = new HashMap<>();

    /**
     * 判断当前调用是否是重复调用
     *
     * @return true，为间隙小于1秒重复调用；否则false；
     */
    public synchronized static boolean isRepeatedCall() {
        if (callTimes.size() > 1000) {
            callTimes.clear();
        }
        // Element 1 is the direct caller, so the key is that caller's file name plus its line
        // number.
        StackTraceElement stackTraceElement = new Throwable().getStackTrace()[1];
        String uniqueness = stackTraceElement.getFileName() + stackTraceElement.getLineNumber();
        Long lastCallTime = callTimes.get(uniqueness);
        long currentTime = System.currentTimeMillis();
        callTimes.put(uniqueness, currentTime);
        // The first call from a site yields false, since epoch milliseconds exceed 1000.
        return lastCallTime == null ? currentTime <= 1000 : currentTime - lastCallTime <= 1000;
    }
}
