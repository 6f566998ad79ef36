/*
 * Checks that CallRateLimiter.isRepeatedCall gives false for a site's first call and true for a
 * second call from the same site soon after. A call from another site must not count as a repeat.
 */
package com.veldeza.game.common.sdk.f;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallRateLimiterTest {

    // Each call site is one line; the limiter keys on the caller's file and line.
    private static boolean siteA() {
        return CallRateLimiter.isRepeatedCall();
    }

    private static boolean siteB() {
        return CallRateLimiter.isRepeatedCall();
    }

    private static boolean siteC() {
        return CallRateLimiter.isRepeatedCall();
    }

    @Test
    public void secondCallFromOneSiteWithinASecondIsRepeated() {
        assertFalse(siteA());
        assertTrue(siteA());
    }

    @Test
    public void callSitesAreLimitedApart() {
        // Each test uses its own sites, so whatever order the runner picks, no earlier test has
        // already made a first call here.
        assertFalse(siteB());
        assertFalse(siteC());
    }
}
