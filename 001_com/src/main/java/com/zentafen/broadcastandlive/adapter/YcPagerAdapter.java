/*
 * Builds the two pages of a media list pager from the shared BroadcastModel singleton: page 0
 * lists the anchor's live programs with a button that requests replay of all of them, and page 1
 * lists recorded replays. Both pages inflate the same layout and fill its RecyclerView with a
 * different adapter. Tapping an entry starts playback through BroadcastModel and closes the host
 * when it is a MediaListActivity. The two adapters are kept in fields so reviewLive and
 * reviewLiveReplay can refresh them later, which works only once the matching page has been
 * instantiated.
 */
package com.zentafen.broadcastandlive.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentafen.broadcastandlive.Activity.MediaListActivity;
import com.zentafen.broadcastandlive.PlayConstant;
import com.zentafen.broadcastandlive.R;
import com.zentafen.broadcastandlive.bean.AnchorProgramListBean;
import com.zentafen.broadcastandlive.bean.ReplayListBean;
import com.zentafen.broadcastandlive.fragment.FMAudioFragment;
import com.zentafen.broadcastandlive.model.BroadcastModel;

public class YcPagerAdapter extends PagerAdapter {

    /**
     * Used for layout managers, for resources, and to finish the host when it is a
     * MediaListActivity.
     */
    private Context context;
    /**
     * Assigned only when page 0 is instantiated, and reviewLive dereferences it, so reviewLive
     * must not be called before that page exists.
     */
    private BroadcastRecyclerViewAdapter mediaAdapter;
    /**
     * Assigned only when page 1 is instantiated, which reviewLiveReplay depends on in the same
     * way.
     */
    private ReplayReplayListAdapter replayListAdapter;


    public YcPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Fixed at two pages: position 0 builds the live list and any other position builds the
        // replay list.
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the inflated root view itself as the page key, so an identity
        // comparison matches a page to its view.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = View.inflate(container.getContext(), R.layout.fragment_view_pager_media_list, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_media);
        TextView tv_favorite_all = (TextView) view.findViewById(R.id.tv_favorite_all);
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);


        if (position == 0) {
            // Starts disabled and is re-enabled below only if some live program still has
            // is_favorite equal to 0.
            tv_favorite_all.setEnabled(false);
            BroadcastModel.getInstance().setOnReplayAllSuccessListener(new BroadcastModel.OnReplayAllSuccessListener() {

                @Override
                public void onReplayAllSuccess(int current_anchor_id) {
                    // Only a replay-all completion for the anchor currently held by the tag bean
                    // greys out the button, and a result for any other anchor leaves it as it is.
                    if (current_anchor_id == BroadcastModel.getInstance().getFMAudioTagBean().getAnchorBean().getAnchor_id()) {
                        tv_favorite_all.setEnabled(false);
                    }

                }
            });

            tv_favorite_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A missing listener, tag bean or anchor, or an anchor id of -1, turns the tap
                    // into a no-op.
                    if (PlayConstant.getInstance().onAllReplayListener == null || BroadcastModel.getInstance().getFMAudioTagBean() == null || BroadcastModel.getInstance().getFMAudioTagBean().getAnchorBean() == null || BroadcastModel.getInstance().getFMAudioTagBean().getAnchorBean().getAnchor_id() == -1)
                        return;
                    PlayConstant.getInstance().onAllReplayListener.onAllReplay(BroadcastModel.getInstance().getFMAudioTagBean().getAnchorBean().getAnchor_id());
                }
            });


            //全部回听是否可点击
            AnchorProgramListBean liveProgramListBean = BroadcastModel.getInstance().getFMAudioTagBean().getLiveProgramListBean();
            // Example: programs with flags 1, 0, 1 enable the button at x = 1 and end the loop,
            // while all 1s or a null list leave it disabled from above.
            if (liveProgramListBean != null) {
                for (int x = 0; x < liveProgramListBean.getList().size(); x++) {
                    if (liveProgramListBean.getList().get(x).getIs_favorite() == 0) {
                        tv_favorite_all.setEnabled(true);
                        break;
                    }
                }
            }

            mediaAdapter = new BroadcastRecyclerViewAdapter(tv_favorite_all, context);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            mediaAdapter.setOnLiveItemClickListener(new BroadcastRecyclerViewAdapter.OnLiveItemClickListener() {
                @Override
                public void onLiveClick(int position) {
                    // Records live as the last mode before switching playback to the Live state,
                    // then closes the list screen.
                    FMAudioFragment.changeIsLastFMLive(true);
                    BroadcastModel.getInstance().playByState(BroadcastModel.State.Live, 0);
                    if (context instanceof MediaListActivity) {
                        ((MediaListActivity) context).finish();
                    }
                }
            });
            recyclerView.setAdapter(mediaAdapter);

            //自动定位到当前播放回放直播
            int currentLiveIndex = BroadcastModel.getInstance().getFMAudioTagBean().getCurrentLiveIndex();
            // Scrolls only while live is playing and a current program was found, because -1 means
            // no program is selected.
            if (BroadcastModel.getInstance().getState() == BroadcastModel.State.Live && currentLiveIndex != -1)
                recyclerView.scrollToPosition(currentLiveIndex);
        } else {
            titleView.setText("我的电台回放");
            tv_favorite_all.setVisibility(View.GONE);
            titleView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_my_replay), null, null, null);
            replayListAdapter = new ReplayReplayListAdapter();
            replayListAdapter.setOnReplayClickListener(new ReplayReplayListAdapter.OnReplayClickListener() {
                @Override
                public void onReplayClick(ReplayListBean.ListBean programBean, int position) {
                    // Records replay as the last mode and plays the tapped row by its position in
                    // the replay list.
                    FMAudioFragment.changeIsLastFMLive(false);
                    BroadcastModel.getInstance().playLiveReplay(position);
                    if (context instanceof MediaListActivity) {
                        ((MediaListActivity) context).finish();
                    }
                }
            });
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(replayListAdapter);

            //自动定位到当前播放回放
            int currentLiveRePlayIndex = BroadcastModel.getInstance().getFMAudioTagBean().getCurrentLiveRePlayIndex();
            // Same rule as page 0, but keyed to the LiveReplay state and the replay index.
            if (BroadcastModel.getInstance().getState() == BroadcastModel.State.LiveReplay && currentLiveRePlayIndex != -1)
                recyclerView.scrollToPosition(currentLiveRePlayIndex);
        }

        // The view has to be attached here, because destroyItem later removes the same object
        // passed back by the pager.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }


    public void reviewLiveReplay() {
        // Needs page 1 to have been instantiated first, otherwise replayListAdapter is still null.
        replayListAdapter.notifyDataSetChanged();
    }

    public void reviewLive() {
        mediaAdapter.notifyDataSetChanged();
    }
}
