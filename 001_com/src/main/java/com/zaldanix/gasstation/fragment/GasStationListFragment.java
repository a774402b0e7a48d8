/*
 * Shows gas stations in a pull-to-refresh list that fills from setStations. A refresh or load-more
 * gesture sets the loading flag and, after a 1.5 s timer, updates the host's page index and clears
 * the host's loading flag. The loading flag blocks overlapping gestures until finishLoading resets
 * it. When the host's selected tab is 1, an empty batch shows the empty view and a non-empty batch
 * replaces the rows; on other tabs batches are appended. Tapping a row opens a details dialog,
 * which is dismissed in onDestroy.
 */
package com.zaldanix.gasstation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zaldanix.gasstation.bean.GasStationInfo;
import com.zaldanix.gasstation.customui.GasStationInfoDialog;
import com.zaldanix.gasstation.customui.GasStationItem;
import com.zentafen.R;
import com.zentafen.base.BaseListAdapter;
import com.zentafen.base.ViewHolder;
import com.zentafen.customview.XListView;
import com.zentafen.libs.module.asyncloader.countdown.TimerScheduler;
import com.zentafen.libs.module.asyncloader.countdown.TimerRunnable;
import com.zentafen.libs.utils.log.Log2;

import java.util.ArrayList;

public class GasStationListFragment extends BaseGasStationFragment implements AdapterView.OnItemClickListener {

    /**
     * Kept across onCreateView calls, so the layout is inflated only once, while child views are
     * looked up again each time.
     */
    private View fragmentView;
    private XListView listView;
    private StationAdapter adapter;
    /**
     * Set by either gesture and cleared only in finishLoading, so a second refresh or load-more is
     * ignored while one is pending.
     */
    private boolean loading;
    private LinearLayout emptyView;
    /**
     * Extra footer row, inflated once, which is appended after a short batch on tabs other than 1.
     */
    private View footerView;
    private GasStationInfoDialog stationDialog;

    public static GasStationListFragment newInstance() {
        GasStationListFragment fragment = new GasStationListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public GasStationListFragment() {}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog only if it is still showing, so a closed dialog is left alone.
        if (stationDialog != null && stationDialog.isShowing()) {
            stationDialog.dismiss();
        }
    }

    @Override
    public void setStations(ArrayList<GasStationInfo> stations) {
        super.setStations(stations);
        // Returns before the adapter is touched, so an empty result on tab 1 leaves the old rows
        // in the adapter behind the empty view.
        if ((stations == null || stations.size() == 0) && getGasStationHost().getSelectedTab() == 1) {
            showEmptyView();
            return;
        }
        hideStatus();

        if (adapter != null) {
            // Tab 1 replaces the rows; other tabs add each batch to the end, which gives paging.
            if (getGasStationHost().getSelectedTab() == 1) {
                adapter.clearData();
            }
            adapter.appendData(stations);
        } else {
            // On the first batch the adapter is created, and it is attached only if the list view
            // already exists.
            adapter = new StationAdapter(getContext(), stations);
            if (listView != null) {
                listView.setAdapter(adapter);
            }
        }

        if (listView != null) {
            // The footer row is removed first, so it cannot be added twice when batches arrive one
            // after another.
            listView.removeFooterView(footerView);
            finishLoading();
            // A batch of fewer than 10 is taken as the last page. For example, 7 rows turn off
            // pull loading and hide the loading footer, while 12 rows leave loading on.
            if (stations.size() < 10) {
                listView.setPullLoadEnable(false);
                listView.hideFooter();

                if (getGasStationHost().getSelectedTab() != 1) {
                    listView.addFooterView(footerView);
                }
            } else {
                listView.setPullLoadEnable(true);
                listView.showFooter();
            }
        }


    }

