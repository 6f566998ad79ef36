/*
 * Queues events in a local SQLite table and sends them to the server in batches. Events enter
 * through saveTrackInfo, which stamps the time and inserts a row. The periodic upload task calls
 * uploadTrackInfoIfNeed, which reads up to MAXCOUNT rows, decides whether to send them, formats
 * and posts them, then deletes them. State is shared statically: mContext must be set by init
 * before any database call, countSendTime counts the seconds spent waiting for a full batch, and
 * sCoapConfig, received from the server, picks the batch format.
 */
package com.torbetra.unitylib.tracker;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torbetra.unitylib.tracker.bean.CoapConfig;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TrackerHelper {

    private static Context mContext;
    /**
     * Seconds waited so far without a full batch; it rises by MAXSECOND on each skipped poll and
     * drops to 0 whenever a batch is released.
     */
    private static long countSendTime = 0l;
    private static CoapConfig sCoapConfig;

    public static void setCoapConfig(CoapConfig coapConfig) {
        sCoapConfig = coapConfig;
    }


    public static void uploadTrackInfoIfNeed() {
        doUploadTrackInfoIfNeed();
    }

    private static void doUploadTrackInfoIfNeed() {
        queryTrackInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new CommonSubscriber<List<TrackMsgInfo>>() {
                    @Override
                    public void onNext(List<TrackMsgInfo> trackMsgInfos) {
                        if (null == trackMsgInfos || trackMsgInfos.isEmpty()) {
                            //nothing to do
                        } else {
                            // The unindexed format is used only when a config arrived and its
                            // isShowUploadIndex equals the string "false"; with no config the
                            // indexed format is used.
                            if (sCoapConfig != null && "false".equals(sCoapConfig.isShowUploadIndex)) {
                                handleDataWithoutUploadIndex(trackMsgInfos);
                            } else {
                                try {
                                    handleDataWithUploadIndex(trackMsgInfos);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    static Observable.Transformer<String, Boolean> saveTrackInfo() {
        return new Observable.Transformer<String, Boolean>() {
            @Override
            public Observable<Boolean> call(Observable<String> observable) {

                return observable
                        .flatMap(new Func1<String, Observable<TrackMsgInfo>>() {
                            @Override
                            public Observable<TrackMsgInfo> call(String s) {
                                // An empty message emits nothing, so no row is written and no
                                // Boolean comes out for it.
                                if (TextUtils.isEmpty(s)) {
                                    return Observable.empty();
                                }

                                TrackMsgInfo trackMsgInfo = new TrackMsgInfo();
                                trackMsgInfo.setEventInfoMsg(s)
                                        .setEventInfoTime(System.currentTimeMillis() + "");
                                return Observable.just(trackMsgInfo);
                            }
                        })
                        .flatMap(new Func1<TrackMsgInfo, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(TrackMsgInfo trackMsgInfo) {
                                try {
                                    TrackerSQLiteManager sqLiteManager = TrackerSQLiteManager.getInstance(mContext);
                                    Dao<TrackMsgInfo, Integer> trackMsgInfoDao = sqLiteManager.getDao(TrackMsgInfo.class);
                                    long res = trackMsgInfoDao.create(trackMsgInfo);

                                    // Emits true only when the insert reports exactly one row; any
                                    // other count, or an exception, emits false.
                                    if (1 == res) {
                                        return Observable.just(true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return Observable.just(false);
                                }
                                return Observable.just(false);
                            }
                        });
            }
        };

    }

    static Observable<List<TrackMsgInfo>> queryTrackInfo() {
        return Observable.fromCallable(new Callable<List<TrackMsgInfo>>() {
            @Override
            public List<TrackMsgInfo> call() {
                try {
                    TrackerSQLiteManager sqLiteManager = TrackerSQLiteManager.getInstance(mContext);
                    Dao<TrackMsgInfo, Integer> trackMsgInfoDao = sqLiteManager.getDao(TrackMsgInfo.class);
                    // Reads at most MAXCOUNT (10) rows, in the order the database returns them.
                    List<TrackMsgInfo> list = trackMsgInfoDao.queryBuilder().limit((long) TrackerConfig.MAXCOUNT).query();

                    Log.e("track query", " get database num " + (null == list ? "0" : list.size() + ""));

                    // A full batch of 10 skips the wait check and is sent at once. A short or
                    // empty batch is held back: with MAXSECOND 10 and SENDREST 60, seven skipped
                    // polls raise the counter to 70, and on the eighth poll isCanSendRest sees 70
                    // > 60, resets it and lets the short batch through.
                    if (null != list && list.size() < TrackerConfig.MAXCOUNT && !isCanSendRest()) {
                        countSendTime += TrackerConfig.MAXSECOND;
                        return null;
                    }
                    countSendTime = 0l;

                    // The & evaluates both sides, so list.size() is always called.
                    boolean isDelete = (null != list) & (list.size() > 0);

                    if (isDelete) {
                        List<TrackMsgInfo> temp = new ArrayList<>();
                        String tempTime = null;
                        long diff = 0l;
                        for (Iterator<TrackMsgInfo> iterator = list.iterator(); iterator.hasNext(); ) {
                            TrackMsgInfo trackMsgInfo = iterator.next();
                            tempTime = trackMsgInfo.getEventInfoTime();
                            // Age in milliseconds since the row was stored; rows older than EXPIRE
                            // (seven days) are collected for deletion.
                            diff = System.currentTimeMillis() - Long.parseLong(tempTime);
                            if (diff > TrackerConfig.EXPIRE) {
                                temp.add(trackMsgInfo);
                            }
                        }
                        // When any row in the batch has expired, only those rows are deleted and
                        // nothing is uploaded on this poll; the rest wait for the next poll, which
                        // passes the wait check again.
                        if (temp.size() > 0) {
                            deleteTrackInfo(temp);
                            return null;
                        }
                    }
                    return list;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    static void deleteTrackInfo(List<TrackMsgInfo> temp) {
        try {
            TrackerSQLiteManager sqLiteManager = TrackerSQLiteManager.getInstance(new Application());
            Dao<TrackMsgInfo, Long> trackMsgInfoDao = sqLiteManager.getDao(TrackMsgInfo.class);
            // Deletes row by row using the generated id; an SQLException stops the loop and leaves
            // the remaining rows in the table.
            for (TrackMsgInfo trackMsgInfo : temp) {
                trackMsgInfoDao.deleteById(trackMsgInfo.getId());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    static void init(Context context) {
        mContext = context;
    }

    /**
     * This check also resets the counter to 0 whenever it returns true.
     */
    static boolean isCanSendRest() {
        if (countSendTime > TrackerConfig.SENDREST) {
            countSendTime = 0l;
            return true;
        }
        return false;
    }

    static boolean isInit() {
        return null != mContext;
    }

    static void handleDataWithoutUploadIndex(List<TrackMsgInfo> trackMsgInfos) {
        String source = "";

        for (TrackMsgInfo trackMsgInfo : trackMsgInfos) {
            // Every message is followed by "|\n", and the substring then drops the final newline:
            // messages "a" and "b" become "a|\nb|".
            source += trackMsgInfo.getEventInfoMsg() + "|\n";
        }
        if (trackMsgInfos.size() > 0) {
            source = source.substring(0, source.length() - 1);
        }

        // The post is sent without waiting for a reply, and the rows are deleted right after,
        // whether or not the server receives them.
        new UploadTrackInfoRepo().uploadTrackInfo(source);

        TrackerHelper.deleteTrackInfo(trackMsgInfos);
    }

    static void handleDataWithUploadIndex(List<TrackMsgInfo> trackMsgInfos) throws Exception {
        TrackerSQLiteManager sqLiteManager = TrackerSQLiteManager.getInstance(mContext);
        Dao<UploadIndexInfo, Integer> uploadIndexInfoDao = sqLiteManager.getDao(UploadIndexInfo.class);
        List<UploadIndexInfo> infoList = uploadIndexInfoDao.queryForAll();

        UploadIndexInfo indexInfo = new UploadIndexInfo();
        long index = 0;

        // Only the first stored counter row is used; with no row the count starts at 0 in a new
        // unsaved object.
        if (null != infoList && infoList.size() > 0 && null != infoList.get(0)) {
            indexInfo = infoList.get(0);
            index = indexInfo.getIndex();
        }

        String source = "";

        for (TrackMsgInfo trackMsgInfo : trackMsgInfos) {
            // The current index is appended to each message and then incremented: starting at 998
            // with three messages gives "a998|\nb999|\nc1000|", after which index is 1001.
            source += trackMsgInfo.getEventInfoMsg() + index + "|\n";
            index++;
        }
        if (trackMsgInfos.size() > 0) {
            source = source.substring(0, source.length() - 1);
        }

        new UploadTrackInfoRepo().uploadTrackInfo(source);

        TrackerHelper.deleteTrackInfo(trackMsgInfos);

        // Once the count passes MAX_UPLOAD_INDEX it is reset to 0 for the next batch, so 1001 from
        // the example above is stored as 0.
        index = (index <= TrackerConfig.MAX_UPLOAD_INDEX ? index : 0);
        indexInfo.setIndex(index);
        // A counter object that was never saved has a null id and is inserted; one loaded from the
        // table is updated in place.
        if (null == indexInfo.getId()) {
            sqLiteManager.getDao(UploadIndexInfo.class).create(indexInfo);
        } else {
            sqLiteManager.getDao(UploadIndexInfo.class).update(indexInfo);
        }
    }
}
