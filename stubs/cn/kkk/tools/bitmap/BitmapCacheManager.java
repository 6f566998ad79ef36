// Stand-in for the cn.kkk.tools helper library (no registry serves it): image loading with one
// memory and disk cache shared by every instance. A memory hit is set at once; otherwise the image
// is fetched off the main thread and set on it, if the view still wants that url.
package cn.kkk.tools.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import cn.kkk.tools.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapCacheManager {
    private static final LruCache<String, Bitmap> MEMORY =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount() / 1024;
                }
            };
    /** The url each view waits for; touched on the main thread only. */
    private static final Map<ImageView, String> WANTED = new WeakHashMap<>();
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final File diskDir;

    public BitmapCacheManager(Context context) {
        diskDir = new File(context.getCacheDir(), "kkk_bitmap");
    }

    public void loadImage(final ImageView imageView, final String url) {
        WANTED.put(imageView, url);
        Bitmap cached = MEMORY.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            return;
                        }
                        MEMORY.put(url, bitmap);
                        if (url.equals(WANTED.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * From the disk cache, else downloaded into it; null on failure.
     */
    private Bitmap load(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            File file = new File(diskDir, new BigInteger(1, digest).toString(16));
            if (!file.exists()) {
                diskDir.mkdirs();
                File part = new File(diskDir, file.getName() + ".part");
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(part);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.close();
                in.close();
                connection.disconnect();
                part.renameTo(file);
            }
            return BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
    }
}
