/*
 * Callback the game implements. payComplete is called once per paid order, both from the pay poll
 * and from supplyOrder, and adAwardSuccess receives the scene id.
 */
package com.veldeza.game.common.sdk.core;

/**
 * The game's results; each carries a JSON string.
 */
public interface CommonSDKApiCallBack {
    void initFinish(String result);

    void payComplete(String result);

    void rebateComplete(String result);

    void changeAccount(String result);

    void shareSuccess(String result);

    void exchangeGift(String result);

    void adAwardSuccess(String result);

    void payHistory(String result);
}
