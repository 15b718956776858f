// Stand-in for the WeChat open SDK's share message (com.tencent.mm.sdk.modelmsg.WXMediaMessage):
// a title, a thumbnail and the shared content.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** The shared content, e.g. a web page. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public byte[] thumbData;
}
