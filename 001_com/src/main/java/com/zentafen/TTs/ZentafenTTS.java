/*
 * Incoming messages are spoken by a single shared instance. init builds the queue and the
 * synthesis player, watches the phone's call state, and starts a background thread that takes
 * items from the queue and hands them to playMessage. Before speaking, playMessage asks the
 * application whether speech is allowed, picks a ring and vibration type, and turns the screen on.
 * It then either speaks the text or drops the whole queue. Player events tell the registered
 * callbacks when an item starts and ends, play an optional recorded .amr file after the speech,
 * and mark the queue as no longer playing.
 */
package com.zentafen.TTs;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;
import com.zentafen.ZentafenApplication;
import com.zentafen.baidu.nav.BDNaviActivity;
import com.zentafen.util.FileManager;
import com.zentafen.util.Logger;
import com.zentafen.util.PlayVoice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 永车的语音播放器
 */
public class ZentafenTTS implements TTSPlayerListener
{
	/**
	 * The playing thread takes items only while this class keeps allowTTS on. Phone calls, urgent
	 * items, removals and clears all switch it off and then back on, unless a call is active.
	 */
	private static final String TAG = ZentafenTTS.class.getSimpleName();
	private TTSPlayer mYdPlayer;
	private Handler handler = new Handler();
	private TTSQueue queue;
	/**
	 * Volatile so that release(), called from another thread, is seen by the playing loop, which
	 * then stops at its next check.
	 */
	private volatile boolean isRelease = false;// 内存释放
	/**
	 * Set only when init's system setup succeeds; if the player itself fails, the thread still
	 * runs and playMessage drops every item it takes.
	 */
	private boolean isPlayerInitSuccess;//播放器是否初始化成功
	/**
	 * Holds the last item taken by the playing thread and stays on it after playback ends;
	 * callbacks, removals and the end-of-speech handler all read it.
	 */
	private TTSObject currentObj = null;
	/**
	 * Set by ringing or off-hook events and cleared on idle; while it is true, every method that
	 * reopens the queue leaves it blocked.
	 */
	private boolean telBusy = false;//是否有正常电话
	private TelListener telListener;
	/**
	 * Reset to 1 by every checkPlayTTS call and set to 2 when the app state is 3; playMessage
	 * reads it right after that call.
	 */
	private int phoneSet;//根据phoneSet决定震动类型
	private List<TTSCallBack> tTSCallBack = new ArrayList<ZentafenTTS.TTSCallBack>();
	
	private class TTSThread implements Runnable
	{
		@Override
		public void run()
		{
			// 循环去取语音内容
			while (!isRelease)
			{
				TTSObject temp = queue.getTTSObject();
				// 如果取出来进行播放
				if (temp != null)
				{
					currentObj = temp;
					// Marked as playing before speech starts; it is cleared by the end event, by
					// the voice-file completion, or by the refusal paths in playMessage.
					queue.setIsTTSPlaying(true);
					Logger.d(TAG,"TTSThread set IsTTSPlaying : true");
					playMessage(currentObj);
				}
			}
		}
	}
	
	public interface TTSCallBack{
		public void notifyTTSingItem(TTSObject obj , boolean start);
	}
	
	public void init()
	{
		// The queue is created here and nowhere else, so calling add, remove or clear before init
		// throws a NullPointerException.
		queue = new TTSQueue();
		mYdPlayer = new TTSPlayer(ZentafenApplication.getApplication());
		// 初始化语音合成系统
		boolean sysInitResult = mYdPlayer.initHciCloudSys();
		// If system setup fails, nothing else starts: there is no phone listener and no playing
		// thread.
		if (sysInitResult)
		{
			// 创建合成播放器
			isPlayerInitSuccess = mYdPlayer.initPlayer(this);
			watchTelephone();
			// 设置循环播放的状态
			isRelease = false;
			// 新建播放线程并开始
			new Thread(new TTSThread()).start();
			Logger.d(TAG, "ZentafenTTS init()...");
		}
	}

