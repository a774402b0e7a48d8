/*
 * Lets callers show or hide a fragment's navigation distance view and navigation button.
 */
package com.zentafen.ui.order;

public interface IUpdateFragment {
    public void setNaviDistanceViewIsShow(boolean isShow);
    public void setNaviButtonIsShow(boolean isShow);

}
