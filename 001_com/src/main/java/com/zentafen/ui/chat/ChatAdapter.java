/*
 * Binds a list of chat messages to rows of one inflated layout that holds incoming, outgoing and
 * system variants, showing or hiding parts to suit each message. getView reuses row views through
 * a ViewHolder and rewires click, long-click and touch handlers to the row's current message on
 * every bind. It forwards user actions to a ChatAdapterListener supplied by the caller. Time
 * headers are decided from adapter-wide state (the last header time, the newest date bound so far
 * and a per-position cache), so which headers appear depends on the order rows are bound. Avatars
 * come from a remote URL, from the application's driverCheckEntry photo or from fixed drawables,
 * via setHeadPhoto and setResPic.
 */
package com.zentafen.ui.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.customview.CircleRemoteImageView;
import com.zentafen.ui.chat.photo.SysPhotoAlbumUtil;
import com.zentafen.util.DateUtil;
import com.zentafen.util.FileManager;
import com.zentafen.util.Logger;
import com.zentafen.util.cache.ImageLoadMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChatAdapter extends BaseAdapter {
    /**
     * 默认日志标签
     */
    protected static final String TAG = "ChattingAdapter";
    private List<ChatEntity> entityList;
    /**
     * Called from every tap and touch handler set up in getView without a null check, so it must
     * be non-null whenever rows can be tapped.
     */
    private ChatAdapterListener mChatAdapterListener;
    private Context context;
    /**
     * Date of the last message that was given a time header. It stays 0 until the first header is
     * placed, and that 0 is what lets position 0 claim the first header.
     */
    private long lastDateTag = 0;
    /**
     * Newest message date seen in any bind so far. It only moves forward, and while it is 0 no
     * gap-based header can appear.
     */
    private long lastDate = 0;
    /**
     * Per-position record of rows that got a time header. Only true is ever stored and entries are
     * never removed, so a position that earned a header keeps it on every rebind. A position
     * without an entry is evaluated again each time it is bound. Entries are keyed by position,
     * not by message.
     */
    private HashMap<Integer, Boolean> dateTagMap = new HashMap<Integer, Boolean>();
    /**
     * Media id of the incoming party's avatar. When it is empty, the incoming avatar falls back to
     * a drawable chosen by is_crm.
     */
    private String from_head_id = "";
    /**
     * 0 allows the remote avatar and otherwise uses the person drawable, and 1 uses the system
     * drawable. Any other value sets no incoming avatar at all.
     */
    private int is_crm = 0;
    private int screenWidth = 480;

    /**
     * screenWidth is compared against 1000 to pick fixed voice bubble widths. is_crm selects the
     * incoming default avatar. The list is held by reference, not copied.
     */
    public ChatAdapter(int screenWidth, Context context, List<ChatEntity> messages, ChatAdapterListener chatAdapterListener, int is_crm) {
        this.context = context;
        this.screenWidth = screenWidth;
        this.entityList = messages;
        this.mChatAdapterListener = chatAdapterListener;
        this.is_crm = is_crm;
        // Both voice animations go into static fields on ChatUtil, so every adapter instance
        // shares them and each new adapter overwrites them. Each cast needs the resource to
        // inflate to an AnimationDrawable, or a ClassCastException is thrown here.
        ChatUtil.ad_to = (AnimationDrawable) context.getResources().getDrawable(R.drawable.anim_chat_voice_gif_from);
        ChatUtil.ad_from = (AnimationDrawable) context.getResources().getDrawable(R.drawable.anim_chat_voice_gif_to);
    }

    /**
     * Existing rows keep their old avatar until they are rebound, for example after
     * notifyDataSetChanged.
     */
    public void setFrom_head_id(String head_id) {
        from_head_id = head_id;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows and getView is never
        // reached with a null list.
        return entityList == null ? 0 : entityList.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list or a null entry gives null. An out-of-range position still throws from
        // List.get.
        return entityList != null && entityList.get(position) != null ? entityList.get(position) : null;
    }

    @Override
    public long getItemId(int paramInt) {
        return paramInt;
    }

    @Override
    public View getView(final int position, View cover, ViewGroup paramViewGroup) {
        ViewHolder holder;
        final ChatEntity message = entityList.get(position);
        if (cover == null) {
            holder = new ViewHolder();
            // Inflated without a parent. Every message variant lives in this one layout and is
            // toggled by visibility below, so each branch must hide whatever another variant may
            // have shown on a recycled view.
            cover = LayoutInflater.from(context).inflate(R.layout.chatting_item, null);

            holder.from_layout = (LinearLayout) cover.findViewById(R.id.from_layout);
            holder.to_layout = (RelativeLayout) cover.findViewById(R.id.to_layout);
            holder.text_time = (TextView) cover.findViewById(R.id.chatting_time_tv);
            holder.text_time_layout = (LinearLayout) cover.findViewById(R.id.chatting_time_ll);

            holder.image_head_pic_from = (CircleRemoteImageView) cover.findViewById(R.id.from_image_head_pic);
            holder.image_head_pic_to = (ImageView) cover.findViewById(R.id.to_image_head_pic);
            holder.text_content_from = (TextView) cover.findViewById(R.id.from_chatting_content_itv);
            holder.text_content_to = (TextView) cover.findViewById(R.id.to_chatting_content_itv);
            holder.imageView_from = (ImageView) cover.findViewById(R.id.from_chatting_image);
            holder.imageView_to = (ImageView) cover.findViewById(R.id.to_chatting_image);

            holder.image_head_pic_sys = (ImageView) cover.findViewById(R.id.sys_image_head_pic);
            holder.audio_layout_from = (RelativeLayout) cover.findViewById(R.id.from_audio_layout);
            holder.audio_layout_to = (RelativeLayout) cover.findViewById(R.id.to_audio_layout);
            holder.audio_timeLength_from = (TextView) cover.findViewById(R.id.from_audio_timeLength);
            holder.audio_timeLength_to = (TextView) cover.findViewById(R.id.to_audio_timeLength);
            holder.image_state_to = (ImageView) cover.findViewById(R.id.to_chatting_state);
            holder.image_state_from = (ImageView) cover.findViewById(R.id.from_chatting_state);
            holder.mProgressBar_to = (ProgressBar) cover.findViewById(R.id.to_chatting_state_progressBar);

            holder.icon_playing_from = (TextView) cover.findViewById(R.id.from_playing_icon);
            holder.icon_playing_to = (TextView) cover.findViewById(R.id.to_playing_icon);

            holder.chatfrom_location = (ChatLocationImageView) cover.findViewById(R.id.chatfrom_location);
            holder.chatto_location = (ChatLocationImageView) cover.findViewById(R.id.chatto_location);
            // Location thumbnails get their fixed minimum size only once, when the row is created,
            // because that size does not depend on the message.
            Point loc = SysPhotoAlbumUtil.getChatLocationThumbSize();
            holder.chatfrom_location.setMinimumWidth(loc.x);
            holder.chatfrom_location.setMinimumHeight(loc.y);
            holder.chatto_location.setMinimumWidth(loc.x);
            holder.chatto_location.setMinimumHeight(loc.y);
            cover.setTag(holder);
        } else {
            holder = (ViewHolder) cover.getTag();
        }

        // Listeners are reassigned on every bind because each closure captures this row's message.
        // A listener left from the view's previous position would report the wrong message. The
        // NBSEventTraceEngine enter and exit calls bracket each click for that tracing library.
        holder.imageView_from.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                mChatAdapterListener.onAdapterImageViewSuccess(message);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        holder.imageView_to.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                mChatAdapterListener.onAdapterImageViewSuccess(message);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Only outgoing text gets a long-press callback. Returning false leaves the long click
        // unconsumed, so the view's normal click handling can still follow.
        holder.text_content_to.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                mChatAdapterListener.onAdapterTextSuccess(message, arg0);
                return false;
            }
        });

        holder.image_head_pic_from.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                mChatAdapterListener.onAdapterHeadSuccess(message);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        holder.image_head_pic_to.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                mChatAdapterListener.onAdapterHeadSuccess(message);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // This icon is made visible only for SEND_STATE_FAILED further down, where it shows the
        // failure drawable.
        holder.image_state_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                mChatAdapterListener.onAdapterStateSuccess(message);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        if (message != null) {
            long date = message.getDate();
            // Hidden first because a recycled view may still show the header of another position.
            holder.text_time_layout.setVisibility(View.GONE);

            // A cached true repeats the earlier decision. A position with no entry is checked
            // against the running dates.
            if (dateTagMap.get(position) != null) {
                if (dateTagMap.get(position)) {
                    holder.text_time_layout.setVisibility(View.VISIBLE);
                    holder.text_time.setText(DateUtil.secondToStringDT2(date));
                }
            } else {

                // The first row claims a header only while lastDateTag is still 0. That happens
                // once per adapter, unless a message date is itself 0.
                if (position == 0 && lastDateTag == 0) {
                    lastDateTag = message.getDate();
                    holder.text_time_layout.setVisibility(View.VISIBLE);
                    holder.text_time.setText(DateUtil.secondToStringDT2(date));
                    dateTagMap.put(position, true);
                }

                // A header needs a gap of more than 300000 date units (1000*60*5) from the newest
                // date bound so far, and more than 600000 (1000*60*10) from the last header.
                // Example: lastDate 1000000, lastDateTag 500000 and date 1400000 give gaps of
                // 400000 and 900000, so a header is shown and lastDateTag becomes 1400000. An
                // older message bound after a newer one has a negative gap and gets no header.
                if (lastDate > 0 && date - lastDate > 1000 * 60 * 5 && date - lastDateTag > 1000 * 60 * 10) {
                    lastDateTag = date;
                    holder.text_time_layout.setVisibility(View.VISIBLE);
                    holder.text_time.setText(DateUtil.secondToStringDT2(date));
                    dateTagMap.put(position, true);
                }
            }

            // Only advances, so binding older rows after newer ones leaves it at the newest date.
            if (date >= lastDate) {
                lastDate = date;
            }

            // System messages always show a header, formatted by ChatUtil.secondToStringDT,
            // whatever the cached decision was. They reuse the incoming side of the layout, with
            // the system avatar shown instead of the circular one.
            if (message.getSource() == ChatEntity.SOURCE_MESSAGE_SYS) {
                holder.text_time.setText(ChatUtil.secondToStringDT(date));
                holder.text_time_layout.setVisibility(View.VISIBLE);
                holder.from_layout.setVisibility(View.VISIBLE);
                holder.to_layout.setVisibility(View.GONE);
                holder.chatfrom_location.setVisibility(View.GONE);
                holder.image_head_pic_sys.setVisibility(View.VISIBLE);
                holder.image_head_pic_from.setVisibility(View.GONE);
                setResPic(holder.image_head_pic_sys, R.drawable.default_avatar_chat_company);
                holder.audio_layout_from.setVisibility(View.GONE);
                holder.image_state_from.setVisibility(View.GONE);
                holder.audio_timeLength_from.setVisibility(View.GONE);
                holder.text_content_from.setVisibility(View.VISIBLE);
                holder.imageView_from.setVisibility(View.GONE);
                // getContent_str must not return null here, since length() and contains() are
                // called on it.
                String content = message.getContent_str();
                // Text under 10 characters is centred, and longer text is left-aligned and
                // vertically centred. Example: "OK" (2 characters) is centred, but a 12-character
                // sentence is not.
                if (content.length() < 10) {
                    holder.text_content_from.setGravity(Gravity.CENTER);
                } else {
                    holder.text_content_from.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                // When the marker is present, the first four characters are cut off and the
                // sys_info_corner background is used. Example: "&**&Trip ended" is shown as "Trip
                // ended".
                if (content.contains("&**&")) {
                    content = content.substring(4);
                    holder.text_content_from.setBackgroundResource(R.drawable.sys_info_corner);
                    holder.text_content_from.setTextColor(Color.BLACK);
                } else {
                    holder.text_content_from.setBackgroundResource(R.drawable.chat_hei_normal);
                    holder.text_content_from.setTextColor(Color.BLACK);
                }
                holder.text_content_from.setText(content);
            }

            // Incoming branch. The chat type selects text (1000), voice (1001), image (1002) or
            // location (1003). Any other type leaves the type-specific views as the recycled row
            // had them.
            if (message.getSource() == ChatEntity.SOURCE_MESSAGE_FROM) {
                holder.from_layout.setVisibility(View.VISIBLE);
                holder.to_layout.setVisibility(View.GONE);
                holder.image_head_pic_sys.setVisibility(View.GONE);
                holder.image_head_pic_from.setVisibility(View.VISIBLE);
                // The location view is hidden up front and is shown again only for type 1003.
                holder.chatfrom_location.setVisibility(View.GONE);

                switch (message.getChatType()) {
                    case 1000:
                        holder.audio_layout_from.setVisibility(View.GONE);
                        holder.image_state_from.setVisibility(View.GONE);
                        holder.audio_timeLength_from.setVisibility(View.GONE);
                        holder.text_content_from.setVisibility(View.VISIBLE);
                        holder.imageView_from.setVisibility(View.GONE);
                        holder.text_content_from.setBackgroundResource(R.drawable.chat_hei_normal);
                        holder.text_content_from.setTextColor(Color.BLACK);
                        String content = message.getContent_str();
                        if (content.length() < 10) {
                            holder.text_content_from.setGravity(Gravity.CENTER);
                        } else {
                            holder.text_content_from.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        }
                        holder.text_content_from.setText(content);
                        break;
                    case 1001:
                        LinearLayout.LayoutParams layoutParams = null;
                        int timeLength = message.getMedia_time_length();
                        // Durations of 0 or less are shown and sized as 1 second.
                        if (timeLength <= 1)
                            timeLength = 1;
                        holder.audio_timeLength_from.setText(timeLength + "\"");
                        // Bubble width scales with message.getWidth() in four buckets: up to 15,
                        // 16 to 30, 31 to 45 and over 45. The integer division happens first, so a
                        // getWidth of 720 gives 12 per unit and widths of 180, 300, 420 and 540.
                        // Any getWidth under 60 gives a width of 0.
                        if (timeLength <= 15) {
                            layoutParams = new LinearLayout.LayoutParams((message.getWidth() / 60 * 1) * 15, ViewGroup.LayoutParams.WRAP_CONTENT);
                        } else if (timeLength > 15 && timeLength <= 30) {
                            layoutParams = new LinearLayout.LayoutParams((message.getWidth() / 60 * 1) * 25, ViewGroup.LayoutParams.WRAP_CONTENT);
                        } else if (timeLength > 30 && timeLength <= 45) {
                            layoutParams = new LinearLayout.LayoutParams((message.getWidth() / 60 * 1) * 35, ViewGroup.LayoutParams.WRAP_CONTENT);
                        } else if (timeLength > 45) {
                            layoutParams = new LinearLayout.LayoutParams((message.getWidth() / 60 * 1) * 45, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        // When screenWidth exceeds 1000, fixed pixel widths replace the scaled ones.
                        // Incoming bubbles use 280/360/420/640; outgoing ones use 240/360/420/640.
                        if (screenWidth > 1000) {
                            if (timeLength <= 15) {
                                layoutParams = new LinearLayout.LayoutParams(280, ViewGroup.LayoutParams.WRAP_CONTENT);
                            } else if (timeLength > 15 && timeLength <= 30) {
                                layoutParams = new LinearLayout.LayoutParams(360, ViewGroup.LayoutParams.WRAP_CONTENT);
                            } else if (timeLength > 30 && timeLength <= 45) {
                                layoutParams = new LinearLayout.LayoutParams(420, ViewGroup.LayoutParams.WRAP_CONTENT);
                            } else if (timeLength > 45) {
                                layoutParams = new LinearLayout.LayoutParams(640, ViewGroup.LayoutParams.WRAP_CONTENT);
                            }
                        }
                        // layoutParams is never null here, because timeLength is at least 1 and
                        // the buckets cover every value from 1 up.
                        holder.audio_layout_from.setLayoutParams(layoutParams);
                        holder.audio_layout_from.setVisibility(View.VISIBLE);
                        holder.audio_timeLength_from.setVisibility(View.VISIBLE);
                        holder.text_content_from.setVisibility(View.GONE);
                        holder.imageView_from.setVisibility(View.GONE);
                        // An unread voice message shows the state icon as a marker. The duration
                        // label is visible either way.
                        if (message.getIsRead() == ChatEntity.READ_STATE_READ_NO) {
                            holder.image_state_from.setVisibility(View.VISIBLE);
                            holder.audio_timeLength_from.setVisibility(View.VISIBLE);
                        } else {
                            holder.image_state_from.setVisibility(View.GONE);
                            holder.audio_timeLength_from.setVisibility(View.VISIBLE);
                        }
                        final View viewPlayingIcon = holder.icon_playing_from;
                        final View tempAudioLayout = holder.audio_layout_from;
                        // ACTION_DOWN returns true so the view keeps receiving the gesture;
                        // without that, UP would not arrive and playback would never be requested.
                        // UP reports the tap with the row's position and playing icon and then
                        // restores the normal background. CANCEL only restores the background.
                        tempAudioLayout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    tempAudioLayout.setBackgroundResource(R.drawable.chat_hei_pressed);
                                    return true;
                                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                    mChatAdapterListener.onAdapterVoiceSuccess(position, viewPlayingIcon, message);
                                    tempAudioLayout.setBackgroundResource(R.drawable.chat_hei_normal);
                                    return false;
                                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                    tempAudioLayout.setBackgroundResource(R.drawable.chat_hei_normal);
                                    return true;
                                }
                                return false;
                            }
                        });

                        // The animation follows the message's playing flag on every bind, so a
                        // recycled row starts or stops it to match the message it now shows.
                        if (message.getIsPlaying()) {
                            ChatUtil.startAnim(viewPlayingIcon, message.getSource());
                        } else {
                            ChatUtil.stopAnim();
                        }
                        break;
                    case 1002:
                        holder.audio_layout_from.setVisibility(View.GONE);
                        holder.imageView_from.setVisibility(View.VISIBLE);
                        holder.audio_timeLength_from.setVisibility(View.GONE);
                        holder.text_content_from.setVisibility(View.GONE);
                        holder.image_state_from.setVisibility(View.GONE);

                        // Incoming images are looked up as <media id>.png in
                        // chat_photo_from/<order id>, under the storage root FileManager picks
                        // from SD-card availability. Outgoing images use chat_photo_to and .jpg.
                        String imagePath = FileManager.newFile(context, FileManager.sdCardIsAvailable(), "chat_photo_from/" + message.getOrder_id(), message.getMedia_id() + ".png").toString();
                        if (!TextUtils.isEmpty(imagePath)) {
                            ImageLoadMessage.loadChatHeadThumbnailExifBitmap(imagePath, holder.imageView_from, true);
                        }
                        break;
                    case 1003:
                        holder.chatfrom_location.setVisibility(View.VISIBLE);
                        // Incoming locations get navigation click, while outgoing ones get map
                        // click.
                        holder.chatfrom_location.showLocation(message.getPassenger_lng(), message.getPassenger_lat(), message.getPassenger_addr());
                        holder.chatfrom_location.enableNavigationClick();
                        holder.audio_layout_from.setVisibility(View.GONE);
                        holder.audio_timeLength_from.setVisibility(View.GONE);
                        holder.text_content_from.setVisibility(View.GONE);
                        holder.image_state_from.setVisibility(View.GONE);
                        holder.imageView_from.setVisibility(View.GONE);
                        holder.audio_timeLength_from.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }


                // The avatar is set again on every bind. A remote request, sending media_id and
                // file_type "1" to URL_GET_File, is made only when a head id is set and is_crm is
                // 0. An OutOfMemoryError raised while setting the avatar is caught and logged, so
                // the rest of the row stays bound.
                try {
                    if (!TextUtils.isEmpty(from_head_id) && is_crm == 0) {
                        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("media_id", from_head_id));
                        params.add(new BasicNameValuePair("file_type", "1"));
                        holder.image_head_pic_from.setImageUrl(ZentafenConfig.URL_GET_File, params);
                    } else {
                        // With is_crm other than 0 or 1 nothing is set here, so a recycled row
                        // keeps its previous incoming avatar.
                        if (is_crm == 0) {
                            setResPic(holder.image_head_pic_from, R.drawable.default_avatar_chat_person);
                        } else if (is_crm == 1) {
                            setResPic(holder.image_head_pic_from, R.drawable.default_avatar_chat_system);
                        }
                    }
                } catch (OutOfMemoryError err) {
                    err.printStackTrace();
                    Logger.e("ChattingAdapter", "--OOM-- :" + err.toString());
                }
            } else if (message.getSource() == ChatEntity.SOURCE_MESSAGE_TO) {
                holder.chatto_location.setVisibility(View.GONE);
                if (message.getSend_state() == ChatEntity.SEND_STATE_FAILED) {
                    holder.image_state_to.setVisibility(View.VISIBLE);
                    holder.mProgressBar_to.setVisibility(View.GONE);
                    holder.image_state_to.setImageResource(R.drawable.chat_msg_state_fail);
                } else if (message.getSend_state() == ChatEntity.SEND_STATE_SUCCEED) {
                    holder.image_state_to.setVisibility(View.GONE);
                    holder.mProgressBar_to.setVisibility(View.GONE);
                } else if (message.getSend_state() == ChatEntity.SEND_STATE_SENDING) {
                    holder.image_state_to.setVisibility(View.GONE);
                    holder.mProgressBar_to.setVisibility(View.VISIBLE);
                }
                holder.from_layout.setVisibility(View.GONE);
                holder.to_layout.setVisibility(View.VISIBLE);
                // The outgoing avatar comes from the application-wide driverCheckEntry, so it is
                // the same on every outgoing row.
                setHeadPhoto(holder.image_head_pic_to);

                switch (message.getChatType()) {
                    case 1000:
                        holder.audio_layout_to.setVisibility(View.GONE);
                        holder.audio_timeLength_to.setVisibility(View.GONE);
                        holder.imageView_to.setVisibility(View.GONE);
                        holder.text_content_to.setVisibility(View.VISIBLE);

                        // Unlike incoming text, the background and text colour are not set here
                        // and stay as the layout defines them.
                        String content = message.getContent_str();
                        if (content.length() < 10) {
                            holder.text_content_to.setGravity(Gravity.CENTER);
                        } else {
                            holder.text_content_to.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        }
                        holder.text_content_to.setText(content);
                        break;
                    case 1001:
                        LinearLayout.LayoutParams layoutParams = null;
                        int timeLength = message.getMedia_time_length();
                        if (timeLength <= 1)
                            timeLength = 1;
                        holder.audio_timeLength_to.setText(timeLength + "\"");
                        if (timeLength <= 15) {
                            layoutParams = new LinearLayout.LayoutParams((message.getWidth() / 60 * 1) * 15, ViewGroup.LayoutParams.WRAP_CONTENT);
                        } else if (timeLength > 15 && timeLength <= 30) {
                            layoutParams = new LinearLayout.LayoutParams((message.getWidth() / 60 * 1) * 25, ViewGroup.LayoutParams.WRAP_CONTENT);
                        } else if (timeLength > 30 && timeLength <= 45) {
                            layoutParams = new LinearLayout.LayoutParams((message.getWidth() / 60 * 1) * 35, ViewGroup.LayoutParams.WRAP_CONTENT);
                        } else if (timeLength > 45) {
                            layoutParams = new LinearLayout.LayoutParams((message.getWidth() / 60 * 1) * 45, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        if (screenWidth > 1000) {
                            if (timeLength <= 15) {
                                layoutParams = new LinearLayout.LayoutParams(240, ViewGroup.LayoutParams.WRAP_CONTENT);
                            } else if (timeLength > 15 && timeLength <= 30) {
                                layoutParams = new LinearLayout.LayoutParams(360, ViewGroup.LayoutParams.WRAP_CONTENT);
                            } else if (timeLength > 30 && timeLength <= 45) {
                                layoutParams = new LinearLayout.LayoutParams(420, ViewGroup.LayoutParams.WRAP_CONTENT);
                            } else if (timeLength > 45) {
                                layoutParams = new LinearLayout.LayoutParams(640, ViewGroup.LayoutParams.WRAP_CONTENT);
                            }
                        }
                        holder.audio_layout_to.setLayoutParams(layoutParams);
                        holder.audio_layout_to.setVisibility(View.VISIBLE);
                        holder.audio_timeLength_to.setVisibility(View.VISIBLE);
                        holder.text_content_to.setVisibility(View.GONE);
                        holder.imageView_to.setVisibility(View.GONE);
                        final View viewPlayingIcon = holder.icon_playing_to;
                        final View tempAudioLayout = holder.audio_layout_to;
                        tempAudioLayout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    tempAudioLayout.setBackgroundResource(R.drawable.chat_me_pressed);
                                    return true;
                                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                    mChatAdapterListener.onAdapterVoiceSuccess(position, viewPlayingIcon, message);
                                    tempAudioLayout.setBackgroundResource(R.drawable.chat_me_normal);
                                    return false;
                                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                    tempAudioLayout.setBackgroundResource(R.drawable.chat_me_normal);
                                    return true;
                                }
                                return false;
                            }
                        });

                        if (message.getIsPlaying()) {
                            ChatUtil.startAnim(viewPlayingIcon, message.getSource());
                        } else {
                            ChatUtil.stopAnim();
                        }
                        break;
                    case 1002:
                        holder.audio_layout_to.setVisibility(View.GONE);
                        holder.audio_timeLength_to.setVisibility(View.GONE);
                        holder.text_content_to.setVisibility(View.GONE);
                        holder.imageView_to.setVisibility(View.VISIBLE);

                        // Built the same way as the incoming path, but loaded without the
                        // empty-path check.
                        String imagePath = FileManager.newFile(context, FileManager.sdCardIsAvailable(), "chat_photo_to/" + message.getOrder_id(), message.getMedia_id() + ".jpg").toString();
                        ImageLoadMessage.loadChatHeadThumbnailExifBitmap(imagePath, holder.imageView_to, true);
                        break;
                    case 1003:
                        holder.chatto_location.setVisibility(View.VISIBLE);
                        holder.chatto_location.enableMapClick();
                        holder.chatto_location.showLocation(message.getPassenger_lng(), message.getPassenger_lat(), message.getPassenger_addr());
                        holder.audio_layout_to.setVisibility(View.GONE);
                        holder.audio_timeLength_to.setVisibility(View.GONE);
                        holder.text_content_to.setVisibility(View.GONE);
                        holder.imageView_to.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
        return cover;
    }

    /**
     * Caches one row's views so that rebinding avoids findViewById. It holds both sides' views
     * because a recycled row may switch between incoming, outgoing and system messages.
     */
    static class ViewHolder {
        public ImageView imageView_from;
        public ImageView imageView_to;
        CircleRemoteImageView image_head_pic_from;
        ImageView image_head_pic_to;
        ImageView image_head_pic_sys;
        TextView text_content_from;
        TextView text_content_to;
        TextView text_time;
        LinearLayout text_time_layout;
        RelativeLayout audio_layout_from;
        RelativeLayout audio_layout_to;
        TextView audio_timeLength_from;
        TextView audio_timeLength_to;
        ImageView image_state_to;
        ImageView image_state_from;
        ProgressBar mProgressBar_to;
        TextView icon_playing_from;
        TextView icon_playing_to;
        ChatLocationImageView chatfrom_location;
        ChatLocationImageView chatto_location;
        LinearLayout from_layout;
        RelativeLayout to_layout;
    }

    /**
     * Callbacks for user actions on a row, each given the row's ChatEntity. Only the voice
     * callback also gets the position and the playing-icon view, which is the same view getView
     * passes to ChatUtil.startAnim when that message is playing.
     */
    public interface ChatAdapterListener {
        void onAdapterVoiceSuccess(int mPosition, View mIcon, ChatEntity message);

        void onAdapterTextSuccess(ChatEntity entity, View arg0);

        void onAdapterHeadSuccess(ChatEntity entity);

        void onAdapterImageViewSuccess(ChatEntity entity);

        void onAdapterStateSuccess(ChatEntity entity);
    }

    /**
     * Loads the photo id from ZentafenApplication.driverCheckEntry into view at 150x150 pixels
     * through ImageLoadMessage, with default_davatar as the fallback. An empty id, or any
     * exception such as a NullPointerException from a null driverCheckEntry, sets the default
     * drawable through setResPic instead.
     */
    private void setHeadPhoto(ImageView view) {
        try {
            String filePath = ZentafenApplication.driverCheckEntry.getPhoto_id();
            boolean bl = TextUtils.isEmpty(filePath);
            if (!bl) {
                Log.e(TAG, "view");
                view.getLayoutParams().height = 150;
                view.getLayoutParams().width = 150;
                ImageLoadMessage.loadImageRoundCorner(view, filePath, R.drawable.default_davatar, 360);
            } else {
                setResPic(view, R.drawable.default_davatar);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setResPic(view, R.drawable.default_davatar);
            Logger.d(TAG, e.toString());
        }
    }

    /**
     * Forces the view to 150x150 pixels and sets resID as its background, not its image content,
     * so any bitmap already set as the image still draws over it. A null view is ignored. The
     * view's layout params must already exist, since they are changed in place.
     */
    private void setResPic(ImageView view, int resID) {
        Log.e(TAG, "setResPic");
        if (view != null) {
            view.getLayoutParams().height = 150;
            view.getLayoutParams().width = 150;
            view.setBackgroundResource(resID);
        }
    }
}
