// Stand-in for the old Weibo SDK's TextObject: the text of a post.
package com.sina.weibo.sdk.api;

public class TextObject {

    /** text */
    public String g;
}
