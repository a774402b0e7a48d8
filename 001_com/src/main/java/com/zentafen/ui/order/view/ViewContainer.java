package com.zentafen.ui.order.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A FeeItemView whose root view holds the views of other items. The constructor is private, so
 * instances come only from Builder.
 */
public class ViewContainer implements FeeItemView {

    private View view;

    private Context context;

    ClickCallback callback;

    private ViewContainer(Context context) {
        this.context = context;
    }

    private void setView(View view) {
        this.view = view;
    }

    /**
     * Adds the view of the given item to this container's view.
     *
     * @param child the item whose view is added
     */
    public void addChild(FeeItemView child) {

        // If the root view is null or not a ViewGroup, the exception is printed and the child is
        // simply not added.
        try {
            ((ViewGroup) view).addView(child.getView());
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView() {
        return view;
    }

    interface ClickCallback {

        /**
         * Calls the callback on a click action.
         *
         */
        void onAction();

    }

    /**
     * A builder for setting up ViewContainer.
     *
     */
    public static class Builder {

        ViewContainer container;

        public Builder(Context context) {
            container = new ViewContainer(context);
        }

        /**
         * Sets the root view of the container.
         *
         * @param v the root view
         * @return  this builder, so that calls can be chained.
         */
        public Builder withView(View v) {
            container.setView(v);
            return this;
        }

        /**
         * @return  the {@link ViewContainer} built by
         *          this instance.
         */
        public ViewContainer build() {
            // Returns the same instance every time, so calling withView after build changes the
            // container already handed out.
            return container;
        }

    }

}
