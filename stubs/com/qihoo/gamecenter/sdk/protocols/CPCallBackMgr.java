/*
 * Stand-in for the 360 game center SDK (Matrix), which cannot be had here: the holder of the
 * callback through which the game center asks the game to act.
 */
package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;

public class CPCallBackMgr {
    public interface MatrixCallBack {
        void execute(Context context, int function, String callbackInfo);
    }
}
