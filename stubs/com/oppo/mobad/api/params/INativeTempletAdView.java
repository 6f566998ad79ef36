/*
 * Stand-in for the Oppo mobile ads SDK, which cannot be had here: one loaded native template ad.
 */
package com.oppo.mobad.api.params;

import android.view.View;

public interface INativeTempletAdView {
    View getAdView();

    void render();

    void destroy();
}
