/* Stand-in for the WeChat OpenSDK, which cannot be had here: the message of a share. */
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public IMediaObject mediaObject;
    public byte[] thumbData;
    public String title;
    public String description;

    public interface IMediaObject {
    }
}
