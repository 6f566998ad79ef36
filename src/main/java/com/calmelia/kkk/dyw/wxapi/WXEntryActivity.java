/*
 * Empty subclass; all behaviour comes from KkkBaseActivity.
 */
package com.calmelia.kkk.dyw.wxapi;

import com.veldeza.game.kkk.activity.KkkBaseActivity;

public class WXEntryActivity extends KkkBaseActivity {
}
