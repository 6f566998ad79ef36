/* Stand-in for the NotchFit library's callback, which cannot be had here. */
package com.wcl.notchfit.core;

import com.wcl.notchfit.args.NotchProperty;

public interface OnNotchCallBack {
    void onNotchReady(NotchProperty notchProperty);
}
