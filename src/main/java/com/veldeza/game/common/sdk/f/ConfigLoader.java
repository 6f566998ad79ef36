/*
 * Parses key=value lines from the 3k_config.ini asset into a JSONObject, and falls back to a file
 * of the same name at the external storage root when reading the asset throws. Blank lines and
 * lines starting with '#' are skipped, keys and values are trimmed, and an empty result is logged.
 */
package com.veldeza.game.common.sdk.f;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.kkk.tools.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * @ClassName ConfigLoader
 * @Description Reads the key-value pairs of 3k_config.ini and returns them.
 */

public class ConfigLoader {
    /**
     * Maps null as well as empty input to ""; any other string comes back unchanged.
     */
    public static String emptyToDefault(String value) {
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        return value;
    }

    /**
     * 读取3k_config.ini文件，并返回JSONObject对象
     */
    public static JSONObject loadConfig(Context context) {
        JSONObject config = new JSONObject();
        InputStream stream = null;
        BufferedReader reader = null;
        try {
            stream = context.getResources().getAssets().open("3k_config.ini");
            reader = new BufferedReader(new InputStreamReader(stream));
            while (true) {
                String ret = reader.readLine();
                // readLine returns null at end of file; a blank line is skipped. Only lines with
                // "#" in the first column are comments.
                if (!TextUtils.isEmpty(ret)) {
                    // 跳过注释行
                    if (ret.startsWith("#")) {
                        continue;
                    }
                    // The limit of 2 keeps later '=' signs in the value: "url=a=b" gives key "url"
                    // and value "a=b". A line with no '=' has no split[1] and throws, which sends
                    // control to the external-file fallback.
                    String[] split = ret.trim().split("=", 2);
                    config.put(split[0].trim(), split[1].trim());
                } else if (ret == null) {
                    break;
                }
            }
            return config;
        } catch (Exception e) {
            e.printStackTrace();
            // 尝试外部存储路径
            try {
                // Entries already read from the asset stay in config, so the fallback adds to
                // them.
                File file = new File(Environment.getExternalStorageDirectory(), "3k_config.ini");
                reader = new BufferedReader(new FileReader(file));
                while (true) {
                    String ret = reader.readLine();
                    if (!TextUtils.isEmpty(ret)) {
                        // 跳过注释行
                        if (ret.startsWith("#")) {
                            continue;
                        }
                        String[] split = ret.split("=", 2);
                        config.put(split[0].trim(), split[1].trim());
                    } else if (ret == null) {
                        break;
                    }
                }
                return config;
            } catch (Exception e1) {
            }
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
            }
            // This also runs after either return, so the warning appears whenever neither source
            // gave any entry.
            if (config.length() == 0) {
                LogUtils.e("无法检测到3k_config.ini文件或者文件内容为空!");
            }
        }
        // Reached only when both sources failed; the result may be empty or hold partial entries.
        return config;
    }
}
