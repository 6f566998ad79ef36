/*
 * Runnable the scheduler runs each tick. The class lock covers only setting up the Rx chain; the
 * query and upload run later on the io scheduler.
 */
package com.torbetra.unitylib.tracker;

public class UploadTrackerTask implements Runnable {
    private static final String TAG = UploadTrackerTask.class.getSimpleName();

    @Override
    public void run() {

        synchronized (UploadTrackerTask.class) {
            TrackerHelper.uploadTrackInfoIfNeed();
        }

    }
}
