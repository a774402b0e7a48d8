/*
 * Wraps the TypedArray returned by obtainStyledAttributes so that callers read attributes through
 * one object and then call recycle once when they are done. Drawables that name a resource are
 * loaded through AppCompatResources, which also supports vector drawables on older platforms.
 */
package com.zentafen.ui.view.tablayoutcompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;

public class TypedAttributes {
    public static TypedAttributes obtain(Context context, AttributeSet set, int[] attrs) {
        return new TypedAttributes(context, context.obtainStyledAttributes(set, attrs));
    }

    private final Context context;
    private final TypedArray typedArray;

    private TypedAttributes(Context context, TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;
    }

    public Drawable getDrawable(int id) {
        // If the attribute is absent, or if getResourceId gives 0 because the value is not a
        // resource reference, the plain TypedArray lookup is used instead.
        if (typedArray.hasValue(id)) {
            int resourceId = typedArray.getResourceId(id, 0);
            if (resourceId != 0) {
                return AppCompatResources.getDrawable(context, resourceId);
            }
        }
        return typedArray.getDrawable(id);
    }

    public CharSequence getText(int id) {
        return typedArray.getText(id);
    }

    public int getResourceId(int i, int id) {
        return typedArray.getResourceId(i, id);
    }

    public void recycle() {
        typedArray.recycle();
    }
}
