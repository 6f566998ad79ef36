/*
 * Stand-in for the 360 game center SDK (Matrix), which cannot be had here: the activity its
 * screens run in. Matrix answers for the screen, so the activity closes as soon as it opens.
 */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

public class ContainerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
