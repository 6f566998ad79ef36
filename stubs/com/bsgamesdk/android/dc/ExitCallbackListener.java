// Stand-in for the Bilibili data collection SDK (cannot be had here): the project's listener of the player quitting.
package com.bsgamesdk.android.dc;

public interface ExitCallbackListener {
    void onExit();
}
