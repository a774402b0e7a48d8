package com.zentafen.ui.order.fragment;

import com.zentafen.data.HistoryOrderManager;
import com.zentafen.model.HistoryOrderEntity;

import java.util.ArrayList;

/**
 * History tab of the orders that failed to be taken (state -1).
 */
public class FailFragment extends HistoryOrderFragment {

    public static FailFragment newInstance() {
        return new FailFragment();
    }

    @Override
    protected ArrayList<HistoryOrderEntity> loadOrders(HistoryOrderManager manager) {
        return manager.getAllOrdersFail();
    }
}
