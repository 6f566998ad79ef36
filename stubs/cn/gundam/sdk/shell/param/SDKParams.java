/*
 * Stand-in for the UC game SDK, which cannot be had here: the named values of a call.
 */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
