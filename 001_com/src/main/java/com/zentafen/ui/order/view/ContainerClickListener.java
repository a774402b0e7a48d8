package com.zentafen.ui.order.view;

import android.view.View;

/**
 * Forwards clicks to the container's callback.
 *
 */
class ContainerClickListener implements View.OnClickListener {

    ViewContainer container;

    @Override
    public void onClick(View v) {
        // The container and its callback must both be set before a click arrives.
        container.callback.onAction();
    }

}
