/*
 * Each constructor runs the matching RemoteImageView constructor first and then sets the inherited
 * isCircle flag to true, so every instance carries it, whether built in code or from XML.
 */
package com.zentafen.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 远程圆角图片自定义扩展View
 *
 * @see RemoteImageView
 */
public class CircleRemoteImageView extends RemoteImageView {
    public CircleRemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        isCircle = true;
    }

    public CircleRemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isCircle = true;
    }

    public CircleRemoteImageView(Context context) {
        super(context);
        isCircle = true;
    }
}
