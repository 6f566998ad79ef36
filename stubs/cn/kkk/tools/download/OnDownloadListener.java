// Stand-in for the cn.kkk.tools helper library (no registry serves it): download callbacks, all
// on the main thread.
package cn.kkk.tools.download;

public interface OnDownloadListener {
    void downloadStart(int totalBytes);

    void downloadProgress(int downloadedBytes);

    void downloadEnd();
}
