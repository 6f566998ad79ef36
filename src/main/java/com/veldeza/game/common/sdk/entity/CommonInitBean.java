/*
 * Holds the orientation the game asked for; if it is never set it stays 0, which counts as
 * portrait.
 */
package com.veldeza.game.common.sdk.entity;

/**
 * @ClassName CommonInitBean
 * @Description What the game passes to init.
 */

public class CommonInitBean {
    /** 2 = landscape, anything else portrait. */
    private int orientation;

    public int getOrientation() {
        return orientation;
    }
}
