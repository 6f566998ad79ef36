/*
 * Stand-in for the UC game SDK, which cannot be had here: the screen orientations of init.
 */
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    PORTRAIT, LANDSCAPE
}
