/*
 * RxJava Subscriber base that ignores completion and only logs errors, so a subclass needs to
 * implement only onNext.
 */
package com.torbetra.unitylib.tracker;

import android.util.Log;

import rx.Subscriber;

public abstract class CommonSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("track subscriber", "error", e);
    }
}
