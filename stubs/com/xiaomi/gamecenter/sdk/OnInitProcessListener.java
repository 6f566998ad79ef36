/* Stand-in for the Xiaomi game center SDK's init listener, which cannot be had here. */
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void finishInitProcess(List<String> list, int initCode);
}
