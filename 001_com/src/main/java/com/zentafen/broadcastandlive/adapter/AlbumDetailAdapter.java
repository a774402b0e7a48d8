/*
 * Lists albums as RecyclerView rows, each with a nested ListView of its audio tracks served by the
 * inner MyListViewAdapter. Which album starts expanded and which track is highlighted both come
 * from the current tag bean, read from BroadcastModel at bind or draw time. Tapping a track starts
 * playback through BroadcastModel with the tag index, list type, album position and track
 * position. It then notifies PlayConstant's play listener, sends a report event and finishes the
 * hosting activity. Reverse ordering is tracked per album in sortedAlbumIds, and reversing the
 * album that is playing remaps the tag bean's current track index so it still points at the same
 * track.
 */
package com.zentafen.broadcastandlive.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.broadcastandlive.PlayConstant;
import com.zentafen.broadcastandlive.R;
import com.zentafen.broadcastandlive.bean.AlbumListBean;
import com.zentafen.broadcastandlive.bean.CurrentAudioBean;
import com.zentafen.broadcastandlive.bean.XimalayaPointAudioTagBean;
import com.zentafen.broadcastandlive.model.BroadcastModel;
import com.zentafen.broadcastandlive.utils.ReportUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumDetailAdapter extends RecyclerView.Adapter<AlbumDetailAdapter.RecyclerHolder> {
    /**
     * Sort state of the row last tapped; each album's own state is kept in sortedAlbumIds.
     */
    private boolean isSort = false;
    /**
     * Ids of albums whose track lists are currently reversed; the lists are reversed in place, so
     * this set is what the sort icon's state is derived from.
     */
    private final Set<String> sortedAlbumIds = new HashSet<>();
    private ArrayList<AlbumListBean> datas;
    private Activity context;
    /**
     * Shared field, overwritten both by sort taps and by every getView call.
     */
    XimalayaPointAudioTagBean currentTagBean;
    private int tag_id;
    private OnAlbumNameClick mAlbumNameClick;
    /**
     * Adapter position of the last album name tapped on a different row; it starts at 0, so a
     * first tap on row 0 only toggles that row and skips the callback.
     */
    private int mLastPosition;
    private CurrentAudioBean.AlbumType  albumType;


    /**
     * listType 1 selects the recommended list and any other value the program list; the result is
     * passed with every playback start and play update.
     */
    public AlbumDetailAdapter(int listType,ArrayList<AlbumListBean> datas, Activity context) {
        this.datas = datas;
        this.context = context;
        if (listType == 1){
            albumType= CurrentAudioBean.AlbumType.RECOMMEND_LIST;
        }else{
            albumType= CurrentAudioBean.AlbumType.PROGRAM_LIST;
        }
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    /**
     * Replaces the list without notifying; the caller has to trigger the refresh.
     */
    public void setDatas(ArrayList<AlbumListBean> datas) {
        this.datas = datas;
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_detail, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, @SuppressLint("RecyclerView") final int position) {
        // A null entry binds nothing, so a recycled holder keeps its previous views and listeners.
        final AlbumListBean bean = datas.get(position);
        if (bean!=null) {
            holder.albumName.setText(bean.album_title);
            // A new inner adapter is made on every bind around the album's own audio_list, so an
            // in-place reversal of that list shows after notifyDataSetChanged.
            MyListViewAdapter adapter = new MyListViewAdapter(datas.get(position).audio_list,datas.get(position).source_album_id);
            holder.listView.setAdapter(adapter);

            XimalayaPointAudioTagBean tagBean = BroadcastModel.getInstance().getCurrentXimalayaPointAudioTagBean();
            // Only the album the current tag bean is playing starts expanded; every bind collapses
            // the others.
            if (tagBean != null && tagBean.getCurrentAlbum() != null && datas.get(position).source_album_id.equals(tagBean.getCurrentAlbum().source_album_id)) {
                holder.listView.setVisibility(View.VISIBLE);

            } else {
                holder.listView.setVisibility(View.GONE);

            }

            holder.llSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentTagBean = BroadcastModel.getInstance().getCurrentXimalayaPointAudioTagBean();
                    // Read per album so the flag matches the tapped row: the icon becomes sort_up
                    // if this album was already reversed before the tap and sort_down otherwise.
                    isSort = sortedAlbumIds.contains(bean.source_album_id);
                    if (isSort) {
                        holder.sort.setImageResource(R.drawable.sort_up);
                    } else {
                        holder.sort.setImageResource(R.drawable.sort_down);
                    }
                    isSort = !isSort;
                    if (isSort) {
                        sortedAlbumIds.add(bean.source_album_id);
                    } else {
                        sortedAlbumIds.remove(bean.source_album_id);
                    }
                    // Reverses the bean's list in place, which is the same list the inner adapter
                    // displays.
                    Collections.reverse(bean.audio_list);
                    if (currentTagBean != null && currentTagBean.getCurrentAlbum() != null && currentTagBean.getCurrentAlbum().source_album_id.equals(datas.get(position).source_album_id)) {//如果选中的就是当前的tag
                        // Mirrors the index across the reversed list. For example, with 10 tracks
                        // and current index 2 the new index is 10 - 1 - 2 = 7, the same track in
                        // its new place.
                        int currentTrackIndex = currentTagBean.getCurrentAlbum().audio_list.size() - 1 - currentTagBean.getCurrentTrackIndex();
                        currentTagBean.setCurrentTrackIndex(currentTrackIndex);
                    }
                    adapter.notifyDataSetChanged();
                }
            });

            holder.rl_album_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A repeat tap on the same row toggles its list and skips the callback; a tap
                    // on a different row calls OnAlbumNameClick first, then toggles and becomes
                    // the new last row.
                    if (mLastPosition == holder.getAdapterPosition()) {
                        if (holder.listView.getVisibility() == View.VISIBLE) {
                            holder.listView.setVisibility(View.GONE);
                        } else {
                            holder.listView.setVisibility(View.VISIBLE);
                        }
                        return;
                    } else {
                        if (mAlbumNameClick != null) {
                            mAlbumNameClick.onClick();
                        }
                    }
                    if (holder.listView.getVisibility() != View.VISIBLE) {
                        holder.listView.setVisibility(View.VISIBLE);
                    } else {
                        holder.listView.setVisibility(View.GONE);
                    }

                    mLastPosition = holder.getAdapterPosition();
                }
            });
            holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int audioPosition, long id) {
                    int ximalayaPointProgramCurrentTagIndex = BroadcastModel.getInstance().getXimalayaPointProgramCurrentTagIndex();
                    // position is the album index captured at bind time, and audioPosition is the
                    // row in the list as currently ordered, reversed or not.
                    BroadcastModel.getInstance().playXimalayaPoint(ximalayaPointProgramCurrentTagIndex, albumType== CurrentAudioBean.AlbumType.RECOMMEND_LIST,position, audioPosition);

                    if (PlayConstant.getInstance().onUpdatePlayListener!=null){
                        PlayConstant.getInstance().onUpdatePlayListener.updatePlay(albumType);
                    }

                    //点击后退出播放列表
                    //region 播放列表item跳转到播放页上报,跳转方式:点击列表
                    JSONObject obj = new JSONObject();
                    // A JSON failure is only printed, and the report is still sent with the fields
                    // added so far; the time is in whole seconds.
                    try {
                        obj.put("page_name","XimalayaAudioListActivity");
                        obj.put("time", System.currentTimeMillis()/1000);
                        obj.put("play_column_id",tag_id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ReportUtils.report("audio_play_list_open_click",obj);
                    //endregion
                    AlbumDetailAdapter.this.context.finish();
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        if (datas == null) return 0;
        return datas.size();

    }

    class MyListViewAdapter extends BaseAdapter {
        ArrayList<AlbumListBean.AudioBean> audioDatas;
        String albumId;

        public MyListViewAdapter(ArrayList<AlbumListBean.AudioBean> audioDatas, String albumId) {
            this.audioDatas = audioDatas;
            this.albumId = albumId;
        }

        @Override
        public int getCount() {
            if (audioDatas == null) {
                return 0;
            } else {
                return audioDatas.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the track bean.
            return position;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Inflated without a parent, so the layout's root layout parameters are not
                // applied.
                convertView = LayoutInflater.from(AlbumDetailAdapter.this.context).inflate(R.layout.item_audio_info, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = convertView.findViewById(R.id.tv_audio_name);
                viewHolder.updateTime = convertView.findViewById(R.id.date_time);
                viewHolder.tv_play_num = convertView.findViewById(R.id.tv_play_num);
                viewHolder.tv_play_time = convertView.findViewById(R.id.tv_play_time);
                viewHolder.iv_play_num = convertView.findViewById(R.id.iv_play_num);
                viewHolder.iv_play_time = convertView.findViewById(R.id.iv_play_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (audioDatas != null) {
                final AlbumListBean.AudioBean bean = audioDatas.get(position);
                if (bean != null) {
                    viewHolder.tv_name.setText(bean.title);
                    viewHolder.tv_play_time.setText(bean.play_time);
                    viewHolder.tv_play_num.setText(bean.play_count + "");
                    viewHolder.updateTime.setText(getNowDate(bean.updated_at));
                    currentTagBean = BroadcastModel.getInstance().getCurrentXimalayaPointAudioTagBean();
                    // The match is on album id and track title, so tracks sharing a title in the
                    // current album are all highlighted.
                    if (currentTagBean != null && currentTagBean.getCurrentAlbum() != null && currentTagBean.getCurrentAlbum().source_album_id.equals(albumId) && bean.title.equals(currentTagBean.getCurrentBean().title)) {
                        viewHolder.tv_name.setTextColor(Color.parseColor("#FF5252"));
                        viewHolder.tv_play_num.setTextColor(Color.parseColor("#FF5252"));
                        viewHolder.tv_play_time.setTextColor(Color.parseColor("#FF5252"));
                        viewHolder.iv_play_num.setImageResource(R.drawable.num_playing);
                        viewHolder.iv_play_time.setImageResource(R.drawable.time_playing);
                    } else {
                        viewHolder.tv_name.setTextColor(Color.parseColor("#323232"));
                        viewHolder.tv_play_num.setTextColor(Color.parseColor("#888888"));
                        viewHolder.tv_play_time.setTextColor(Color.parseColor("#888888"));
                        viewHolder.iv_play_num.setImageResource(R.drawable.num_play);
                        viewHolder.iv_play_time.setImageResource(R.drawable.time_play);
                    }
                }
            }
            return convertView;
        }


        class ViewHolder {
            TextView tv_name;
            TextView updateTime;
            TextView tv_play_num;
            ImageView iv_play_num;
            TextView tv_play_time;
            ImageView iv_play_time;
        }


    }

    static class RecyclerHolder extends RecyclerView.ViewHolder {

        TextView albumName;
        ListView listView;
        ImageView sort;
        LinearLayout llSort;
        RelativeLayout rl_album_name;


        RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            albumName = itemView.findViewById(R.id.tv_album_name);
            listView = itemView.findViewById(R.id.list_view);
            sort = itemView.findViewById(R.id.iv_sort);
            llSort = itemView.findViewById(R.id.ll_sort);
            rl_album_name = itemView.findViewById(R.id.rl_album_name);
        }
    }


    public void setAlbumNameClick(OnAlbumNameClick albumNameClick) {
        mAlbumNameClick = albumNameClick;
    }

    interface OnAlbumNameClick {
        void onClick();
    }

    /**
     * s is epoch milliseconds, which SimpleDateFormat accepts as a Number; it is shown as a
     * yyyy-MM-dd date in the default time zone, and a new formatter is made on each call.
     */
    private String getNowDate(long s) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(s);
    }
}
