/*
 * Contract between order fragments and their host: title handling, back handling and whether a
 * back step exists.
 */
package com.zentafen.ui.order.fragment;

public interface MyOrderFragmentInterface {
    enum FragmentStatus {
        backable,
        unbackable
    }

    void setActivityTitle(String title);

    String getActivityTitle();

    void onBackPressed();

    FragmentStatus getFragmentStatus();

    String getFragmentTtitle();
}
