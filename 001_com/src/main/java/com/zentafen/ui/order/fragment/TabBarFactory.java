package com.zentafen.ui.order.fragment;

public interface TabBarFactory {
    enum Tab {
        /**
         * Declaration order fixes each constant's ordinal, so inserting or reordering constants
         * shifts ordinal values.
         */
        left, mid, Tab, right
    }
}
