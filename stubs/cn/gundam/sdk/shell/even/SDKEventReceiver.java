/*
 * Stand-in for the UC game SDK, which cannot be had here: the base of the project's event receiver,
 * whose @Subscribe methods the SDK calls with its answers.
 */
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
