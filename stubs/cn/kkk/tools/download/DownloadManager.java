// Stand-in for the cn.kkk.tools helper library (no registry serves it): downloads url into
// dirPath/fileName in threadCount byte ranges (one stream when the server takes no ranges).
// Callbacks run on the main thread; a failure is only logged.
package cn.kkk.tools.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.kkk.tools.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final int threadCount;
    private final String dirPath;
    private final String fileName;
    private final String url;
    private volatile OnDownloadListener listener;

    public DownloadManager(Context context, int threadCount, String dirPath, String fileName, String url) {
        this.threadCount = threadCount;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.url = url;
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the download on other threads and returns at once.
     */
    public void multiparThreadDownload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download();
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        }).start();
    }

    private void download() throws Exception {
        File dir = new File(dirPath);
        dir.mkdirs();
        final File file = new File(dir, fileName);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        final int total = connection.getContentLength();
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        final AtomicInteger done = new AtomicInteger();
        post(0, total);
        if (total <= 0 || threadCount < 2 || !"bytes".equalsIgnoreCase(connection.getHeaderField("Accept-Ranges"))) {
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            out.setLength(0);
            copy(connection, out, done);
            post(2, 0);
            return;
        }
        connection.disconnect();
        RandomAccessFile sized = new RandomAccessFile(file, "rw");
        sized.setLength(total);
        sized.close();
        final AtomicBoolean failed = new AtomicBoolean();
        Thread[] parts = new Thread[threadCount];
        int block = total / threadCount;
        for (int i = 0; i < threadCount; i++) {
            final int start = i * block;
            final int end = i == threadCount - 1 ? total - 1 : start + block - 1;
            parts[i] = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection part = (HttpURLConnection) new URL(url).openConnection();
                        part.setRequestProperty("Range", "bytes=" + start + "-" + end);
                        if (part.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                            throw new IOException("range refused: HTTP " + part.getResponseCode());
                        }
                        RandomAccessFile out = new RandomAccessFile(file, "rw");
                        out.seek(start);
                        copy(part, out, done);
                    } catch (Exception e) {
                        failed.set(true);
                        LogUtils.e(e);
                    }
                }
            });
            parts[i].start();
        }
        for (Thread part : parts) {
            part.join();
        }
        if (!failed.get()) {
            post(2, 0);
        }
    }

    /**
     * Copies the body into out, closes both and reports progress.
     */
    private void copy(HttpURLConnection connection, RandomAccessFile out, AtomicInteger done) throws IOException {
        try {
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                post(1, done.addAndGet(read));
            }
            in.close();
        } finally {
            out.close();
            connection.disconnect();
        }
    }

    /**
     * what: 0 start, 1 progress, 2 end. The listener is read when the callback runs.
     */
    private void post(final int what, final int value) {
        main.post(new Runnable() {
            @Override
            public void run() {
                OnDownloadListener l = listener;
                if (l == null) {
                    return;
                }
                if (what == 0) {
                    l.downloadStart(value);
                } else if (what == 1) {
                    l.downloadProgress(value);
                } else {
                    l.downloadEnd();
                }
            }
        });
    }
}
