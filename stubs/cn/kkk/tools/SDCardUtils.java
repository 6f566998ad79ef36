// Stand-in for the cn.kkk.tools helper library (no registry serves it): external storage root.
package cn.kkk.tools;

import android.os.Environment;

import java.io.File;

public class SDCardUtils {
    /**
     * Ends with a separator.
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
