// Stand-in for the old Weibo SDK's WeiboMultiMessage (obfuscated api.b): text and image of a post.
package com.sina.weibo.sdk.api;

public class b {

    /** textObject */
    public TextObject a;
    /** imageObject */
    public ImageObject b;
}
