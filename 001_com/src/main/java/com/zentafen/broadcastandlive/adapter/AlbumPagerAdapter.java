/*
 * Supplies a two-page pager for one tag. Each page is a RecyclerView of albums read from the
 * BroadcastModel singleton by tag_id: page 0 lists the tag's albums and page 1 its
 * recommendations. Each page's AlbumDetailAdapter is kept in a field so refushDefault and
 * refushRecommd can later push fresh model data into it. Tapping an album name hides the list_view
 * inside the rows attached to that page.
 */
package com.zentafen.broadcastandlive.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zentafen.broadcastandlive.R;
import com.zentafen.broadcastandlive.bean.AlbumListBean;
import com.zentafen.broadcastandlive.bean.XimalayaPointAudioTagBean;
import com.zentafen.broadcastandlive.model.BroadcastModel;

import java.util.ArrayList;

public class AlbumPagerAdapter extends PagerAdapter {
    private Activity context;
    private int tag_id;

    public AlbumPagerAdapter(Activity context, int tag_id) {
        this.context = context;
        this.tag_id = tag_id;
    }

    @Override
    public int getCount() {
        // The pager always has two pages. setView treats any position other than 0 as the
        // recommendation page.
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the inflated page view itself as the key object, so an identity
        // check is enough.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = View.inflate(container.getContext(), R.layout.fragment_view_pager_album_list, null);
        // When the model has no bean for tag_id, the page is returned without being added to the
        // container.
        if (setView(view, position)){
            container.addView(view);
        }
        return view;
    }

    /**
     * These are set only by setView, so each stays null until its page has been instantiated. A
     * re-instantiated page replaces the earlier adapter.
     */
    private AlbumDetailAdapter defaultAlbumDetailAdapter;
    private AlbumDetailAdapter recommdAlbumDetailAdapter;

    /**
     * Returns false and leaves the view unattached when no tag bean exists. Otherwise it binds the
     * page's list and returns true.
     */
    private boolean setView(View view, int position) {
        final RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_media);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        final ArrayList<AlbumListBean> albumListBeans;
        ArrayList<AlbumListBean> mAlbumListBeans;
        XimalayaPointAudioTagBean ximalayaPointAudioTagBeanByTagId = BroadcastModel.getInstance().getXimalayaPointAudioTagBeanByTagId(tag_id);
        if (ximalayaPointAudioTagBeanByTagId == null){
            return false;
        }
        AlbumDetailAdapter adapter;
        if (position == 0) {
            albumListBeans = ximalayaPointAudioTagBeanByTagId.getAlbumListBeans();
            defaultAlbumDetailAdapter = new AlbumDetailAdapter(position, albumListBeans, context);
            adapter = defaultAlbumDetailAdapter;
        } else {
            mAlbumListBeans = ximalayaPointAudioTagBeanByTagId.getXimalayaAudioRecommends();
            recommdAlbumDetailAdapter = new AlbumDetailAdapter(position, mAlbumListBeans, context);
            adapter = recommdAlbumDetailAdapter;
        }
        adapter.setAlbumNameClick(new AlbumDetailAdapter.OnAlbumNameClick() {
            @Override
            public void onClick() {
                // mRecyclerView is final so the listener can capture it and act on this page only.
                closeAllListView(mRecyclerView);
            }
        });
        adapter.setTag_id(tag_id);
        mRecyclerView.setAdapter(adapter);
        return true;
    }

    /**
     * Loops up to the item count but fetches children by index, so it reaches only rows currently
     * attached as children. Null children and rows without a list_view are skipped.
     */
    private void closeAllListView(RecyclerView view) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
        if (layoutManager == null){
            return;
        }
        int count = layoutManager.getItemCount();
        for (int i = 0; i < count; i++) {
            View childAt = layoutManager.getChildAt(i);
            if (childAt == null) {
                continue;
            }
            View listView = childAt.findViewById(R.id.list_view);
            if (listView != null) {
                listView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Requires page 0 to have been instantiated and the model to still hold a bean for tag_id. It
     * then swaps in the latest album list and redraws every row.
     */
    public void refushDefault() {
        final ArrayList<AlbumListBean> albumListBeans = BroadcastModel.getInstance().getXimalayaPointAudioTagBeanByTagId(tag_id).getAlbumListBeans();
        defaultAlbumDetailAdapter.setDatas(albumListBeans);
        defaultAlbumDetailAdapter.notifyDataSetChanged();
    }

    /**
     * Same as refushDefault, but for the recommendation page and its adapter.
     */
    public void refushRecommd() {
        final ArrayList<AlbumListBean> albumListBeans = BroadcastModel.getInstance().getXimalayaPointAudioTagBeanByTagId(tag_id).getXimalayaAudioRecommends();
        recommdAlbumDetailAdapter.setDatas(albumListBeans);
        recommdAlbumDetailAdapter.notifyDataSetChanged();
    }
}
