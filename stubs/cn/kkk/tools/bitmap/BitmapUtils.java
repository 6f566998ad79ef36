// Stand-in for the cn.kkk.tools helper library (no registry serves it): bitmap decoding and
// encoding.
package cn.kkk.tools.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.kkk.tools.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * Decodes and closes the stream.
     */
    public static Bitmap getBitmap(InputStream in) {
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                LogUtils.e(e);
            }
        }
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Returns a new bitmap, scaled down until bitmap2Bytes gives at most maxKb kilobytes; the
     * input is left as it is.
     */
    public static Bitmap imageCompressL(Bitmap bitmap, double maxKb) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        int size = bitmap2Bytes(result).length;
        while (size > maxKb * 1024 && result.getWidth() > 1 && result.getHeight() > 1) {
            double scale = Math.sqrt(maxKb * 1024 / size) * 0.9;
            Bitmap smaller = Bitmap.createScaledBitmap(result, Math.max(1, (int) (result.getWidth() * scale)),
                    Math.max(1, (int) (result.getHeight() * scale)), true);
            result.recycle();
            result = smaller;
            size = bitmap2Bytes(result).length;
        }
        return result;
    }
}
