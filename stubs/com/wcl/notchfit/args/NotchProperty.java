/* Stand-in for the NotchFit library's notch description, which cannot be had here. */
package com.wcl.notchfit.args;

public class NotchProperty {
    private final boolean notchEnable;
    private final int notchHeight;

    public NotchProperty(boolean notchEnable, int notchHeight) {
        this.notchEnable = notchEnable;
        this.notchHeight = notchHeight;
    }

    public boolean isNotchEnable() {
        return notchEnable;
    }

    public int getNotchHeight() {
        return notchHeight;
    }
}
