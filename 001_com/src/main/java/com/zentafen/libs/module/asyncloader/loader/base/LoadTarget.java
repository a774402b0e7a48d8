/*
 * Declares the state a load keeps for its destination: view id, uri, label, integer status and
 * weak view and context references.
 */
package com.zentafen.libs.module.asyncloader.loader.base;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

public interface LoadTarget {

    int getViewId();

    LoadUri getLoadUri();

    void setLabel(String str);

    String getLabel();

    void setStatus(int status);

    int getStatus();

    WeakReference<View> getViewRef();

    WeakReference<Context> getContextRef();
}
