/* Stand-in for the WeChat OpenSDK, which cannot be had here: a text to share. */
package com.tencent.mm.opensdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
