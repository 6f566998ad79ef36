/*
 * Tests MetaDataReader's typed reads of the application's meta-data Bundle. setUp puts the Bundle
 * into the package info that the Robolectric package manager keeps for this app. The tests then
 * expect that a string is read as it is, that an Integer comes back as an int or as its decimal
 * text, that a numeric string is parsed to an int, that a boolean is read, and that a missing key
 * gives "", 0 and false instead of failing.
 */
package com.veldeza.game.common.sdk.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MetaDataReaderTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // As the manifest's <meta-data> entries arrive: a numeric android:value comes as an Integer.
        Bundle metaData = new Bundle();
        metaData.putString("CONSOLE_GAME_CHANNEL_NAME", "taptap");
        metaData.putInt("app_id", 105);
        // The text "123" is stored here, not an Integer, so readsAnIntGivenAsAString shows that
        // getMetaDataInt parses strings as well.
        metaData.putString("app_key", "123");
        metaData.putBoolean("is_offline_game", true);
        // This edits the package info the shadow package manager hands out, so lookups of the
        // application info through it return this Bundle.
        shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
    }

    @Test
    public void readsAString() {
        assertEquals("taptap", MetaDataReader.getMetaDataString(context, "CONSOLE_GAME_CHANNEL_NAME"));
    }

    @Test
    public void readsAnInt() {
        assertEquals(105, MetaDataReader.getMetaDataInt(context, "app_id"));
        // The stored Integer 105 read as a string comes back as "105", so the string read converts
        // values and isn't limited to stored strings.
        assertEquals("105", MetaDataReader.getMetaDataString(context, "app_id"));
    }

    @Test
    public void readsAnIntGivenAsAString() {
        assertEquals(123, MetaDataReader.getMetaDataInt(context, "app_key"));
    }

    @Test
    public void readsABoolean() {
        assertTrue(MetaDataReader.getMetaDataBoolean(context, "is_offline_game"));
    }

    @Test
    public void absentKeysGiveEmptyZeroAndFalse() {
        assertEquals("", MetaDataReader.getMetaDataString(context, "absent"));
        assertEquals(0, MetaDataReader.getMetaDataInt(context, "absent"));
        assertFalse(MetaDataReader.getMetaDataBoolean(context, "absent"));
    }
}