    @Override
    public void finishLoading() {
        // Does nothing unless a gesture set the flag, so extra calls do not stop the list's
        // refresh or load-more state.
        if (listView != null && loading) {
            loading = false;
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    @Override
    public void hideList() {
        super.hideList();
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showList() {
        super.hideList();
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ArrayList<GasStationInfo> getStations() {
        ArrayList<GasStationInfo> stations = new ArrayList<>();
        // Returns a new empty list unless the adapter has rows and the empty view is hidden;
        // otherwise it returns the adapter's data.
        if (adapter != null && adapter.getData().size() > 0 && emptyView.getVisibility() == View.GONE) {
            stations = (ArrayList<GasStationInfo>) adapter.getData();
        }
        return stations;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_gas_station_list, container, false);
        }
        initViews();
        bindListener();
        return fragmentView;
    }

    private void initViews() {
        initListView();
        emptyView = (LinearLayout) fragmentView.findViewById(R.id.lay_gas_station_empty);
        if (footerView == null) {
            footerView = LayoutInflater.from(getContext()).inflate(R.layout.xlistview_footer2, null);
        }
    }

    private void bindListener() {
        listView.setOnItemClickListener(this);
    }

    private void initListView() {
        listView = (XListView) fragmentView.findViewById(R.id.lay_gas_station_xlistView);
        listView.setAutoLoadMore(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(listener);
    }

    /**
     * Both callbacks check and set the shared loading flag before they schedule any work.
     */
    private XListView.IXListViewListener listener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            Log2.warn("devtag", "GasStationListFragment XListView.IXListViewListener.onRefresh()");
            if (!loading) {
                loading = true;
                refreshDelayed(1500);
            }
        }

        @Override
        public void onLoadMore() {
            Log2.warn("devtag", "GasStationListFragment XListView.IXListViewListener.onLoadMore()");
            if (!loading) {
                loading = true;
                loadMore();
            }
        }
    };

    /**
     * After the delay, sets the host's page index to 1 and clears its loading flag; exceptions are
     * printed rather than thrown out of the timer task.
     */
    private void refreshDelayed(int millis) {
        TimerScheduler.getInstance().schedule(new TimerRunnable() {
            @Override
            public void run() {
                try {
                    getGasStationHost().setPageIndex(1);
                    getGasStationHost().setLoading(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, millis);
    }

    private void loadMore() {
        // Shows the footer at once, then after 1500 ms sets the host's page index to the selected
        // tab plus one and clears its loading flag.
        listView.showFooter();
        TimerScheduler.getInstance().schedule(new TimerRunnable() {
            @Override
            public void run() {
                try {
                    int index = getGasStationHost().getSelectedTab();
                    getGasStationHost().setPageIndex(index + 1);
                    getGasStationHost().setLoading(false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1500L);
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        hideList();
        getGasStationHost().hideLoading();
    }

    private void hideStatus() {
        hideEmptyView();
        showList();
    }

    @Override
    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on the extra footer row do not open a dialog.
        if (view == footerView) {
            return;
        }
        // List positions run one ahead of adapter indexes, so a tap at position 1 opens the first
        // station.
        showStationDialog(adapter.getItem(position - 1));
    }

    private void showStationDialog(GasStationInfo info) {
        // Each tap makes a new dialog, and only the latest one is kept for onDestroy.
        stationDialog = new GasStationInfoDialog(getActivity());
        stationDialog.setStationInfo(info);
        stationDialog.show();
    }

    private final class StationAdapter extends BaseListAdapter<GasStationInfo> {
        private Context context;

        public StationAdapter(Context context, ArrayList<GasStationInfo> stations) {
            super(context, stations);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GasStationInfo info = getItem(position);
            ViewHolder holder = ViewHolder.get(context, position, convertView, parent,
                                               R.layout.listview_gas_station);
            GasStationItem viewGroup = (GasStationItem) holder.getRootView();
            // The flag is true only for the final row; with 5 stations only position 4 gets true.
            viewGroup.bindStation(info, position == getCount()-1);
            return holder.getRootView();
        }
    }
}
