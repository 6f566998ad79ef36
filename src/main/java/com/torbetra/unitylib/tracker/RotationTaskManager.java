/*
 * Keeps one lazily created scheduler with 10 core threads that runs tasks on delays counted in
 * seconds. Each scheduled future is stored under its Runnable, so the same Runnable instance is
 * the key for stopping it later. Repeating tasks use a fixed delay, so each run starts
 * secondsDelay after the previous run finishes, not on a fixed clock. Scheduling the same Runnable
 * twice replaces the stored future, and the earlier schedule is then reachable through neither
 * stopTask nor stopAllTask. release cancels everything, shuts the pool down and clears the
 * singleton, so the next getInstance builds a fresh executor.
 */
package com.torbetra.unitylib.tracker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RotationTaskManager {
    private static final int MAX_THREAD_SIZE = 10;
    private static RotationTaskManager sInstance;
    private Map<Runnable, ScheduledFuture<?>> futures = new ConcurrentHashMap<>();
    private ScheduledThreadPoolExecutor threadPoolExecutor = new ScheduledThreadPoolExecutor(MAX_THREAD_SIZE);

    private RotationTaskManager() {

    }

    public static RotationTaskManager getInstance() {
        // Double-checked creation: the lock is taken only while no instance exists, and the second
        // check stops two threads that both saw null from creating two schedulers.
        if (sInstance == null) {
            synchronized (RotationTaskManager.class) {
                if (sInstance == null) {
                    sInstance = new RotationTaskManager();
                }
            }
        }
        return sInstance;
    }

    public void addTaskAndRun(Runnable command, long secondsDelay) {
        // The initial delay is 0, so the first run starts at once on a pool thread.
        ScheduledFuture<?> future = threadPoolExecutor.scheduleWithFixedDelay(command, 0, secondsDelay, TimeUnit.SECONDS);
        futures.put(command, future);
    }

    public void addOneshotTaskAndRun(Runnable command, long secondsDelay) {
        //scheduled() only once
        ScheduledFuture<?> future = threadPoolExecutor.schedule(command, secondsDelay, TimeUnit.SECONDS);
        futures.put(command, future);
    }

    public void addTaskAndRun(Runnable command, long initSecondDelay, long secondsDelay) {
        ScheduledFuture<?> future = threadPoolExecutor.scheduleWithFixedDelay(command, initSecondDelay, secondsDelay, TimeUnit.SECONDS);
        futures.put(command, future);
    }

    // 核平所有任务：正常、非正常
    public void stopAllTask(boolean mayInterruptIfRunning) {
        for (ScheduledFuture<?> future : futures.values()) {
            if (null != future && !future.isCancelled()) {
                future.cancel(mayInterruptIfRunning);
            }
        }
        // 立即移除所有取消任务
        threadPoolExecutor.purge();
    }

    public void stopTask(Runnable command) {
        // An unknown Runnable is ignored; a known one is cancelled with interruption and then
        // removed from the map.
        if (futures.containsKey(command)) {
            ScheduledFuture<?> future = futures.get(command);
            if (null != future) {
                // 取消某个任务
                if (null != future && !future.isCancelled()) {
                    future.cancel(true);
                }
            }
            futures.remove(command);
        }
    }

    public void release() {
        stopAllTask(true);
        // shutdown stops new scheduling but lets a run already in progress finish.
        threadPoolExecutor.shutdown();
        futures.clear();
        sInstance = null;
    }

}
