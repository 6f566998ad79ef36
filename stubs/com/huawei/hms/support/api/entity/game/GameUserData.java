/* Stand-in for the HMS game login result, which cannot be had here. */
package com.huawei.hms.support.api.entity.game;

public class GameUserData {
    private final String playerId;
    private final int isAuth;
    private final String gameAuthSign;
    private final String ts;
    private final int playerLevel;

    public GameUserData(String playerId, int isAuth, String gameAuthSign, String ts, int playerLevel) {
        this.playerId = playerId;
        this.isAuth = isAuth;
        this.gameAuthSign = gameAuthSign;
        this.ts = ts;
        this.playerLevel = playerLevel;
    }

    public String getPlayerId() {
        return playerId;
    }

    public int getIsAuth() {
        return isAuth;
    }

    public String getGameAuthSign() {
        return gameAuthSign;
    }

    public String getTs() {
        return ts;
    }

    public int getPlayerLevel() {
        return playerLevel;
    }
}
