// Stand-in for the old WeChat SDK's WXMediaMessage: title, text, thumbnail and content of a share.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** The content of a message: an image or a web page. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
