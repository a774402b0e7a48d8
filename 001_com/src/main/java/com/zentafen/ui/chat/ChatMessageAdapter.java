/*
 * Turns a list of ChatMessage2 items into rows of a chat list. Every row inflates one layout that
 * holds both a left (incoming or system) bubble and a right (outgoing) bubble, and the side that
 * is not needed is hidden. getView reuses rows through ViewHolder and re-attaches the
 * ChatActionListener callbacks on each bind. It then decides whether to show a time header, using
 * state kept across calls, and branches on the message source and on chat type codes 1000 text,
 * 1001 voice, 1002 image and 1003 location. The constructor stores two voice animations in static
 * fields of VoiceAnimHelper, so these are shared by every adapter instance.
 */
package com.zentafen.ui.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.customview.CircleRemoteImageView;
import com.zentafen.libs.manager.FileUtils;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.NameValuePair;
import com.zentafen.libs.utils.image.ImageLoaderUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.ChatMessage;
import com.zentafen.ui.chat.photo.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {
  /**
   * Rows shown by the list; when null, getCount reports zero rows, so getView is never asked for
   * one.
   */
  private List<ChatMessage2> items;
  /**
   * Used only for outgoing text rows when role is 0, to replace an item's content with the content
   * of the message whose getSendPassengerMessage equals it.
   */
  private List<ChatMessage> chatMessages;
  private Context context;
  private ChatActionListener listener;
  /**
   * Time of the last message for which a time header was chosen; 0 means none yet, which lets row
   * 0 claim the first header.
   */
  private long lastPromptTime = 0;
  /**
   * Largest message time seen across all getView calls so far, in bind order rather than list
   * order.
   */
  private long latestMessageTime = 0;
  /**
   * Per-position memo of header decisions, so a row scrolled back into view repeats its earlier
   * result. Only true is ever stored; positions without a header stay absent and are re-evaluated
   * on each bind. Keys are list positions, not message identities.
   */
  private HashMap<Integer, Boolean> showTimeMap = new HashMap<>();
  /**
   * When non-empty and role is 0, this value is sent as media_id to load the incoming avatar
   * remotely.
   */
  private String keyword = "";
  /**
   * Only 0 and 1 are tested: 0 enables the keyword avatar lookup and outgoing text substitution,
   * and both values use the default passenger avatar.
   */
  private int role = 0;
  /**
   * Above 1000, voice bubbles use fixed pixel widths instead of widths derived from the message's
   * getWidth.
   */
  private int screenWidth = 480;

  /**
   * Receives the data lists by reference and keeps them without copying, so changes made by the
   * caller show up on the next bind.
   */
  public ChatMessageAdapter(int screenWidth, Context context,
                            List<ChatMessage2> list, ChatActionListener listener,
                            int role, List<ChatMessage> chatMessages) {
    super();
    this.context = context;
    this.screenWidth = screenWidth;
    this.items = list;
    this.listener = listener;
    this.role = role;
    this.chatMessages = chatMessages;
    // These are static, so constructing another adapter replaces the drawables for every instance.
    // The casts require both resources to be animation drawables.
    VoiceAnimHelper.receiveAnimation =
        (AnimationDrawable) context.getResources().getDrawable(R.drawable.anim_chat_voice_gif_from);
    VoiceAnimHelper.sendAnimation =
        (AnimationDrawable) context.getResources().getDrawable(R.drawable.anim_chat_voice_gif_to);
  }

  /**
   * Caches the views found in chatting_item so that recycled rows skip findViewById; it is stored
   * as the row view's tag.
   */
  static class ViewHolder {
    LinearLayout fromLayout;
    RelativeLayout toLayout;
    LinearLayout timeLayout;
    TextView timeText;
    CircleRemoteImageView fromHead;
    ImageView toHead;
    TextView fromContent;
    TextView toContent;
    ImageView fromImage;
    ImageView toImage;
    RelativeLayout fromAudioLayout;
    RelativeLayout toAudioLayout;
    TextView fromAudioLength;
    TextView toAudioLength;
    ImageView sysHead;
    ImageView toState;
    ImageView fromState;
    ProgressBar toStateProgress;
    TextView fromPlayingIcon;
    TextView toPlayingIcon;
    ChatLocationImageView fromLocation;
    ChatLocationImageView toLocation;
  }

  /**
   * Does not refresh the list; only rows bound afterwards use the new keyword.
   */
  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  public int getCount() {
    return items == null ? 0 : items.size();
  }

  /**
   * The inner null check returns the same element either way; an out-of-range position is left to
   * the list's own bounds check.
   */
  public Object getItem(int position) {
    return items == null ? null : items.get(position) == null ? null : items.get(position);
  }

  /**
   * The position doubles as the id, so ids follow rows rather than messages when the list changes.
   */
  public long getItemId(int position) {
    return position;
  }

  /**
   * Builds or reuses a row, re-attaches listeners, decides the time header, then shows the views
   * for this item's source and type. A null item gets listeners but no other view changes.
   */
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    final ChatMessage2 chatMessage = items.get(position);
    if (convertView == null) {
      viewHolder = new ViewHolder();
      // Inflated without a parent, so the layout's root layout parameters are not applied.
      convertView = LayoutInflater.from(context).inflate(R.layout.chatting_item, null);
      viewHolder.fromLayout = (LinearLayout) convertView.findViewById(R.id.from_layout);
      viewHolder.toLayout = (RelativeLayout) convertView.findViewById(R.id.to_layout);
      viewHolder.timeText = (TextView) convertView.findViewById(R.id.chatting_time_tv);
      viewHolder.timeLayout = (LinearLayout) convertView.findViewById(R.id.chatting_time_ll);
      viewHolder.fromHead = (CircleRemoteImageView) convertView.findViewById(R.id.from_image_head_pic);
      viewHolder.toHead = (ImageView) convertView.findViewById(R.id.to_image_head_pic);
      viewHolder.fromContent = (TextView) convertView.findViewById(R.id.from_chatting_content_itv);
      viewHolder.toContent = (TextView) convertView.findViewById(R.id.to_chatting_content_itv);
      viewHolder.fromImage = (ImageView) convertView.findViewById(R.id.from_chatting_image);
      viewHolder.toImage = (ImageView) convertView.findViewById(R.id.to_chatting_image);
      viewHolder.sysHead = (ImageView) convertView.findViewById(R.id.sys_image_head_pic);

      viewHolder.fromAudioLayout = (RelativeLayout) convertView.findViewById(R.id.from_audio_layout);
      viewHolder.toAudioLayout = (RelativeLayout) convertView.findViewById(R.id.to_audio_layout);
      viewHolder.fromAudioLength = (TextView) convertView.findViewById(R.id.from_audio_timeLength);
      viewHolder.toAudioLength = (TextView) convertView.findViewById(R.id.to_audio_timeLength);
      viewHolder.toState = (ImageView) convertView.findViewById(R.id.to_chatting_state);
      viewHolder.fromState = (ImageView) convertView.findViewById(R.id.from_chatting_state);
      viewHolder.toStateProgress = (ProgressBar) convertView.findViewById(R.id.to_chatting_state_progressBar);
      viewHolder.fromPlayingIcon = (TextView) convertView.findViewById(R.id.from_playing_icon);
      viewHolder.toPlayingIcon = (TextView) convertView.findViewById(R.id.to_playing_icon);

      viewHolder.fromLocation = (ChatLocationImageView) convertView.findViewById(R.id.chatfrom_location);
      viewHolder.toLocation = (ChatLocationImageView) convertView.findViewById(R.id.chatto_location);

      // Thumbnail size is the same for every row, so the location views are sized once, when the
      // row is created.
      android.graphics.Point p = ScreenUtil.getThumbnailSize();
      viewHolder.fromLocation.setMinimumWidth(p.x);
      viewHolder.fromLocation.setMinimumHeight(p.y);
      viewHolder.toLocation.setMinimumWidth(p.x);
      viewHolder.toLocation.setMinimumHeight(p.y);
      // The holder travels with the view, so a recycled convertView yields it back in the else
      // branch.
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    // 给图片添加点击事件
    viewHolder.fromImage.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Listeners are replaced on every bind because each closure captures this position's
        // chatMessage; without this, a recycled row would report the item it showed before.
        listener.onImageClick(chatMessage);
      }
    });
    // 给图片添加点击事件
    viewHolder.toImage.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onImageClick(chatMessage);
      }
    });
    // 添加long click事件
    viewHolder.toContent.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        listener.onItemLongClick(chatMessage, v);
        // Returning false leaves the long click unconsumed, so the view's own long-click handling
        // may still run.
        return false;
      }
    });
    viewHolder.fromHead.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onAvatarClick(chatMessage);
      }
    });

    viewHolder.toHead.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onAvatarClick(chatMessage);
      }
    });
    // Among the send states handled below, only a failed send makes this icon visible.
    viewHolder.toState.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onStateClick(chatMessage);
      }
    });

    if (chatMessage != null) {
      long messageTime = chatMessage.getDate();
      // Hidden first so that a recycled row does not keep the header of the message it showed
      // before.
      viewHolder.timeLayout.setVisibility(View.GONE);
      // A cached true shows the header again; no new comparison is made and lastPromptTime is left
      // unchanged.
      if (showTimeMap.get(position) != null) { // 固定性不变
        if (showTimeMap.get(position)) {
          viewHolder.timeLayout.setVisibility(View.VISIBLE);
          viewHolder.timeText.setText(DateUtil2.formatTodayOrDateTime(messageTime));
        }
      } else {
        // Only the very first decision of the adapter's life can take this path, because
        // lastPromptTime stays non-zero afterwards.
        if (position == 0 && lastPromptTime == 0) {
          lastPromptTime = chatMessage.getDate();
          viewHolder.timeLayout.setVisibility(View.VISIBLE);
          viewHolder.timeText.setText(DateUtil2.formatTodayOrDateTime(messageTime));
          showTimeMap.put(position, true);
        }
        if (this.latestMessageTime > 0) {
          // A header appears when the message is more than 5 minutes (300000 ms) after the latest
          // time seen and more than 10 minutes (600000 ms) after the last header. Example: header
          // at 10:00 and latest seen 10:04; a message at 10:12 passes both tests (8 and 12
          // minutes). A message at 10:09 after one at 10:03 fails, since only 9 minutes have
          // passed since the header. Rows bound while scrolling up are older than the latest time
          // seen, so the gap is negative and they get no new header.
          if ((messageTime - this.latestMessageTime > 5 * 60 * 1000) && (messageTime - lastPromptTime > 10 * 60 * 1000)) {
            lastPromptTime = messageTime;
            viewHolder.timeLayout.setVisibility(View.VISIBLE);
            viewHolder.timeText.setText(DateUtil2.formatTodayOrDateTime(messageTime));
            showTimeMap.put(position, true);
          }
        }
      }
      // Updated only after the decision above, so that decision compares against messages bound
      // earlier, never against this one.
      if (messageTime >= this.latestMessageTime) {
        this.latestMessageTime = messageTime;
      }

      // 系统消息begin
      if (chatMessage.getSource() == ChatEntity.SOURCE_MESSAGE_SYS) {
        // System messages always show a header, overriding the decision above, and use
        // VoiceAnimHelper.formatTime instead of DateUtil2. They are drawn on the left side with a
        // fixed company avatar in sysHead.
        viewHolder.timeText.setText(VoiceAnimHelper.formatTime(messageTime));
        viewHolder.timeLayout.setVisibility(View.VISIBLE);
        viewHolder.fromLayout.setVisibility(View.VISIBLE);
        viewHolder.toLayout.setVisibility(View.GONE);
        viewHolder.fromLocation.setVisibility(View.GONE);
        viewHolder.sysHead.setVisibility(View.VISIBLE);
        viewHolder.fromHead.setVisibility(View.GONE);
        setAvatarResource(viewHolder.sysHead, R.drawable.default_avatar_chat_company);
        viewHolder.fromAudioLayout.setVisibility(View.GONE);
        viewHolder.fromState.setVisibility(View.GONE);
        viewHolder.fromAudioLength.setVisibility(View.GONE);
        viewHolder.fromContent.setVisibility(View.VISIBLE);
        viewHolder.fromImage.setVisibility(View.GONE);
        String firContent = chatMessage.getContent();
        // Short texts are centred in the bubble, longer ones are left-aligned. Example: a
        // 2-character reply is centred, and a 10-character one is left-aligned.
        if (firContent.length() < 10) {
          viewHolder.fromContent.setGravity(Gravity.CENTER);
        } else {
          viewHolder.fromContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        // When the marker appears, the first four characters are cut before display and the
        // sys_info_corner background is used. Padding is not reset in this branch, unlike the
        // other one.
        if (firContent.contains("&**&") == true) {
          String str = firContent.substring(4);
          viewHolder.fromContent.setBackgroundResource(R.drawable.sys_info_corner);
          viewHolder.fromContent.setTextColor(Color.BLACK);
          firContent = str;
        } else {
          viewHolder.fromContent.setBackgroundResource(R.drawable.chat_hei_normal);
          viewHolder.fromContent.setPadding(dpToPx(12), dpToPx(7), dpToPx(12), dpToPx(7));
          viewHolder.fromContent.setTextColor(Color.BLACK);
        }
        viewHolder.fromContent.setText(firContent);
      }
      // 系统消息 end
      // 接收begin
      if (chatMessage.getSource() == ChatEntity.SOURCE_MESSAGE_FROM) {
        // Incoming message. The later else-if for outgoing messages hangs off this if, so system
        // rows match neither branch.
        viewHolder.fromLayout.setVisibility(View.VISIBLE);
        viewHolder.toLayout.setVisibility(View.GONE);
        viewHolder.sysHead.setVisibility(View.GONE);
        viewHolder.fromHead.setVisibility(View.VISIBLE);
        viewHolder.fromLocation.setVisibility(View.GONE);
        switch (chatMessage.getChatType()) {
          case 1000: // 文字
            viewHolder.fromAudioLayout.setVisibility(View.GONE);
            viewHolder.fromState.setVisibility(View.GONE);
            viewHolder.fromAudioLength.setVisibility(View.GONE);
            viewHolder.fromContent.setVisibility(View.VISIBLE);
            viewHolder.fromImage.setVisibility(View.GONE);
            viewHolder.fromContent.setBackgroundResource(R.drawable.chat_hei_normal);
            viewHolder.fromContent.setPadding(dpToPx(12), dpToPx(7), dpToPx(12), dpToPx(7));
            viewHolder.fromContent.setTextColor(Color.BLACK);
            // Content is expected to be non-null, since length() is called on it.
            String content = chatMessage.getContent();

            if (content.length() < 10) {
              viewHolder.fromContent.setGravity(Gravity.CENTER);
            } else {
              viewHolder.fromContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
            viewHolder.fromContent.setText(content);
            break;
          case 1003: // 位置
            viewHolder.fromLocation.setVisibility(View.VISIBLE);
            // Longitude is passed before latitude. Incoming locations enable navigation clicks,
            // while outgoing ones enable map clicks instead.
            viewHolder.fromLocation.showLocation(chatMessage.getPassengerLng(), chatMessage.getPassengerLat(),
                chatMessage.getPassengerAddr());
            viewHolder.fromLocation.enableNavigationClick();
            viewHolder.fromAudioLayout.setVisibility(View.GONE);
            viewHolder.fromAudioLength.setVisibility(View.GONE);
            viewHolder.fromContent.setVisibility(View.GONE);
            viewHolder.fromState.setVisibility(View.GONE);
            viewHolder.fromImage.setVisibility(View.GONE);
            viewHolder.fromAudioLength.setVisibility(View.GONE);

            break;
          case 1002: // 图片
            viewHolder.fromAudioLayout.setVisibility(View.GONE);
            viewHolder.fromImage.setVisibility(View.VISIBLE);
            viewHolder.fromAudioLength.setVisibility(View.GONE);
            viewHolder.fromContent.setVisibility(View.GONE);
            viewHolder.fromState.setVisibility(View.GONE);

            // Incoming photos are read from chat_photo_from/<orderId>/<mediaId>.png in app
            // storage, which is external when mounted. The file is obtained or created before it
            // is displayed.
            String fromPhotoPath =
                FileUtils.getOrCreateStorageFile(context, FileUtils.isExternalStorageMounted(),
                    "chat_photo_from/" + chatMessage.getOrderId(), chatMessage.getMediaId() + ".png")
                    .toString();
            if (!TextUtils.isEmpty(fromPhotoPath)) {
              ImageLoaderUtils.display(fromPhotoPath, viewHolder.fromImage, true);
            }
            break;
          case 1001: // 语音
            int recLength = chatMessage.getMediaTimeLength();
            // The duration is clamped to at least 1 second, so 0 or negative lengths display as
            // 1".
            recLength = recLength <= 1 ? 1 : recLength;

            viewHolder.fromAudioLength.setText(recLength + "\"");
            // 按语音时长设置宽度
            LayoutParams p = null;
            // The bubble width grows in four bands from getWidth divided by 60. Example: width 600
            // gives 10 per step, so 150 px up to 15 s, 250 px up to 30 s, 350 px up to 45 s and
            // 450 px beyond. The division is integer, so a width of 590 gives 9 and 135 px for the
            // first band.
            if (recLength <= 15) {
              p = new LayoutParams(chatMessage.getWidth() / 60 * 15, LayoutParams.WRAP_CONTENT);
            } else if (recLength > 15 && recLength <= 30) {
              p = new LayoutParams(chatMessage.getWidth() / 60 * 25, LayoutParams.WRAP_CONTENT);
            } else if (recLength > 30 && recLength <= 45) {
              p = new LayoutParams(chatMessage.getWidth() / 60 * 35, LayoutParams.WRAP_CONTENT);
            } else if (recLength > 45) {
              p = new LayoutParams(chatMessage.getWidth() / 60 * 45, LayoutParams.WRAP_CONTENT);
            }
            // On screens wider than 1000 px, the derived width is discarded in favour of 280, 360,
            // 420 or 640 px.
            if (screenWidth > 1000) {
              if (recLength <= 15) {
                p = new LayoutParams(280, LayoutParams.WRAP_CONTENT);
              } else if (recLength > 15 && recLength <= 30) {
                p = new LayoutParams(360, LayoutParams.WRAP_CONTENT);
              } else if (recLength > 30 && recLength <= 45) {
                p = new LayoutParams(420, LayoutParams.WRAP_CONTENT);
              } else if (recLength > 45) {
                p = new LayoutParams(640, LayoutParams.WRAP_CONTENT);
              }
            }
            viewHolder.fromAudioLayout.setLayoutParams(p);
            viewHolder.fromAudioLayout.setVisibility(View.VISIBLE);
            viewHolder.fromAudioLength.setVisibility(View.VISIBLE);
            viewHolder.fromContent.setVisibility(View.GONE);
            viewHolder.fromImage.setVisibility(View.GONE);
            // The fromState dot marks unread incoming voice messages only; every other incoming
            // type hides it.
            if (chatMessage.getReadState() == ChatEntity.READ_STATE_READ_NO) {

              viewHolder.fromState.setVisibility(View.VISIBLE);
              viewHolder.fromAudioLength.setVisibility(View.VISIBLE);
            } else {
              viewHolder.fromState.setVisibility(View.GONE);
              viewHolder.fromAudioLength.setVisibility(View.VISIBLE);
            }
            // Final copies let the touch listener reach this row's views.
            final RelativeLayout fromAudio = viewHolder.fromAudioLayout;
            final TextView playingIcon = viewHolder.fromPlayingIcon;
            fromAudio.setOnTouchListener(new OnTouchListener() {
              @Override
              public boolean onTouch(View v, MotionEvent event) {
                // DOWN returns true so that the view receives the rest of the gesture. Each
                // background change is followed by restoring the 35 by 60 dp minimum size.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                  fromAudio.setBackgroundResource(R.drawable.chat_hei_pressed);
                  fromAudio.setMinimumHeight(dpToPx(35));
                  fromAudio.setMinimumWidth(dpToPx(60));
                  return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                  // Playback is requested only when the finger lifts; a cancelled gesture only
                  // restores the normal background.
                  listener.onVoicePlay(position, playingIcon, chatMessage);
                  fromAudio.setBackgroundResource(R.drawable.chat_hei_normal);
                  fromAudio.setMinimumHeight(dpToPx(35));
                  fromAudio.setMinimumWidth(dpToPx(60));
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                  fromAudio.setBackgroundResource(R.drawable.chat_hei_normal);
                  fromAudio.setMinimumHeight(dpToPx(35));
                  fromAudio.setMinimumWidth(dpToPx(60));
                  return true;
                }
                return false;
              }
            });
            // Pending voice rows start the animation on this row's playing icon, while other voice
            // rows call stopAnimation, which takes no view argument.
            if (chatMessage.isPending()) {
              VoiceAnimHelper.playAnimation(playingIcon, chatMessage.getSource());
            } else {
              VoiceAnimHelper.stopAnimation();
            }
            break;
          default:
            break;
        }
        try {
          // With role 0 and a keyword, the incoming avatar is requested from the driver file URL
          // with media_id set to the keyword and file_type set to "1". Otherwise roles 0 and 1 get
          // the default passenger avatar, and other roles leave the avatar unchanged.
          if (!TextUtils.isEmpty(keyword) && role == 0) {
            ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
            valuePairs.add(new NameValuePair("media_id", keyword));
            valuePairs.add(new NameValuePair("file_type", "1"));
            viewHolder.fromHead.setImageUrl(DriverConstants.getDriverFileUrl, valuePairs);
          } else {
            if (role == 0) {
              setAvatarResource(viewHolder.fromHead, R.drawable.default_passenger);
            } else if (role == 1) {
              setAvatarResource(viewHolder.fromHead, R.drawable.default_passenger);
            }
          }
        } catch (OutOfMemoryError e) {
          // Running out of memory while loading the avatar is logged, and the row is still
          // returned.
          e.printStackTrace();
          Log2.warn("ChattingAdapter", "--OOM-- :" + e.toString());
        }

      } else if (chatMessage.getSource() == ChatEntity.SOURCE_MESSAGE_TO) {
        // 发送begin
        viewHolder.toLocation.setVisibility(View.GONE);
        // The right-side state shows a fail icon for failed sends, a spinner for messages still
        // sending and nothing once sent. Other state values leave both views as they were.
        if (chatMessage.getSendState() == ChatEntity.SEND_STATE_FAILED) { // 发送失败
          viewHolder.toState.setVisibility(View.VISIBLE);
          viewHolder.toStateProgress.setVisibility(View.GONE);
          viewHolder.toState.setImageResource(R.drawable.chat_msg_state_fail);
        } else if (chatMessage.getSendState() == ChatEntity.SEND_STATE_SUCCEED) { // 发送成功
          viewHolder.toState.setVisibility(View.GONE);
          viewHolder.toStateProgress.setVisibility(View.GONE);
        } else if (chatMessage.getSendState() == ChatEntity.SEND_STATE_SENDING) { // 发送中
          viewHolder.toState.setVisibility(View.GONE);
          viewHolder.toStateProgress.setVisibility(View.VISIBLE);
        }
        viewHolder.fromLayout.setVisibility(View.GONE);
        viewHolder.toLayout.setVisibility(View.VISIBLE);

        // The local user's avatar is loaded on every outgoing row bind.
        loadMyAvatar(viewHolder.toHead);
        switch (chatMessage.getChatType()) {
          case 1000: // 文字
            viewHolder.toAudioLayout.setVisibility(View.GONE);
            viewHolder.toAudioLength.setVisibility(View.GONE);
            viewHolder.toImage.setVisibility(View.GONE);
            viewHolder.toContent.setVisibility(View.VISIBLE);
            if (role == 0) {
              // The first message whose getSendPassengerMessage equals this item's text supplies
              // the shown text. The item itself is changed, so later binds compare the replaced
              // text. Example: an item holding "A", with a list entry pairing "A" to content "B",
              // is shown and stored as "B".
              for (ChatMessage chatMessage0 : chatMessages) {
                if (chatMessage.getContent().equals(chatMessage0.getSendPassengerMessage())) {
                  chatMessage.setContent(chatMessage0.getContent());
                  break;
                }
              }
            }
            String content = chatMessage.getContent();
            if (content.length() < 10) {
              viewHolder.toContent.setGravity(Gravity.CENTER);
            } else {
              viewHolder.toContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
            viewHolder.toContent.setText(content);
            break;
          case 1003: // 位置
            viewHolder.toLocation.setVisibility(View.VISIBLE);

            // Outgoing locations enable map clicks rather than navigation.
            viewHolder.toLocation.enableMapClick();
            viewHolder.toLocation.showLocation(chatMessage.getPassengerLng(), chatMessage.getPassengerLat(),
                chatMessage.getPassengerAddr());

            viewHolder.toAudioLayout.setVisibility(View.GONE);
            viewHolder.toAudioLength.setVisibility(View.GONE);
            viewHolder.toContent.setVisibility(View.GONE);
            viewHolder.toImage.setVisibility(View.GONE);
            break;
          case 1002: // 图片
            viewHolder.toAudioLayout.setVisibility(View.GONE);
            viewHolder.toAudioLength.setVisibility(View.GONE);
            viewHolder.toContent.setVisibility(View.GONE);
            viewHolder.toImage.setVisibility(View.VISIBLE);

            // Outgoing photos come from chat_photo_to/<orderId>/<mediaId>.jpg. Unlike incoming
            // photos, the path is displayed without an emptiness check.
            String toPhotoPath =
                FileUtils.getOrCreateStorageFile(context, FileUtils.isExternalStorageMounted(),
                    "chat_photo_to/" + chatMessage.getOrderId(), chatMessage.getMediaId() + ".jpg")
                    .toString();
            ImageLoaderUtils.display(toPhotoPath, viewHolder.toImage, true);
            break;
          case 1001: // 语音
            int playTime = chatMessage.getMediaTimeLength();
            // The same clamp applies as for incoming voice, so the minimum shown is 1".
            playTime = playTime <= 1 ? 1 : playTime;

            viewHolder.toAudioLength.setText(playTime + "\"");
            // 按语音时长设置宽度
            LayoutParams layoutParams = null;
            if (playTime <= 15) {
              layoutParams = new LayoutParams(chatMessage.getWidth() / 60 * 15, LayoutParams.WRAP_CONTENT);
            } else if (playTime > 15 && playTime <= 30) {
              layoutParams = new LayoutParams(chatMessage.getWidth() / 60 * 25, LayoutParams.WRAP_CONTENT);
            } else if (playTime > 30 && playTime <= 45) {
              layoutParams = new LayoutParams(chatMessage.getWidth() / 60 * 35, LayoutParams.WRAP_CONTENT);
            } else if (playTime > 45) {
              layoutParams = new LayoutParams(chatMessage.getWidth() / 60 * 45, LayoutParams.WRAP_CONTENT);
            }
            // Wide-screen fixed widths match the incoming ones except for the shortest band, which
            // is 240 px here instead of 280.
            if (screenWidth > 1000) {
              if (playTime <= 15) {
                layoutParams = new LayoutParams(240, LayoutParams.WRAP_CONTENT);
              } else if (playTime > 15 && playTime <= 30) {
                layoutParams = new LayoutParams(360, LayoutParams.WRAP_CONTENT);
              } else if (playTime > 30 && playTime <= 45) {
                layoutParams = new LayoutParams(420, LayoutParams.WRAP_CONTENT);
              } else if (playTime > 45) {
                layoutParams = new LayoutParams(640, LayoutParams.WRAP_CONTENT);
              }
            }
            viewHolder.toAudioLayout.setLayoutParams(layoutParams);
            viewHolder.toAudioLayout.setVisibility(View.VISIBLE);
            viewHolder.toAudioLength.setVisibility(View.VISIBLE);
            viewHolder.toContent.setVisibility(View.GONE);
            viewHolder.toImage.setVisibility(View.GONE);
            final RelativeLayout toAudio = viewHolder.toAudioLayout;
            final TextView toPlayingIcon = viewHolder.toPlayingIcon;
            toAudio.setOnTouchListener(new OnTouchListener() {
              @Override
              public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                  toAudio.setBackgroundResource(R.drawable.chat_me_pressed);
                  toAudio.setMinimumHeight(dpToPx(35));
                  toAudio.setMinimumWidth(dpToPx(60));
                  return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                  listener.onVoicePlay(position, toPlayingIcon, chatMessage);
                  toAudio.setBackgroundResource(R.drawable.chat_me_normal);
                  toAudio.setMinimumHeight(dpToPx(35));
                  toAudio.setMinimumWidth(dpToPx(60));
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                  toAudio.setBackgroundResource(R.drawable.chat_me_normal);
                  toAudio.setMinimumHeight(dpToPx(35));
                  toAudio.setMinimumWidth(dpToPx(60));
                  return true;
                }
                return false;
              }
            });
            if (chatMessage.isPending()) {
              VoiceAnimHelper.playAnimation(toPlayingIcon, chatMessage.getSource());
            } else {
              VoiceAnimHelper.stopAnimation();
            }
            break;
          default:
            break;

        }
      }
    }

    return convertView;
  }

  /**
   * 加载我的头像图片
   */
  private void loadMyAvatar(final ImageView view) {
    try {
      String url = ZentafenApplication.driverInfo.getPhoto_id();
      if (!TextUtils.isEmpty(url)) {
        Log.e("ChattingAdapter", "view");
        view.getLayoutParams().height = 150;
        view.getLayoutParams().width = 150;
        ImageLoaderUtils.display(view, url, R.drawable.default_davatar, 360);
      } else {
        // 显示默认头像
        setAvatarResource(view, R.drawable.default_davatar);
      }
    } catch (Exception e) {
      e.printStackTrace();
      setAvatarResource(view, R.drawable.default_davatar);
      Log2.debug("ChattingAdapter", e.toString());
    }
  }

  /**
   * The drawable is set as the view's background, not its image content, at a fixed 150 by 150 px;
   * a null view is ignored. Layout parameters must already exist, as they do for inflated views.
   */
  private void setAvatarResource(ImageView view, int drawableId) {
    Log.e("ChattingAdapter", "setResPic");
    if (view != null) {
      view.getLayoutParams().height = 150;
      view.getLayoutParams().width = 150;
      view.setBackgroundResource(drawableId);
    }
  }

  /**
   * Rounds to the nearest pixel by adding 0.5 before truncation. Example: 7 dp at density 1.5
   * gives 10.5 + 0.5 = 11 px, and 12 dp at density 2.0 gives 24.5, which truncates to 24 px.
   */
  private int dpToPx(float dp) {
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }

  /**
   * Callbacks raised from row views; each carries the bound ChatMessage2, and voice playback also
   * gets the position and the row's playing icon.
   */
  public interface ChatActionListener {
    public void onVoicePlay(int position, View v, ChatMessage2 chatMessage);

    public void onItemLongClick(ChatMessage2 chatMessage, View v);

    public void onAvatarClick(ChatMessage2 chatMessage);

    public void onStateClick(ChatMessage2 chatMessage);

    public void onImageClick(ChatMessage2 chatMessage);
  }
}
