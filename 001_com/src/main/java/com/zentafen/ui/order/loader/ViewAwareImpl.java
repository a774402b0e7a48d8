package com.zentafen.ui.order.loader;

import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * ViewAware over a weakly held view. The id is the view's identity hash, so a recycled row keeps
 * its id while it shows another order; setText writes only into a TextView that is still there.
 */
public class ViewAwareImpl implements ViewAware {

    private final WeakReference<View> viewRef;

    public ViewAwareImpl(View view) {
        this.viewRef = new WeakReference<View>(view);
    }

    @Override
    public boolean setText(String txt) {
        View view = viewRef.get();
        if (view instanceof TextView) {
            ((TextView) view).setText(txt);
            return true;
        }
        return false;
    }

    @Override
    public int getId() {
        View view = viewRef.get();
        return view == null ? super.hashCode() : System.identityHashCode(view);
    }

    @Override
    public View getWrappedView() {
        return viewRef.get();
    }

    @Override
    public boolean isCollected() {
        return viewRef.get() == null;
    }
}
