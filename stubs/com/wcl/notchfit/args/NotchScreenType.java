/* Stand-in for the NotchFit library's screen types, which cannot be had here. */
package com.wcl.notchfit.args;

public enum NotchScreenType {
    /**
     * The real enum declares more types than this one.
     */
    TRANSLUCENT
}