	//监听电话状态
	private void watchTelephone(){
		TelephonyManager mTelephonyMgr = ZentafenApplication.getApplication().getTelephonyManager(); // TelephonyManager 获取手机状态管理类
        telListener = new TelListener();
        // This listener receives every call-state change until release() switches it to
        // LISTEN_NONE.
        mTelephonyMgr.listen(telListener, PhoneStateListener.LISTEN_CALL_STATE); // 监听来电状态
	}
	
	public class TelListener extends PhoneStateListener{
		@Override 
        public void onCallStateChanged(int state, String incomingNumber) {
			try   
		    {  
				switch(state)   
				{  
				// 空闲状态  
					case TelephonyManager.CALL_STATE_IDLE:  
					// Only an earlier ring or off-hook reopens the queue, so an idle state
					// reported when listening starts changes nothing.
					if(telBusy){
						telBusy = false;
						queue.setAllowTTS(true);
						Logger.d(TAG,"电话闲时 set allowTTS : true");
					}
				break;   
	            // 摘机拨号状态   
	            case TelephonyManager.CALL_STATE_OFFHOOK:  
	            	// Any recorded voice file that PlayVoice is playing is stopped along with the
	            	// synthesized speech below.
	            	if (PlayVoice.mPlayer != null) {
	            		PlayVoice.Stop(PlayVoice.mPlayer);
	            	}
	       		    telBusy = true;
	       		    // The queue is blocked first and the speech is stopped second, the same order
	       		    // that addTTSObject and clearTtsTask use.
	       		    queue.setAllowTTS(false);
	       		    Logger.d(TAG,"接电话 set allowTTS : false");
	       		    mYdPlayer.stop();
	            break;   
	            // 响铃状态    
	            case TelephonyManager.CALL_STATE_RINGING:  
	            	if (PlayVoice.mPlayer != null) {
	            		PlayVoice.Stop(PlayVoice.mPlayer);
	            	}
	            	telBusy = true;
	            	queue.setAllowTTS(false);
	            	Logger.d(TAG,"电话进来时 set allowTTS : false");
	            	mYdPlayer.stop();
	            break;   
				}   
			}   
			catch(Exception e)   
			{  
				// Exceptions are printed instead of thrown, so the superclass call below still
				// runs.
				e.printStackTrace();  
			}
            super.onCallStateChanged(state, incomingNumber);
        }
	}
	
	/**
	 * Level 1 cuts in: the queue is blocked, the current speech is stopped, the item is added, and
	 * then the queue is opened again unless a call is active. Other levels are only queued.
	 */
	public void addTTSObject(TTSObject obj){
		//判断是否需要插队
		if(1 == obj.getLevel()){
			queue.setAllowTTS(false);
			Logger.d(TAG,"addTTSObjectAtHead set allowTTS : false");
			stop();
			queue.addTTSObject(obj);
			// With a call active, telBusy is true, so a level-1 item waits in the queue until the
			// idle event reopens it.
			queue.setAllowTTS(!telBusy);
			Logger.d(TAG,"addTTSObjectAtHead set allowTTS : " + !telBusy);
		}
		else{
			queue.addTTSObject(obj);
		}
	}
	
	public void removeVoidTTSObject(TTSObject obj){
		//要移除的信息与正在播报的那条信息相同，停止播报并从队列中移除
		if(!(currentObj == null) && currentObj.equals(obj)){
			queue.setAllowTTS(false);
			Logger.d(TAG,"removeVoidTTSObject set allowTTS : false");
			stop();
			queue.removeTTSObject(obj);
			queue.setAllowTTS(!telBusy);
			Logger.d(TAG,"removeVoidTTSObject set allowTTS : " + !telBusy);
		}
		//要移除的信息与正在播报的那条信息不同
		else{
			queue.setAllowTTS(false);
			Logger.d(TAG,"removeVoidTTSObject set allowTTS : false");
			queue.removeTTSObject(obj);
			queue.setAllowTTS(!telBusy);
			Logger.d(TAG,"removeVoidTTSObject set allowTTS : " + !telBusy);
		}
	}
	
	
	/**
	 * 停止播放
	 * */
	public void stop()
	{
		Logger.d(TAG,"stop......");
		if (mYdPlayer != null)
		{
				mYdPlayer.stop();
		}
	}
	
