/*
 * Binds a list of ChatMsgEntity rows to a chat list, choosing one of eight row kinds from the
 * number in getIsComMeg: left or right text, left or right image, and voice. getView inflates a
 * layout and a holder when no recycled view is given; otherwise it takes the holder stored as the
 * view's tag and rebinds it to the entity. TimeStamp2Date decides per row whether a time header
 * appears by comparing each message's date with the one before it. Image rows show GIFs through a
 * small HTML page in a WebView, load other images through ImageShow, and open
 * XNDialogImageActivity on tap. Voice rows share one MediaPlayer and the fields playState,
 * playingTag, anim and ivPlaying, so one clip plays at a time and a redrawn row can pick its
 * playing animation back up.
 */
package com.mitenia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.mitenia.activity.ChatActivity;
import com.mitenia.activity.XNDialogImageActivity;
import com.mitenia.bean.ChatMsgEntity;
import com.mitenia.imageloader.ImageShow;
import com.mitenia.utils.FaceConversionUtil;
import com.mitenia.utils.LoadVoice;
import com.mitenia.utils.XNUtils;
import com.mitenia.xnlibrary.R;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMsgAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	/**
	 * Static, so each new adapter overwrites it, and the static mImageloader and every click
	 * handler use the context of the most recently constructed adapter.
	 */
	private static Context context;
	
	/**
	 * The values 0 and 1 are the same as VALUE_LIFT_TEXT and VALUE_RIGHT_TEXT below.
	 */
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	/**
	 * One player serves every voice row; playVoice releases it and builds a new instance each time
	 * a clip starts.
	 */
	private MediaPlayer mediaPlayer= new MediaPlayer();
	/**
	 * Animation of the clip marked as playing; playVoice, the completion listener and a rebound
	 * playing row all replace or stop it.
	 */
	private AnimationDrawable anim;
	/**
	 * Icon of the clip marked as playing, reset to the idle drawable when playback stops or
	 * completes.
	 */
	private ImageView ivPlaying;	
	/**
	 * True from a successful start in playVoice until the next stop or completion; getView reads
	 * it to decide whether a row whose path equals playingTag should animate.
	 */
	private boolean playState = false;
	/**
	 * Overwritten with the voice bubble's current width each time a voice row is inflated; a
	 * freshly inflated view that has not been laid out reports 0.
	 */
	private int width;
	/**
	 * Maps a clip's remote URL to its local .amr path once it has been fetched, so a later tap can
	 * play the file without calling LoadVoice again.
	 */
	public Map<String, String> voiceMap = new HashMap<String, String>();
	
	public ChatMsgAdapter(Context context, List<ChatMsgEntity> coll) {
		super();
		// The list is kept by reference, so rows added to it by the caller appear once the adapter
		// is told the data changed.
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
		ChatMsgAdapter.context = context;
	}

	private List<ChatMsgEntity> coll;

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Parses getIsComMeg into one of the VALUE_* kinds; a null or non-numeric value, or any other
	 * exception, falls back to 0 (left text). For example "3" yields VALUE_RIGHT_IMAGE. ListView
	 * only hands getView a recycled view built for the same type, which is what makes the holder
	 * casts in getView's second branch hold.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		try {
			ChatMsgEntity entity = coll.get(position);
			type = Integer.parseInt(entity.getIsComMeg());
		} catch (Exception e) {
			
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Eight kinds, covering the VALUE_* constants 0 to 7; the list view requires every type
		// from getItemViewType to lie in 0 to this count minus one.
		return 8;
	}

	/**
	 * The row kinds stored in the entity's getIsComMeg field; even values are shown on the left,
	 * odd ones on the right.
	 */
	public static final int VALUE_LIFT_TEXT = 0;//左边文本
	public static final int VALUE_RIGHT_TEXT = 1;//右边文本
	public static final int VALUE_LEFT_IMAGE = 2;//左边图片
	public static final int VALUE_RIGHT_IMAGE= 3;//右边图片
	public static final int VALUE_LEFT_VOICE = 4;//左边语音
	public static final int VALUE_RIGHT_VOICE= 5;//右边语音
	public static final int VALUE_LEFT_GIF = 6;//左边图片
	public static final int VALUE_RIGHT_GIF= 7;//右边图片
	/**
	 * Local path of the clip last started by playVoice; starts empty and is compared with each
	 * voice row's computed path to find the row that should show the playing animation.
	 */
	private String playingTag = "";

	/**
	 * The layout is chosen only when convertView is null; a recycled view already carries the
	 * holder built for its type, so the second branch only rebinds text, images, visibility and
	 * listeners.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChatMsgEntity entity = coll.get(position);

		// Same parsing as getItemViewType, with an explicit empty check; any parse failure keeps
		// type 0.
		int type = 0;
		if(!TextUtils.isEmpty(entity.getIsComMeg())){
			try {
				type = Integer.parseInt(entity.getIsComMeg());
			} catch (Exception e) {
			}
		}
		if(convertView == null){

			switch (type) {
			case VALUE_LIFT_TEXT: 
				convertView = mInflater.inflate(//左边文本
						R.layout.chatting_item_msg_text_left, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.tvSendTime=(TextView)convertView.findViewById(R.id.tv_lt_sendtime);
				viewHolder.tvContent=(TextView)convertView.findViewById(R.id.tv_chatcontent);
				viewHolder.rl_lefttext_sendtime=(RelativeLayout)convertView.findViewById(R.id.rl_lefttext_sendtime);
				viewHolder.div_userhead=(ImageView)convertView.findViewById(R.id.div_userhead);
				convertView.setTag(viewHolder);
				////////////////头像////////////////////		
			    Log.i("usericon", "4==="+entity.getUsericon());
				String stricon=entity.getUsericon();
					if(stricon!=null&&stricon!=""){
						mHeadIconLoader(stricon,viewHolder.div_userhead);
				}

				convertView.setTag(viewHolder);
				///////////////时间/////////////////
				String time = TimeStamp2Date(entity.getDate()+"",position,coll);
				if(!"".equals(time)&&time!=null){
				viewHolder.rl_lefttext_sendtime.setVisibility(View.VISIBLE);
				viewHolder.tvSendTime.setText(time);
				}else{
				viewHolder.tvSendTime.setText(time);
				viewHolder.rl_lefttext_sendtime.setVisibility(View.GONE);
				}
				// FaceConversionUtil turns the text into a spannable that can carry expression
				// images; an empty text clears the view so no earlier text stays visible.
				if(!TextUtils.isEmpty(entity.getText())){
					SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, entity.getText());
					viewHolder.tvContent.setText(spannableString);
				}else{
					viewHolder.tvContent.setText("");
				}
				convertView.setTag(viewHolder);
				break;
			case VALUE_RIGHT_TEXT: 
				convertView = mInflater.inflate(//右边文本
						R.layout.chatting_item_msg_text_right, null);
				RightText rightText = new RightText();
				rightText.sdk_tvSendTime=(TextView)convertView.findViewById(R.id.tv_rt_sendtime);
				rightText.sdk_tvContent=(TextView)convertView.findViewById(R.id.sdk_tv_chatcontent);
				rightText.rl_righttext_sendtime = (RelativeLayout)convertView.findViewById(R.id.rl_righttext_sendtime);
				rightText.pB_text = (ProgressBar)convertView.findViewById(R.id.pb_text);
				////////////////时间/////////////////	
				String time2 = TimeStamp2Date(entity.getDate()+"",position,coll);
				if(!"".equals(time2)&&time2!=null){
				rightText.rl_righttext_sendtime.setVisibility(View.VISIBLE);
				rightText.sdk_tvSendTime.setText(time2);
				}else{
				rightText.sdk_tvSendTime.setText(time2);
				rightText.rl_righttext_sendtime.setVisibility(View.GONE);
				}
				SpannableString spanna = FaceConversionUtil.getInstace().getExpressionString(context, entity.getText());
				rightText.sdk_tvContent.setText(spanna);
				convertView.setTag(rightText);
				break;
			case VALUE_LEFT_IMAGE: 
				convertView = mInflater.inflate(//左边图片
						R.layout.chatting_item_msg_image_left, null);
				LeftImage leftImage = new LeftImage();
				convertView.setTag(leftImage);	
				leftImage.l_tv_sendtime = (TextView)convertView.findViewById(R.id.tv_li_sendtime);
				leftImage.Imagecontent = (ImageView)convertView.findViewById(R.id.l_tv_chatimage);
				convertView.setTag(leftImage);
				leftImage.rl_leftimg_sendtime = (RelativeLayout)convertView.findViewById(R.id.rl_leftimg_sendtime);
				leftImage.iv_userhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
				leftImage.l_web_view = (WebView)convertView.findViewById(R.id.l_web_view);
				// setBackgroundColor replaces the drawable set just before with a fully
				// transparent colour, so the WebView shows what lies behind it.
				leftImage.l_web_view.setBackgroundResource(R.drawable.l2);
				leftImage.l_web_view.setBackgroundColor(Color.argb(0, 0, 0, 0));
				/////////////头像////////////////////
			    Log.i("usericon", "4==="+entity.getUsericon());
				String stricon2=entity.getUsericon();
					if(stricon2!=null&&stricon2!=""){
						mHeadIconLoader(stricon2,leftImage.iv_userhead);
				}
				//////////////时间////////////////////
				String time3 = TimeStamp2Date(entity.getDate()+"",position,coll);
        		if(!"".equals(time3)&&time3!=null){
        			leftImage.rl_leftimg_sendtime.setVisibility(View.VISIBLE);
        			leftImage.l_tv_sendtime.setText(time3);
        		}else{
        			leftImage.l_tv_sendtime.setText(time3);
        			leftImage.rl_leftimg_sendtime.setVisibility(View.GONE);
        		}
				// On the left side a source URL ending in "gif" forces the GIF path even when the
				// stored extension says otherwise; the right side checks getExtension alone.
				String extension = entity.getExtension();
				if(entity.getSourceurl().endsWith("gif")){
					extension = "gif";
				}
				if("gif".equals(extension)){
					leftImage.Imagecontent.setVisibility(View.GONE);
					leftImage.l_web_view.setVisibility(View.VISIBLE);
					convertView.setTag(leftImage);
					leftImage.l_web_view.getSettings().setJavaScriptEnabled(true);
					
					leftImage.l_web_view.setWebViewClient(new WebViewClient(){		            
		                @Override
		                public boolean shouldOverrideUrlLoading(WebView view, String url) {
		                    //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
		                	view.loadUrl(url);
		                    return true;
		                }
		            });
					// htmlEncode escapes quotes and angle brackets so the URL cannot close the src
					// attribute; a null URL is concatenated into the page as the text "null".
					String sourceurl1=entity.getSourceurl();
					if(sourceurl1!=null){
						sourceurl1=TextUtils.htmlEncode(sourceurl1);
					}
					// A minimal page that centres the image at full width on a #f3f3f3 background;
					// loadDataWithBaseURL is given no base URL, so the image address has to be
					// absolute.
					String executeurl1 = "<HTML>"+ "<body bgcolor='#f3f3f3'>"+"<div align=center><IMG style='width:100%;'" +
							"src='" + sourceurl1 + "'/></div>"+"</body></html>";
					leftImage.l_web_view.loadDataWithBaseURL(null, executeurl1, "text/html", "UTF-8",null);
				}else{
					leftImage.l_web_view.setVisibility(View.GONE);
					leftImage.Imagecontent.setVisibility(View.VISIBLE);
					// A tap opens XNDialogImageActivity with the remote URL and a "locationurl"
					// extra: the local file when getLocalfile is non-empty, otherwise the fixed
					// value "22", which is also used if reading the local file throws. A null
					// local file fails the empty check and is passed on as null.
					leftImage.Imagecontent.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NBSEventTrace.onClickEvent(v);
							Intent Inte=new Intent(context,XNDialogImageActivity.class);
							Inte.putExtra("url", entity.getSourceurl());
							try {
								if(!"".equals(entity.getLocalfile())){
									Inte.putExtra("locationurl", entity.getLocalfile());
								}else{
									Inte.putExtra("locationurl", "22");
								}
							} catch (Exception e) {
								Inte.putExtra("locationurl", "22");
							}
							
							context.startActivity(Inte);
						}
					});
					// getEmotion must parse as an integer; 1 loads the source URL, any other
					// number loads the entity's text as the image address.
					if(Integer.parseInt(entity.getEmotion())== 1){
						mImageloader(entity.getSourceurl(),leftImage.Imagecontent);
					}else{
						mImageloader(entity.getText(), leftImage.Imagecontent);						
					}
				}
				convertView.setTag(leftImage);
				break;
			case VALUE_RIGHT_IMAGE: 
				convertView = mInflater.inflate(//右边图片
						R.layout.chatting_item_msg_image_right, null);
				RightImage rightImage = new RightImage();
				rightImage.i_tv_sendtime=(TextView)convertView.findViewById(R.id.tv_ri_sendtime);
				rightImage.i_Imagecontent=(ImageView)convertView.findViewById(R.id.i_tv_chatimage);
				rightImage.pB_imagei = (ProgressBar)convertView.findViewById(R.id.pb_imagei);
				rightImage.pB_image = new ProgressBar(context);
				rightImage.iV_ri_false = (ImageView)convertView.findViewById(R.id.iv_ri_false);
				rightImage.rl_rightimg_sendtime = (RelativeLayout)convertView.findViewById(R.id.rl_rightimg_sendtime);
				rightImage.r_web_view = (WebView)convertView.findViewById(R.id.r_web_view);
				////////////////时间/////////////////	

				String time4 = TimeStamp2Date(entity.getDate()+"",position,coll);
				if(!"".equals(time4)&&time4!=null){
					rightImage.rl_rightimg_sendtime.setVisibility(View.VISIBLE);
					rightImage.i_tv_sendtime.setText(time4);
				}else{
					rightImage.i_tv_sendtime.setText(time4);
					rightImage.rl_rightimg_sendtime.setVisibility(View.GONE);
				}
				final String extension2 = entity.getExtension();
				if("gif".equals(extension2)){
					rightImage.i_Imagecontent.setVisibility(View.GONE);
					rightImage.r_web_view.setVisibility(View.VISIBLE);
					convertView.setTag(rightImage);
					rightImage.r_web_view.getSettings().setJavaScriptEnabled(true);
					//这个是当你希望在网页中点击网页中的链接同意在当前webView中打开访问而非跳转到外部网页时进行（工具）类的重定向跳转
					rightImage.r_web_view.setWebViewClient(new WebViewClient(){		            
		                @Override
		                public boolean shouldOverrideUrlLoading(WebView view, String url) {
		                    //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
		                	view.loadUrl(url);
		                    return true;
		                }
		            });
					String sourceurl1=entity.getSourceurl();
					if(sourceurl1!=null){
						sourceurl1=TextUtils.htmlEncode(sourceurl1);
					}
					String executeurl1 = "<HTML>"+ "<body bgcolor='#f3f3f3'>"+"<div align=center><IMG style='width:100%;'" +
							"src='" + sourceurl1 + "'/></div>"+"</body></html>";
					rightImage.r_web_view.loadDataWithBaseURL(null, executeurl1, "text/html", "UTF-8",null);
			}else{
				rightImage.r_web_view.setVisibility(View.GONE);
				rightImage.i_Imagecontent.setVisibility(View.VISIBLE);
				// The placeholder is set before the asynchronous load so the image of the row this
				// view showed before is not briefly visible.
				rightImage.i_Imagecontent.setImageResource(R.drawable.pic_icon);
				mImageloader(entity.getText(), rightImage.i_Imagecontent);
				rightImage.i_Imagecontent.setOnClickListener(new View.OnClickListener() {
					@Override
						public void onClick(View v) {
							NBSEventTrace.onClickEvent(v);
							Intent Inte=new Intent(context,XNDialogImageActivity.class);
							Inte.putExtra("url", entity.getSourceurl());
							try {
								if(!"".equals(entity.getLocalfile())){
									Inte.putExtra("locationurl", entity.getLocalfile());
								}else{
									Inte.putExtra("locationurl", "22");
								}
							} catch (Exception e) {
								Inte.putExtra("locationurl", "22");
							}
							context.startActivity(Inte);
						}
					});
				}
					// With a send status present, getExtension must be non-null, since it is
					// compared without a null check. Status 0 shows a spinner, 2 shows the failure
					// icon for GIFs only, and 1 hides all three indicators; any other number
					// leaves visibility as the layout or the previous binding set it.
					if(entity.getSendstatus()!=null){
						switch (Integer.parseInt(entity.getSendstatus())) {
						case 0:	//发送中					
							if(entity.getExtension().equals("gif")){
								rightImage.pB_image.setVisibility(View.VISIBLE);
								rightImage.iV_ri_false.setVisibility(View.GONE);
								rightImage.pB_imagei.setVisibility(View.GONE);
								
							}else{
								rightImage.pB_image.setVisibility(View.GONE);
								rightImage.iV_ri_false.setVisibility(View.GONE);
								rightImage.pB_imagei.setVisibility(View.VISIBLE);
							}
							break;
						case 1://发送成功
							if(entity.getExtension().equals("gif")){
								rightImage.pB_image.setVisibility(View.GONE);
								rightImage.iV_ri_false.setVisibility(View.GONE);
								rightImage.pB_imagei.setVisibility(View.GONE);
								
							}else{
								rightImage.pB_image.setVisibility(View.GONE);
								rightImage.iV_ri_false.setVisibility(View.GONE);
								rightImage.pB_imagei.setVisibility(View.GONE);
							}
							break;
						case 2://发送失败
							if(entity.getExtension().equals("gif")){
								rightImage.pB_image.setVisibility(View.GONE);
								rightImage.iV_ri_false.setVisibility(View.VISIBLE);
								rightImage.pB_imagei.setVisibility(View.GONE);
								
							}else{
								rightImage.pB_image.setVisibility(View.GONE);
								rightImage.iV_ri_false.setVisibility(View.GONE);
								rightImage.pB_imagei.setVisibility(View.GONE);
							}
							break;
						default:
							break;
						}	
					}
				convertView.setTag(rightImage);
				break;
			case VALUE_LEFT_VOICE: 
				
				break;
			case VALUE_RIGHT_VOICE: 
				convertView=mInflater.inflate(R.layout.chatting_item_msg_voice_right, null);
				final RightVoice rightVoice=new RightVoice();
				rightVoice.rSendTime=(TextView)convertView.findViewById(R.id.tv_rv_sendtime);
				rightVoice.rightVoiceLegth=(TextView)convertView.findViewById(R.id.tv_length_r);
				rightVoice.rlVoice=(RelativeLayout)convertView.findViewById(R.id.i_tv_chatcc);
				rightVoice.rl_rightvoice_sendtime=(RelativeLayout)convertView.findViewById(R.id.rl_rightvoice_sendtime);
				
				// Bubble width follows clip length in seconds: up to 20 gives 96, 21 to 40 gives
				// 150, 41 to 60 gives 250, all in pixels. For "35" the width is 150. Lengths above
				// 60 keep the width from the layout, and a non-numeric length throws
				// NumberFormatException.
				ViewGroup.LayoutParams lp = rightVoice.rlVoice.getLayoutParams();
				width = rightVoice.rlVoice.getWidth();
				
				if (entity.getLength()!=null) {
					if(Integer.parseInt(entity.getLength()) <= 20){
						lp.width = 96;
						rightVoice.rlVoice.setLayoutParams(lp);
					}
					else if(Integer.parseInt(entity.getLength()) > 20 && Integer.parseInt(entity.getLength()) <= 40){
						lp.width = 150;
						rightVoice.rlVoice.setLayoutParams(lp);
					}
					else if(Integer.parseInt(entity.getLength()) > 40 && Integer.parseInt(entity.getLength()) <= 60){
						lp.width = 250;
						rightVoice.rlVoice.setLayoutParams(lp);
					}
				}
				
				// Shows the length followed by the ″ seconds mark; a null length shows as "null″
				// ".
				rightVoice.rightVoiceLegth.setText(entity.getLength()+"″ ");//秒
				String time5 = TimeStamp2Date(entity.getDate()+"",position,coll);
				if(!"".equals(time5)&&time5!=null){
					rightVoice.rl_rightvoice_sendtime.setVisibility(View.VISIBLE);
					rightVoice.rSendTime.setText(time5);
				}else{
					rightVoice.rSendTime.setText(time5);
					rightVoice.rl_rightvoice_sendtime.setVisibility(View.GONE);
				}
				
				final String url=entity.getUrl();
				// The local file is named after the last ten characters of the remote URL, so a
				// URL ending in "abcdef1234" maps to <external storage>/nts/abcdef1234.amr; a URL
				// shorter than ten characters throws StringIndexOutOfBoundsException.
				final String urlPlay = Environment.getExternalStorageDirectory()+"/nts/"+url.substring(url.length()-10, url.length())+".amr";
				final ImageView iv=(ImageView)rightVoice.rlVoice.findViewById(R.id.iv_chatting_r);
				// Only the row whose path equals playingTag, and only while playState is true,
				// gets the running animation; that row's icon and animation become the ones
				// playVoice and the completion listener later stop, because the view now showing
				// the clip may not be the one that started it.
				if(!playingTag.equals(urlPlay)){
					iv.setImageResource(R.drawable.qw);
				}else{//播放状态
					if(playState){
						iv.setImageResource(R.drawable.voice_anim);
						AnimationDrawable an=(AnimationDrawable) iv.getDrawable();
						an.start();
						anim=an;
						ivPlaying=iv;
					}
				}
				// A cached path is played directly; otherwise LoadVoice fetches the URL and onPost
				// plays urlPlay, so the file must exist at that path by then. This branch leaves
				// voiceMap unchanged.
				rightVoice.rlVoice.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						final ImageView ivs=(ImageView)v.findViewById(R.id.iv_chatting_r);
						if(voiceMap.containsKey(url)){
							playVoice(voiceMap.get(url), ivs);
						}else{
							new LoadVoice(new LoadVoice.OnPostLoad() {
								
								@Override
								public void onPost() {
									playVoice(urlPlay, ivs);
								}
							}).execute(url);
						}
					}
				});
				convertView.setTag(rightVoice);	
				break;
			}
		}else{
			// The tag cast relies on the recycled view having been built for this same type, which
			// the matching getItemViewType guarantees.
			switch (type) {
			case VALUE_LIFT_TEXT:	
				ViewHolder viewHolder=(ViewHolder)convertView.getTag();											
											
			    Log.i("usericon", "4==="+entity.getUsericon());
				//往上滑动时再次请求
				String stricon=entity.getUsericon();
					if(stricon!=null&&stricon!=""){
						mHeadIconLoader(stricon,viewHolder.div_userhead);
				}
            	String time = TimeStamp2Date(entity.getDate()+"",position,coll);
        		if(!"".equals(time)&&time!=null){
        			viewHolder.rl_lefttext_sendtime.setVisibility(View.VISIBLE);
        			viewHolder.tvSendTime.setText(time);
        		}else{
        			viewHolder.tvSendTime.setText(time);
        			viewHolder.rl_lefttext_sendtime.setVisibility(View.GONE);
        		}
				if(!TextUtils.isEmpty(entity.getText())){
					SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, entity.getText());
					viewHolder.tvContent.setText(spannableString);
				}else{
					viewHolder.tvContent.setText("");
				}
				
				break;
			case VALUE_RIGHT_TEXT:				
				RightText rightText = (RightText)convertView.getTag();
	
            	String time2 = TimeStamp2Date(entity.getDate()+"",position,coll);
        		if(!"".equals(time2)&&time2!=null){
        			rightText.rl_righttext_sendtime.setVisibility(View.VISIBLE);
        			rightText.sdk_tvSendTime.setText(time2);
        		}else{
        			rightText.sdk_tvSendTime.setText(time2);
        			rightText.rl_righttext_sendtime.setVisibility(View.GONE);
        		}
				SpannableString spanna = FaceConversionUtil.getInstace().getExpressionString(context, entity.getText());
				rightText.sdk_tvContent.setText(spanna);			
				break;
				
			case VALUE_LEFT_IMAGE:
				LeftImage leftImage=(LeftImage)convertView.getTag();
			    Log.i("usericon", "4==="+entity.getUsericon());
				//往上滑动时再次请求
				String stricon2=entity.getUsericon();
					if(stricon2!=null&&stricon2!=""){
						mHeadIconLoader(stricon2,leftImage.iv_userhead);
				}
            	String time3 = TimeStamp2Date(entity.getDate()+"",position,coll);
        		if(!"".equals(time3)&&time3!=null){
        			leftImage.rl_leftimg_sendtime.setVisibility(View.VISIBLE);
        			leftImage.l_tv_sendtime.setText(time3);
        		}else{
        			leftImage.l_tv_sendtime.setText(time3);
        			leftImage.rl_leftimg_sendtime.setVisibility(View.GONE);
        		}
				String extension = entity.getExtension();
				if(entity.getSourceurl().endsWith("gif")){
					extension = "gif";
				}
				if("gif".equals(extension)){
					leftImage.Imagecontent.setVisibility(View.GONE);
					leftImage.l_web_view.setVisibility(View.VISIBLE);
					leftImage.l_web_view.getSettings().setJavaScriptEnabled(true);
					leftImage.l_web_view.setWebViewClient(new WebViewClient(){		            
		                @Override
		                public boolean shouldOverrideUrlLoading(WebView view, String url) {
		                    //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
		                	view.loadUrl(url);
		                    return true;
		                }
		            });
					String sourceurl1=entity.getSourceurl();
					if(sourceurl1!=null){
						sourceurl1=TextUtils.htmlEncode(sourceurl1);
					}
					String executeurl1 = "<HTML>"+ "<body bgcolor='#f3f3f3'>"+"<div align=center><IMG style='width:100%;'" +
							"src='" + sourceurl1 + "'/></div>"+"</body></html>";
					leftImage.l_web_view.loadDataWithBaseURL(null, executeurl1, "text/html", "UTF-8",null);
			    }else{
					leftImage.l_web_view.setVisibility(View.GONE);
					leftImage.Imagecontent.setVisibility(View.VISIBLE);
					leftImage.Imagecontent.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NBSEventTrace.onClickEvent(v);
							Intent Inte=new Intent(context,XNDialogImageActivity.class);
							Inte.putExtra("url", entity.getSourceurl());
							try {
								if(!"".equals(entity.getLocalfile())){
									Inte.putExtra("locationurl", entity.getLocalfile());
								}else{
									Inte.putExtra("locationurl", "22");
								}
							} catch (Exception e) {
								Inte.putExtra("locationurl", "22");
							}
							context.startActivity(Inte);
						}
					});
			    	if(Integer.parseInt(entity.getEmotion())==1){
            	    	mImageloader(entity.getSourceurl(), leftImage.Imagecontent);
            	    }else{
            	    	mImageloader(entity.getText(), leftImage.Imagecontent);
            	    }
			    }
				convertView.setTag(leftImage);
				break;
			case VALUE_RIGHT_IMAGE:
				// Same binding as the inflate branch, repeated because a recycled view keeps the
				// visibility, listeners and images of the row it showed before.
				RightImage rightImage=(RightImage)convertView.getTag();
            	String time4 = TimeStamp2Date(entity.getDate()+"",position,coll);
        		if(!"".equals(time4)&&time4!=null){
        			rightImage.rl_rightimg_sendtime.setVisibility(View.VISIBLE);
        			rightImage.i_tv_sendtime.setText(time4);
        		}else{
        			rightImage.i_tv_sendtime.setText(time4);
        			rightImage.rl_rightimg_sendtime.setVisibility(View.GONE);
        		}
				final String extension2 = entity.getExtension();
				if("gif".equals(extension2)){
					rightImage.i_Imagecontent.setVisibility(View.GONE);
					rightImage.r_web_view.setVisibility(View.VISIBLE);
					convertView.setTag(rightImage);
					rightImage.r_web_view.getSettings().setJavaScriptEnabled(true);
					rightImage.r_web_view.setWebViewClient(new WebViewClient(){		            
		                @Override
		                public boolean shouldOverrideUrlLoading(WebView view, String url) {
		                    //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
		                	view.loadUrl(url);
		                    return true;
		                }
		            });
					String sourceurl1=entity.getSourceurl();
					if(sourceurl1!=null){
						sourceurl1=TextUtils.htmlEncode(sourceurl1);
					}
					String executeurl1 = "<HTML>"+ "<body bgcolor='#f3f3f3'>"+"<div align=center><IMG style='width:100%;'" +
							"src='" + sourceurl1 + "'/></div>"+"</body></html>";
					rightImage.r_web_view.loadDataWithBaseURL(null, executeurl1, "text/html", "UTF-8",null);
				}else{
					rightImage.r_web_view.setVisibility(View.GONE);
					rightImage.i_Imagecontent.setVisibility(View.VISIBLE);
					rightImage.i_Imagecontent.setImageResource(R.drawable.pic_icon);
					mImageloader(entity.getText(), rightImage.i_Imagecontent);
					rightImage.i_Imagecontent.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NBSEventTrace.onClickEvent(v);
							Intent Inte=new Intent(context,XNDialogImageActivity.class);
							Inte.putExtra("url", entity.getSourceurl());
							try {
								if(!"".equals(entity.getLocalfile())){
									Inte.putExtra("locationurl", entity.getLocalfile());
								}else{
									Inte.putExtra("locationurl", "22");
								}
							} catch (Exception e) {
								Inte.putExtra("locationurl", "22");
							}
							context.startActivity(Inte);
						}
					});
				}
				if(entity.getSendstatus()!=null){
					switch (Integer.parseInt(entity.getSendstatus())) {
					case 0:	//发送中					
						if(entity.getExtension().equals("gif")){
							rightImage.pB_image.setVisibility(View.VISIBLE);
							rightImage.iV_ri_false.setVisibility(View.GONE);
							rightImage.pB_imagei.setVisibility(View.GONE);
							
						}else{
							rightImage.pB_image.setVisibility(View.GONE);
							rightImage.iV_ri_false.setVisibility(View.GONE);
							rightImage.pB_imagei.setVisibility(View.VISIBLE);
						}
						break;
					case 1://发送成功
						if(entity.getExtension().equals("gif")){
							rightImage.pB_image.setVisibility(View.GONE);
							rightImage.iV_ri_false.setVisibility(View.GONE);
							rightImage.pB_imagei.setVisibility(View.GONE);
							
						}else{
							rightImage.pB_image.setVisibility(View.GONE);
							rightImage.iV_ri_false.setVisibility(View.GONE);
							rightImage.pB_imagei.setVisibility(View.GONE);
						}
						break;
					case 2://发送失败
						if(entity.getExtension().equals("gif")){
							rightImage.pB_image.setVisibility(View.GONE);
							rightImage.iV_ri_false.setVisibility(View.VISIBLE);
							rightImage.pB_imagei.setVisibility(View.GONE);
							
						}else{
							rightImage.pB_image.setVisibility(View.GONE);
							rightImage.iV_ri_false.setVisibility(View.GONE);
							rightImage.pB_imagei.setVisibility(View.GONE);
						}
						break;
					default:
						break;
					}	
				}
				convertView.setTag(rightImage);
				break;
			case VALUE_LEFT_VOICE:
				break;
			case VALUE_RIGHT_VOICE:
				// Rebinds a recycled voice row; a length above 60 keeps whatever width the
				// recycled bubble last had.
				RightVoice rightVoice=(RightVoice)convertView.getTag();
				rightVoice.rightVoiceLegth.setText(entity.getLength()+"″ ");//秒

				String time5 = TimeStamp2Date(entity.getDate()+"",position,coll);
				if(!"".equals(time5)&&time5!=null){
					rightVoice.rl_rightvoice_sendtime.setVisibility(View.VISIBLE);
					rightVoice.rSendTime.setText(time5);
				}else{
					rightVoice.rSendTime.setText(time5);
					rightVoice.rl_rightvoice_sendtime.setVisibility(View.GONE);
				}
				ViewGroup.LayoutParams lp = rightVoice.rlVoice.getLayoutParams();
				if (entity.getLength()!=null) {
					if(Integer.parseInt(entity.getLength()) <= 20){
						lp.width = 96;
						rightVoice.rlVoice.setLayoutParams(lp);
					}
					else if(Integer.parseInt(entity.getLength()) > 20 && Integer.parseInt(entity.getLength()) <= 40){
						lp.width = 150;
						rightVoice.rlVoice.setLayoutParams(lp);
					}
					else if(Integer.parseInt(entity.getLength()) > 40 && Integer.parseInt(entity.getLength()) <= 60){
						lp.width = 250;
						rightVoice.rlVoice.setLayoutParams(lp);
					}
				}
				// Recomputes the local path from this entity so the click handler and the playing
				// check refer to this row's clip, not the recycled view's earlier one.
				final String url2=entity.getUrl();
				final String urlPlay2 = Environment.getExternalStorageDirectory()+"/nts/"+url2.substring(url2.length()-10, url2.length())+".amr";
				final ImageView iv2=(ImageView)rightVoice.rlVoice.findViewById(R.id.iv_chatting_r);
				if(!playingTag.equals(urlPlay2)){
					iv2.setImageResource(R.drawable.qw);
				}else{//播放状态
					if(playState){
						iv2.setImageResource(R.drawable.voice_anim);
						AnimationDrawable an=(AnimationDrawable) iv2.getDrawable();
						an.start();
						anim=an;
						ivPlaying=iv2;
					}
				}
				rightVoice.rlVoice.setOnClickListener(new View.OnClickListener() {
					
					@Override 
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						final ImageView ivs=(ImageView)v.findViewById(R.id.iv_chatting_r);
						
						if(voiceMap.containsKey(url2)){
							playVoice(voiceMap.get(url2), ivs);
						}else{
							new LoadVoice(new LoadVoice.OnPostLoad() {
								
								@Override 
								public void onPost() {
									// Recording the path here lets later taps on this URL, from
									// either branch, skip LoadVoice.
									voiceMap.put(url2, urlPlay2);
									playVoice(urlPlay2,ivs);
								}
							}).execute(url2);
						}
					}
				});
				break;
			}
		}
		return convertView;
	}
	
	
	/**
	 * Returns the header text for a row, or an empty string when no header is shown. The first row
	 * always gets one. Any other row gets one only when its time is more than 30,000 ms after the
	 * previous entity's getDate: with a previous time of 1,000,000, a row at 1,020,000 (gap
	 * 20,000) gets "", and one at 1,040,000 (gap 40,000) gets a header. timestampString must parse
	 * as a long, and formatting uses the device's default time zone.
	 */
	@SuppressLint("SimpleDateFormat")
    public static String TimeStamp2Date(String timestampString,int position,List<ChatMsgEntity> listsize){
		Long timestamp = 0L;
		Long mdate=0L;
		String dateString = "";
		String messageDay = "";
		String currentDay = "";
		if(position>0){
    		ChatMsgEntity entity=listsize.get(position-1);
    		Long date=entity.getDate();
			mdate=Long.parseLong(timestampString);
        	// 30*1000 is thirty seconds in milliseconds; a gap of exactly 30,000 still hides the
        	// header.
        	if(mdate - date> 30*1000){
        		timestamp = Long.parseLong(timestampString);
        		dateString = new SimpleDateFormat("MM-dd HH:mm").format(new Date(timestamp));
        		
        		// The full calendar date of the message, for example "2015-05-17".
        		messageDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date(timestamp));
        		try {
        			String time = null;
        			try {
        				time = XNUtils.getTime();
        			} catch (ParseException e) {
        				e.printStackTrace();
        			}
        			mdate=Long.parseLong(time);
        			currentDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date(mdate));
        			// Only the calendar dates of the message and of XNUtils.getTime() are
        			// compared. When they match, the header shortens to "HH:mm"; otherwise the
        			// full "MM-dd HH:mm" is kept.
        			if (messageDay.equals(currentDay)) {
        				dateString = new SimpleDateFormat("HH:mm").format(new Date(timestamp));    				
					}
					} catch (android.net.ParseException e) {
						e.printStackTrace();
					}
        	}else{
        		dateString ="";
        	}
		}else{
    		// The first row has no predecessor to compare with, so it always gets a header,
    		// shortened to "HH:mm" when it falls on the same calendar day as XNUtils.getTime().
    		timestamp = Long.parseLong(timestampString);
    		dateString = new SimpleDateFormat("MM-dd HH:mm").format(new Date(timestamp));
    		messageDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date(timestamp));
    		try {
    			String time = null;
    			try {
    				time = XNUtils.getTime();
    			} catch (ParseException e) {
    				e.printStackTrace();
    			}
    			mdate=Long.parseLong(time);
    			currentDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date(mdate));
    			if (messageDay.equals(currentDay)) {
    				dateString = new SimpleDateFormat("HH:mm").format(new Date(timestamp));   				
				}
			} catch (android.net.ParseException e) {
				e.printStackTrace();
			}
		}
		return dateString;
	}
	
	/**
	 * Static so it can be called without an adapter instance; it uses the static context and
	 * passes pic_icon for both drawable arguments of DisplayImage.
	 */
	public static void mImageloader(String url,ImageView image){
		ImageShow.getInstance(context).DisplayImage(url, image, R.drawable.pic_icon, R.drawable.pic_icon);
	}
	/**
	 * Each holder is stored as the row view's tag, so rebinding a recycled view reads these
	 * references instead of calling findViewById again.
	 */
	class ViewHolder{
		public ImageView div_userhead;
		public TextView tvSendTime;
		public TextView tvContent;
		public RelativeLayout rl_lefttext_sendtime;
	}	
	class RightText{
		public TextView sdk_tvSendTime;
		public TextView sdk_tvContent;
		public RelativeLayout rl_righttext_sendtime;
		public ProgressBar pB_text;
	}
	class LeftImage{
		public TextView l_tv_sendtime;
		public ImageView Imagecontent;
		public RelativeLayout rl_leftimg_sendtime;
		public ImageView iv_userhead;
		public WebView l_web_view;
	}
	class RightImage{
		public TextView i_tv_sendtime;
		public ImageView i_Imagecontent;
		public ProgressBar pB_image;
		public ProgressBar pB_imagei;
		public RelativeLayout rl_rightimg_sendtime;
		public WebView r_web_view;
		public ImageView iV_ri_false;
		
	}
	class LeftVoice{
		public TextView lSendTime;
		public TextView leftLoiceLegth;
		public RelativeLayout llVoice;
		public ImageView leftVoice;
		public ImageView lChattingAnim;
		public RelativeLayout rl_leftvoice_sendtime;
	}
	class RightVoice{
		public TextView rSendTime;
		public RelativeLayout rlVoice;
		public ImageView rightVoice;
		public TextView rightVoiceLegth;
		public ImageView rChattingAnim;
		public RelativeLayout rl_rightvoice_sendtime;
		public ProgressBar pB_voice;
	}

	//通过头像Uri查询本地的头像文件
	private File findlocalheadicon(String filehavestr) {
		String dir=ChatActivity.thisAppFileDir+"/icons/";
		File file=new File(dir);
		File filelist[]=file.listFiles();
		for(int i=0;i<filelist.length;i++){
			if(filelist[i].toString().contains(filehavestr)){
				return filelist[i];
			}
		}
		return null;
	}
	/**
	 * Requests the icon through ImageShow with kefu for both drawable arguments; a null URL sets
	 * kefu directly without a request.
	 */
	private void mHeadIconLoader(String url,ImageView image){
		if(url!=null){
			ImageShow.getInstance(context).DisplayImage(url, image, R.drawable.kefu, R.drawable.kefu);
		}else{
			image.setImageResource(R.drawable.kefu);
		}
	}

	/**
	 * Starting a clip always stops the one marked as playing first, resets its icon and clears
	 * playState, so tapping the playing clip restarts it from the beginning instead of only
	 * stopping it.
	 */
	public void playVoice(String voicePath, final ImageView imageView) {
		if (playState) {
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
			playState=false;
			anim.stop();
			ivPlaying.setImageResource(R.drawable.qw);
		}
		if(!playState){
			imageView.setImageResource(R.drawable.voice_anim);
			AnimationDrawable an=(AnimationDrawable) imageView.getDrawable();
			an.start();
			//播放
			mediaPlayer.release();
			mediaPlayer=new MediaPlayer();
				try {
					String url = voicePath;//音频地址  
					mediaPlayer.setDataSource(url);//设置播放源  
					// prepare runs synchronously, so the calling click handler waits on the main
					// thread until the file is ready or fails.
					mediaPlayer.prepare();  
					mediaPlayer.start();
					// These fields are set only after start succeeds, so after an IOException the
					// previous playingTag and ivPlaying stay in place and no row is treated as
					// playing.
					playState=true;
					playingTag=voicePath;
					ivPlaying=imageView;
					anim=an;
					// When the clip ends, clears playState and resets whichever icon ivPlaying
					// holds at that moment, which getView may have moved to a recycled view
					// showing the same clip.
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							if(playState){
								playState=false;
							}
							anim.stop();
							ivPlaying.setImageResource(R.drawable.qw);
							
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
					// On an IOException this resets the tapped clip's icon to the idle image. If
					// that fails, the toast is shown instead.
					try {
						an.stop();
						imageView.setImageResource(R.drawable.qw);
					} catch (Exception e2) {
						Toast.makeText(context, R.string.toast_filempty, Toast.LENGTH_SHORT).show();
					}
				}
			
		}else{//播放状态
			if (mediaPlayer.isPlaying()) {//播放
				mediaPlayer.stop();
				playState = false;
			} else {
				playState = false;
			}
		}
	}

}
