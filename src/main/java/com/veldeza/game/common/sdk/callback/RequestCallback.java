package com.veldeza.game.common.sdk.callback;

/**
 * @ClassName RequestCallback
 * @Description Result of a server request, delivered on the main thread.
 */

public interface RequestCallback {
    /**
     * @param code    the server's code
     * @param message the reply data as JSON text
     */
    void onSuccess(String code, String message);

    /**
     * @param code    the server's code, or a negative one when the server was not reached
     * @param message a message that can be shown to the player
     */
    void onFailure(String code, String message);
}
