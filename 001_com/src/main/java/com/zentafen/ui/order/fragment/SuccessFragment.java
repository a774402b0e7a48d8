/*
 * Supplies HistoryOrderFragment with the successful orders from HistoryOrderManager; the base
 * class loads them on resume and handles the list and taps.
 */
package com.zentafen.ui.order.fragment;

import com.zentafen.data.HistoryOrderManager;
import com.zentafen.model.HistoryOrderEntity;

import java.util.ArrayList;

/**
 * History tab of the orders taken successfully (state 5).
 */
public class SuccessFragment extends HistoryOrderFragment {

    public static SuccessFragment newInstance() {
        return new SuccessFragment();
    }

    @Override
    protected ArrayList<HistoryOrderEntity> loadOrders(HistoryOrderManager manager) {
        return manager.getAllOrdersSuccess();
    }
}
