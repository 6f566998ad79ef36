/*
 * Stand-in for the Guopan (Flamingo) SDK, which cannot be had here: the player's data the game
 * uploads.
 */
package com.flamingo.sdk.access;

public class GPSDKPlayerInfo {
    public int mType;
    public String mGameLevel;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public float mBalance;
    public String mGameVipLevel;
    public String mPartyName;
}
