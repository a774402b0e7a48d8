/*
 * Shows a paged list of passenger collection entries and lets the user edit the note on each one.
 * The presenter fetches each page and hands it to showList, which sorts the result into a
 * LoadState; showState then updates the adapter, the load-more footer and the empty layout. The
 * first page is requested once setup finishes, and later pages are requested by the adapter's
 * load-more callback. Tapping a row opens ExtraInfoActivity with request code 100, and
 * onActivityResult writes the returned note back into the matching row without reloading the list.
 */
package com.zentafen.ui.collect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.customview.LayoutControler;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.CollectionEntry;
import com.zentafen.ui.collect.adapter.PassengerCollectionAdapter;
import com.zentafen.ui.service.ExtraInfoActivity;
import com.zentafen.utils.ToastUtils;

import java.util.List;

public class PassengerCollectionActivity extends NewBaseActivity implements CollectionContract.View2 {

    /**
     * Each state matches one kind of response that showList can tell apart: a null list, an empty
     * first page, an empty later page, or a page with rows.
     */
    enum LoadState {
        LIST_DATA,
        EMPTY_DATA,
        NET_ERROR,
        NO_MORE_DATA;
    }

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private PassengerCollectionPresenter presenter;
    private PassengerCollectionAdapter adapter;
    private LayoutControler layoutControler;

    /**
     * The layout must be set and the views bound here, because initExtras reads mRecyclerView to
     * build the layout controller and attach the adapter.
     */
    @Override
    public void initParams() {
        setContentView(R.layout.passenger_collection);
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        nextText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.collected_by_passengers));
        nextText.setText(getResources().getString(R.string.indicator_today));
        nextText.setVisibility(View.INVISIBLE);
        backText.setText(getString(R.string.back));
        nextText.setOnClickListener(PassengerCollectionActivity::onBackClick);
    }

    @Override
    public void initExtras(Bundle savedInstanceState) {
        presenter = new PassengerCollectionPresenter(this);
        // The empty layout is set up with its icon and two tip strings before any data arrives.
        // showContent swaps it out when a page with rows comes back, and showEmpty brings it back
        // for an empty first page.
        layoutControler = new LayoutControler(this, mRecyclerView);
        layoutControler.showEmptyView(LayoutControler.BgColor.White, R.drawable.empty_icon_collect, R.string.collect_empty_tip1, R.string.collect_empty_tip2);

        // 初始化RecyclerView
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PassengerCollectionAdapter();
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rapid repeat taps are dropped, so a double tap opens only one ExtraInfoActivity.
                if (PhoneUtils.isDoubleClick()) {
                    return;
                }
                CollectionEntry entry = (CollectionEntry) adapter.getItem(position);
                if (entry != null) {
                    Intent intent = new Intent(PassengerCollectionActivity.this, ExtraInfoActivity.class);
                    intent.putExtra("user_id", entry.getUser_id());
                    intent.putExtra("extra_info", entry.getExtra_info());
                    // Request code 100 is the value onActivityResult checks before it applies the
                    // returned note.
                    startActivityForResult(intent, 100);
                }
            }
        });
        // The adapter calls this when the user scrolls to the end while load-more is still
        // enabled. The presenter chooses which page to request.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadData();
            }
        }, mRecyclerView);

        loadFirstPage();
    }

    private void loadFirstPage() {
        // The presenter dismisses this dialog when a response or an error arrives.
        LoadingDialogHelper.showLoading(this);
        presenter.loadData();
    }

    @Override
    public void showList(List<CollectionEntry> dataList, int pageNum) {
        if (dataList == null) {
            showState(LoadState.NET_ERROR, dataList, pageNum);
            return;
        }
        if (dataList.size() == 0) {
            if (pageNum == 1) {
                showState(LoadState.EMPTY_DATA, dataList, pageNum);
            } else {
                showState(LoadState.NO_MORE_DATA, dataList, pageNum);
            }
        } else {
            showState(LoadState.LIST_DATA, dataList, pageNum);
        }
    }

    private void showState(LoadState loadState, List<CollectionEntry> dataList, int pageNum) {
        switch (loadState) {
            case LIST_DATA:
                layoutControler.showContent();
                int count = dataList.size();
                if (pageNum == 1) {
                    // Page 1 replaces the rows so a fresh first load does not append to old data,
                    // and later pages are appended.
                    adapter.setNewData(dataList);
                } else {
                    adapter.addData(dataList);
                }
                // A page of 15 or more rows leaves load-more enabled. A shorter page ends it: 7
                // rows on page 2 calls loadMoreEnd(false), which shows the end footer, while 7
                // rows on page 1 calls loadMoreEnd(true), which hides it.
                if (count >= 15) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(pageNum == 1);
                }
                break;
            case EMPTY_DATA:
                // Load-more is ended before the empty layout appears, so scrolling cannot request
                // further pages.
                adapter.loadMoreEnd();
                layoutControler.showEmpty();
                break;
            // The current rows are left as they are and a toast is shown; a failed later page
            // marks load-more as failed so it can be retried.
            case NET_ERROR:
                if (pageNum > 1) {
                    adapter.loadMoreFail();
                }
                ToastUtils.showShortOnce(this, getString(R.string.network_tip));
                break;
            case NO_MORE_DATA:
                // An empty later page ends load-more with the footer hidden; the rows already
                // shown stay in place.
                adapter.loadMoreEnd(true);
                break;
        }
    }

    /**
     * A failed later page marks load-more as failed here too, so it can be retried.
     */
    @Override
    public void showError(String errorMsg) {
        adapter.loadMoreFail();
        super.showError(errorMsg);
    }

    private static void onBackClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the request-code-100 launch that carry data are handled.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            if (adapter == null) return;
            // 完善备注， 刷新列表
            String userId = data.getStringExtra("user_id");
            // The edited note comes back under "driver_note" and is stored as the entry's
            // extra_info.
            String extraInfo = data.getStringExtra("driver_note");
            List<CollectionEntry> compoundOrderEntries = adapter.getData();
            for (int i = 0; i < compoundOrderEntries.size(); i++) {
                CollectionEntry entry = compoundOrderEntries.get(i);
                // Only the first row with a matching user_id is updated. Just that row is redrawn,
                // and the loop stops there.
                if (userId.equals(entry.getUser_id())) {
                    entry.setExtra_info(extraInfo);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }

        }
    }

    @Override
    public void attachView(com.zentafen.mvp.score.DriverScoreContract.Presenter presenter) {

    }
}
