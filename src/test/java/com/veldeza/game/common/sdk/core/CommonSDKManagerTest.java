/*
 * Checks that CommonSDKManager.newInstance always hands back one shared instance and that
 * initApplication sets the private field "channel", which is read back by reflection. With no
 * channel_class system property it expects a KkkSdk, with the property it expects the named class,
 * and with a name that can't be loaded it expects an IllegalStateException. tearDown clears the
 * property so one test's setting can't carry into the next.
 */
package com.veldeza.game.common.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.veldeza.game.common.channels.samsung.channel.SamsungChannel;
import com.veldeza.game.kkk.platform.KkkSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CommonSDKManagerTest {
    /**
     * Its getName gives the Outer$Inner binary form, and that string is what goes into the
     * property.
     */
    public static class OtherChannel extends SamsungChannel {
    }

    @After
    public void tearDown() {
        System.clearProperty("channel_class");
    }

    private Object channelFor(String property) {
        if (property != null) {
            System.setProperty("channel_class", property);
        }
        CommonSDKManager.newInstance().initApplication(RuntimeEnvironment.getApplication());
        return ReflectionHelpers.getField(CommonSDKManager.newInstance(), "channel");
    }

    @Test
    public void theChannelComesFromTheConfigOrFirstFromTheProperty() {
        assertSame(CommonSDKManager.newInstance(), CommonSDKManager.newInstance());
        assertEquals(KkkSdk.class, channelFor(null).getClass());
        // This re-runs initApplication on the same shared manager, so the channel set by the call
        // before must be replaced.
        assertEquals(OtherChannel.class, channelFor(OtherChannel.class.getName()).getClass());
    }

    @Test(expected = IllegalStateException.class)
    public void aChannelThatCannotBeLoadedStopsTheStart() {
        channelFor("com.example.NoSuchChannel");
    }
}
