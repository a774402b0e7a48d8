/*
 * Plain LoadTarget that stores the view id, uri, label and status itself and holds the view and
 * context only through weak references, so a pending load does not keep them alive.
 */
package com.zentafen.libs.module.asyncloader.loader.base;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

public class ViewLoadTarget implements LoadTarget {

    protected int viewId;

    protected LoadUri loadUri;

    protected String label = "";

    protected int status = 0;

    protected WeakReference<View> viewRef;

    protected WeakReference<Context> contextRef;

    /**
     * The view must be non-null because its id is read here once; later changes to the view's id
     * are not seen.
     */
    public ViewLoadTarget(LoadUri loadUri, Context context, View view) {
        this.viewId = view.getId();
        this.loadUri = loadUri;
        this.viewRef = new WeakReference<View>(view);
        this.contextRef = new WeakReference<Context>(context);
    }

    /**
     * Leaves the context reference wrapping null, so getContextRef().get() returns null.
     */
    public ViewLoadTarget(LoadUri loadUri, View view) {
        this(loadUri, null, view);
    }

    @Override
    public int getViewId() {
        return viewId;
    }

    @Override
    public LoadUri getLoadUri() {
        return loadUri;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public WeakReference<View> getViewRef() {
        return viewRef;
    }

    @Override
    public WeakReference<Context> getContextRef() {
        return contextRef;
    }
}
