/*
 * Resolves a resource id at runtime from a type and a name, e.g. ("layout", "dialog"), within the
 * app's own package.
 */
package com.veldeza.game.common.sdk.f;

import android.content.Context;

/**
 * @ClassName ResourceUtils
 * @Description Looks resources up by type and name; 0 when absent.
 */

public class ResourceUtils {
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
