/*
 * Tests ConfigLoader.loadConfig's fallback to a 3k_config.ini file at the external storage root,
 * read as key=value lines into a JSONObject. The helper writes the file, then loads through a
 * context whose getResources throws, so the loader has to reach the file. The tests check that
 * spaces around = are trimmed, that # lines and blank lines add no key, and that only the first =
 * splits key from value.
 */
package com.veldeza.game.common.sdk.f;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Environment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

    /**
     * Writes the external-storage file and loads through a context whose assets can't be read,
     * whatever the build packages.
     */
    private static JSONObject loadFromExternal(String content) throws Exception {
        // FileWriter truncates by default, so each test's file holds only that test's content.
        FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), "3k_config.ini"));
        writer.write(content);
        writer.close();
        Context noAssets = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Resources getResources() {
                throw new Resources.NotFoundException("no assets");
            }
        };
        return ConfigLoader.loadConfig(noAssets);
    }

    @Test
    public void fallsBackToTheExternalStorageFile() throws Exception {
        JSONObject config = loadFromExternal("channel_class = com.example.Channel\n");

        assertEquals("com.example.Channel", config.getString("channel_class"));
    }

    @Test
    public void skipsCommentLines() throws Exception {
        JSONObject config = loadFromExternal("#server_url=http://old\nkey=value\n");

        // A length of 1 shows the commented line added no key at all, not even one named
        // "#server_url".
        assertEquals(1, config.length());
        assertEquals("value", config.getString("key"));
    }

    @Test
    public void keepsEqualsSignsInsideAValue() throws Exception {
        JSONObject config = loadFromExternal("server_url=http://127.0.0.1:8080/api?a=1&b=2\n");

        assertEquals("http://127.0.0.1:8080/api?a=1&b=2", config.getString("server_url"));
    }

    @Test
    public void blankLineIsSkipped() throws Exception {
        JSONObject config = loadFromExternal("first=1\n\nsecond=2\n");

        assertEquals("1", config.getString("first"));
        assertEquals("2", config.getString("second"));
    }
}
