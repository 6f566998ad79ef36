// Stand-in for the Bilibili game SDK (cannot be had here): the project's listener of the player quitting.
package com.bsgamesdk.android.callbacklistener;

public interface ExitCallbackListener {
    void onExit();
}
