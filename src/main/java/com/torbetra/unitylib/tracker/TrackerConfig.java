/*
 * Timing and batch limits for the tracker; EXPIRE is seven days in milliseconds, 1000*60*60*24*7 =
 * 604,800,000, which fits in an int.
 */
package com.torbetra.unitylib.tracker;

public class TrackerConfig {
    public static final String NETWORK_ENV_ALL = "all";
    public static final String NETWORK_ENV_WIFI = "wifi";
    public static final int MAXSECOND = 10;
    public static final int MAXCOUNT = 10;
    public static final int SENDREST = 60;
    public static final int MAX_UPLOAD_INDEX = 999;
    public static final long EXPIRE = 1000 * 60 * 60 * 24 * 7;//七天
}
