/*
 * Unity player activity that records itself in a static slot, starts notch detection and
 * initialises the SDK wrapper in onCreate. The notch callback fills two fields that callers can
 * poll through isNotchReady and getNotchHeight. Until the callback reports an enabled notch, those
 * getters return false and 0. Each lifecycle, result, intent and permission override calls the
 * superclass first, then passes the activity and the same arguments to the common SDK manager,
 * fetched through newInstance on each call.
 */
package com.calmelia.kkk.cityscape;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.unity3d.player.UnityPlayerActivity;
import com.wcl.notchfit.NotchFit;
import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

public class CityscapePlayerActivity extends UnityPlayerActivity {

    /**
     * Set only from the notch callback, and only when the notch is enabled; nothing resets it to
     * false.
     */
    private boolean _isNotchReady = false;
    /**
     * Height reported by the notch callback; stays 0 unless an enabled notch was reported.
     */
    private int _notchHeight = 0;
    /**
     * Static, so it holds the most recently created instance. CityscapeSDKManager reads it on each
     * getInstance.
     */
    private static Activity mCurrentActivity = null;


    /**
     * Returns null until a player activity has run onCreate; onDestroy does not clear it.
     */
    public static Activity getCurrentActivity()
    {
        return mCurrentActivity;
    }

    private void setCurrentActivity(Activity currentActivity) {
        mCurrentActivity = currentActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initSdk below, whose getInstance call takes this activity.
        setCurrentActivity(this);
        Log.d("HelloMeow", "ActivityOnCreated201908201057");
        // The notch result comes through a callback, so the two fields may still hold their
        // defaults when initSdk runs below.
        NotchFit.fit(this, NotchScreenType.TRANSLUCENT, new OnNotchCallBack() {
            @Override
            public void onNotchReady(NotchProperty notchProperty) {
                if(notchProperty.isNotchEnable())
                {
                    _isNotchReady = true;
                    _notchHeight = notchProperty.getNotchHeight();
                    Log.d("HelloMeow", "onNotchReady: "+_notchHeight);
                }
            }
        });
        // getInstance reads the static slot set above, so the SDK is initialised with the activity
        // being created.
        CityscapeSDKManager.getInstance().initSdk();
    }

    public boolean isNotchReady() {
        return _isNotchReady;
    }

    public int getNotchHeight() {
        return _notchHeight;
    }

    @Override
    protected void onStart() {
        super.onStart();
        CommonSDKManager.newInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CommonSDKManager.newInstance().onStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonSDKManager.newInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonSDKManager.newInstance().onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonSDKManager.newInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("KKK", "onActivityResult,requestCode="+requestCode + "resultCode="+resultCode);
        CommonSDKManager.newInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CommonSDKManager.newInstance().onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CommonSDKManager.newInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