	/**
	 * 停止播放并清空队列
	 * */
	public void clearTtsTask()
	{
		Logger.d(TAG,"clearTtsTask......");
		queue.setAllowTTS(false);
		Logger.d(TAG,"clearTtsTask set allowTTS : false");
		stop();
		queue.clearQueue();
		// The queue stays blocked through the stop and the clear, and is reopened only when no
		// call is active.
		queue.setAllowTTS(!telBusy);
		Logger.d(TAG,"clearTtsTask set allowTTS : " + !telBusy);
	}
	
	/**
	 * 释放内存，改变循环的状态
	 * */
	public void release()
	{
		Logger.d(TAG,"release......");
		if (mYdPlayer != null)
		{
			mYdPlayer.release();
		}
		if (telListener != null)
		{
			ZentafenApplication.getApplication().getTelephonyManager().listen(telListener, PhoneStateListener.LISTEN_NONE);
			telListener = null;
		}
		// Set last, so the thread's loop ends at its next check; the queue and the player objects
		// are kept.
		isRelease = true;
	}
	
	public void addTTSCallBack(TTSCallBack tTSCallBack){
		this.tTSCallBack .add(tTSCallBack);
	}
	public void removeTTSCallBack(TTSCallBack tTSCallBack){
		this.tTSCallBack .remove(tTSCallBack);
	}
	
	public TTSObject getCurrentObj(){
		return currentObj;
	}
	
	/**
	 * 单例持有类
	 * */
	private static final class Holder
	{
		/**
		 * Created on the first getInstance call, and class initialization makes this happen once
		 * even with concurrent callers. The handler field binds to that caller's Looper, so the
		 * first call must come from a thread that has one.
		 */
		public static ZentafenTTS tts = new ZentafenTTS();
	}
	/**
	 * 获取tts的实例
	 * */
	public static ZentafenTTS getInstance()
	{
		return Holder.tts;
	}

	private ZentafenTTS()
	{
	}

