/*
 * Defines the five events GameDataReporter forwards, one method each, for KkkSdk to receive.
 */
package com.veldeza.game.kkk.bridge;

/**
 * What the platform's screens report to KkkSdk through GameDataReporter; each carries a JSON
 * string.
 */
public interface KkkLoginCallback {

    void onLoginSuccess(String message);

    void onLoginCheck(String message);

    void onGiftCode(String message);

    void onShareSuccess(String flag);

    void onOpenForum(String type);
}
