/*
 * Declares the view-binding, URL, reload and state-query operations that a loader implementation
 * must provide alongside its target.
 */
package com.zentafen.libs.module.asyncloader.loader.base;

import android.content.Context;
import android.view.View;

public interface LoadCallback {

    void bindView(View view);

    void bindViewWithContext(View view, Context baseContext);

    void setUrl(String url);

    String getUrl();

    void reload();

    boolean isReady();

    boolean isCanceled();

}