	// 播放合成
	private void playMessage(TTSObject obj)
	{
		// Must run first, because it also sets phoneSet, which the sound-type choice below depends
		// on.
		boolean playTTS = checkPlayTTS();
		
		
		int messageType = obj.getMessageType();
		// Example: app state 1 outside navigation gives phoneSet 1, so a messageType 2 item gets
		// soundType 3. App state 3 gives phoneSet 2 and soundType 2 for any type. An unlisted
		// messageType stays 0.
		int soundType = 0;
		if (1 == phoneSet)
		{// 通话窗口是空闲的
			if (1 == messageType)// /正常通知类消息
			{
				
				soundType = 1;
			}
			else if (2 == messageType)// /复杂通知类消息
			{
				
				soundType = 3;
			}else if (4 == messageType)//系统推送消息
			{
				
				soundType = 4;
			}else if (3 == messageType)//来电推送消息
			{
				
				soundType = 5;
			}
			
			
		}
		else if (2 == phoneSet)// 通话窗口被占用
		{
			soundType = 2;
		}
		
		// The screen and the ring come before both checks below, so they happen even for items
		// that are then dropped.
		ZentafenApplication.getApplication().turnScreenOn();// 点亮屏幕
		ZentafenApplication.getApplication().ShakingVoice(soundType);// 响铃和震动
		
		if (!isPlayerInitSuccess && mYdPlayer !=null)
		{
			//初始化失败,则清除队列,打开播放标记
			queue.clearQueue();
			queue.setIsTTSPlaying(false);
			// The toast is posted only when the handler belongs to the main thread, which depends
			// on where getInstance was first called.
			if (handler.getLooper() == Looper.getMainLooper())
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(ZentafenApplication.getApplication(), "播放器初始化失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
			return;
		}
		
		if (!playTTS)
		{// 不允许播报时不进行tts播报,清空队列
			queue.clearQueue();
			queue.setIsTTSPlaying(false);
			return;
		}
		
		playMessage(obj.getMessage());
		
	}
	private void playMessage(String message){
		mYdPlayer.playMessage(message);
	}

	/**
	 * 判断是否可以播放
	 */
	private boolean checkPlayTTS()
	{
		int ttpsState = ZentafenApplication.getApplication().getTTPSState(); 
		boolean tts = false;
		phoneSet = 1;
		switch (ttpsState)
		{
			case 1:// 空闲待命
					// 非导航播放
					if (!BDNaviActivity.isInNaviMode)
					{
							tts = true;
					}
					break;
			case 3: phoneSet = 2; break;
			default: break;
		}
		return tts;
	}

	@Override
	public void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent playerEvent)
	{
		if (playerEvent.equals(TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_BEGIN))
		{
			ttsCallBack(true);
		}
		else if (playerEvent.equals(TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_END))
		{
			// Items with a media id end only after their recorded file plays; other items end as
			// soon as the speech ends.
			if(currentObj != null && !TextUtils.isEmpty(currentObj.getMediaId())){
				String voicePath = "";
				if (FileManager.sdCardIsAvailable())
				{// 检查sd卡是否存在
					File filePath =  Environment.getExternalStorageDirectory();
					filePath = FileManager.createDir(filePath.getAbsolutePath(),"A_ZentaFen");
					String destDir = FileManager.createDir(filePath.getAbsolutePath(),"Voice").toString();
					// On external storage, the folders A_ZentaFen/Voice are created and an empty
					// player is made, which PlayVoice.play opens on <mediaId>.amr there. Otherwise
					// the player opens <filesDir>/<mediaId>.amr.
					voicePath = destDir + "/" + currentObj.getMediaId() + ".amr";
					PlayVoice.mPlayer = new MediaPlayer();
				}
				else
				{// sd卡不存在
					// MediaPlayer.create returns null when it cannot prepare the file.
					ZentafenApplication.getApplication().getFilesDir();
					String path_temp = ZentafenApplication.getApplication().getFilesDir().toString();
					String destDirtemp = path_temp;
					PlayVoice.mPlayer = MediaPlayer.create(ZentafenApplication.getApplication(), Uri.parse(destDirtemp + "/"
							+ currentObj.getMediaId() + ".amr"));
				}
				// voicePath stays empty in the internal-storage branch, where the player was
				// created with its source already set.
				PlayVoice.play(voicePath,PlayVoice.mPlayer, new PlayVoice.CallbackPlayMedia(){
					@Override
					public void onPlayMediaCompletion()
					{
						// The end callback and the playing flag wait for the voice file, so
						// callbacks report the item's end only after the recording.
						ttsCallBack(false);
						queue.setIsTTSPlaying(false);
						Logger.d(TAG,"播放完毕 set IsTTSPlaying : false");
					}
				});
			}else{
				ttsCallBack(false);
				queue.setIsTTSPlaying(false);
				Logger.d(TAG,"播放完毕 set IsTTSPlaying : false");
			}
		}
	}

	@Override
	public void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent playerEvent, int arg1, int arg2)
	{
	}

	@Override
	public void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent arg0, int arg1)
	{
	}
	
	private void ttsCallBack(boolean flag){
		// Nothing is sent before the first item has been taken.
		if(currentObj != null && tTSCallBack != null && tTSCallBack.size() > 0){
			for(TTSCallBack call : tTSCallBack){
				call.notifyTTSingItem(currentObj,flag);
			}
		}
	}
}
