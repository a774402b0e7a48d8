/*
 * Wraps another LoadTarget and passes every LoadTarget call straight through to it, so view id,
 * uri, label, status and the view and context references all live in the wrapped object. Only the
 * data string is held here. The class is abstract and leaves the LoadCallback methods to
 * subclasses.
 */
package com.zentafen.libs.module.asyncloader.loader.base;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

public abstract class ForwardingLoadTarget implements LoadTargetCallback {

    private LoadTarget target;

    private String data;

    @Override
    public int getViewId() {
        return target.getViewId();
    }

    public LoadTarget getTarget() {
        return target;
    }

    /**
     * The target is stored without a null check, so a null here makes every forwarded call throw.
     */
    public ForwardingLoadTarget(LoadTarget target) {
        this.target = target;
    }

    @Override
    public LoadUri getLoadUri() {
        return target.getLoadUri();
    }

    @Override
    public void setLabel(String label) {
        target.setLabel(label);
    }

    @Override
    public String getLabel() {
        return target.getLabel();
    }

    @Override
    public void setStatus(int status) {
        target.setStatus(status);
    }

    @Override
    public int getStatus() {
        return target.getStatus();
    }

    @Override
    public WeakReference<View> getViewRef() {
        return target.getViewRef();
    }

    @Override
    public WeakReference<Context> getContextRef() {
        return target.getContextRef();
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public void setData(String data) {
        this.data = data;
    }
}
