/*
 * Gives the share code two more static names for the inherited getResourceId, so a caller using
 * getResId or getIdentifier gets the same id for the same type and name.
 */
package com.veldeza.game.kkk.share;

import android.content.Context;

/**
 * Looks the platform's resources up by type and name, as the common ResourceUtils does; 0 when
 * absent. The three names are one lookup.
 */
public class ResourceUtils extends com.veldeza.game.common.sdk.f.ResourceUtils {

    public static int getResId(Context context, String type, String name) {
        return getResourceId(context, type, name);
    }

    public static int getIdentifier(Context context, String type, String name) {
        return getResourceId(context, type, name);
    }
}
