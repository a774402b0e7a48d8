/*
 * A list fragment that shows a fixed empty-list text, sends item clicks to itself and casts its
 * hosting activity to OrderSelectListener on attach. Item clicks are received by onItemClick,
 * which has no body.
 */
package com.zentafen.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;

import com.zentafen.libs.utils.log.Log2;

// 订单列表
public class OrderlistFragment extends ListFragment implements
        AdapterView.OnItemClickListener {
    private static final String TAG = "OrderlistFragment";


    private OrderSelectListener listener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Set before super.onActivityCreated; getListView needs the fragment's view to exist
        // already.
        this.getListView().setOnItemClickListener(this);
        this.setEmptyText("暂无订单");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        Log2.debug(TAG, "orderlistfragemnt-->onattach");
        // Throws ClassCastException if the hosting activity does not implement
        // OrderSelectListener.
        this.listener = (OrderSelectListener) activity;
        super.onAttach(activity);
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int pos, long id) {

    }

    interface OrderSelectListener {

    }
}
