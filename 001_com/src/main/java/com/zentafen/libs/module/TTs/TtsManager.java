/*
 * Queues chat messages and plays them one at a time, either by passing text to a synthesis engine
 * or by playing a media file. start3 builds a new SpeechQueue and engine and starts a TtsWorker
 * thread that takes a message, marks the queue paused and calls playMessage. The engine's onStart
 * and onFinish callbacks, or an AudioPlayer finish callback, lead to onPlaybackDone, which clears
 * currentMessage and unpauses the queue for the next message. Public methods that edit the queue
 * disable it around the change, and phone-call states disable it and later re-enable it. start3
 * must run before any queue method, because taskQueue is null until then.
 */
package com.zentafen.libs.module.TTs;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zentafen.ZentafenApplication;
import com.zentafen.audio.AudioPlayer;
import com.zentafen.core.navi.amap.util.TTSInterface;
import com.zentafen.libs.manager.FileUtils;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.DriveSettings;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.ui.navi.AMapNaviActivities;
import com.zentafen.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 合成播放管理器
 */
public class TtsManager implements TTSInterface, Synthesizer.SpeechCallback {

    private static final String TAG = "i";
    /**
     * Replaced on every start3. A worker thread keeps running only while this field still refers
     * to the queue it captured, so assigning a new queue retires the old worker.
     */
    private volatile SpeechQueue taskQueue;
    private Synthesizer.SpeechEngine engine;
    private Handler handler = new Handler();
    private volatile AudioPlayer audioPlayer;
    private TTSType ttsType = TTSType.XFEI_TTS;
    /**
     * Starts true, so a worker loops only between start3 and release. The worker loop checks it
     * before each take.
     */
    private volatile boolean released = true;
    /**
     * Set by the worker just before playMessage and cleared in onPlaybackDone. enqueue, pauseQueue
     * and resumeQueue read it to decide whether the message now playing must be stopped.
     */
    private ChatMessage2 currentMessage = null;
    /**
     * Written by requestAudioFocus for every message: 1 normally, or 2 when the app state is 3.
     * playMessage uses it to choose the feedback stream.
     */
    private int audioType;
    /**
     * Set by pauseForCall and consumed by resumeAfterCall, so the queue is re-enabled only after a
     * call that actually paused it.
     */
    private boolean paused = false;
    /**
     * Copy-on-write list: notifyListeners iterates over a snapshot, so adding or removing a
     * listener during a callback does not disturb the loop.
     */
    private List<TtsStateListener> listeners = new CopyOnWriteArrayList<>();
    private PhoneCallListener phoneCallListener;

    /**
     * 接听来电事件
     */
    public class PhoneCallListener extends PhoneStateListener {
        /**
         * Maps telephony states to queue control. Ringing and off-hook both pause speech, and idle
         * resumes it. Each call is wrapped so that an exception in playback control does not
         * escape the telephony callback.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    //电话空闲
                    try {
                        resumeAfterCall();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //电话通话状态
                    try {
                        pauseForCall();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    //来电状态
                    try {
                        pauseForCall();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Lazy holder: the single TtsManager is built when getInstance first touches this class, with
     * no explicit lock.
     */
    private static final class InstanceHolder {
        public static TtsManager instance = new TtsManager();
    }
    private TtsManager() { };

    public static TtsManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Reads the voice SDK setting. A value of 1 selects TTSType.BAIDU_TTS and any other value
     * selects TTSType.XFEI_TTS; that engine is then started.
     */
    public void chooseEngine() {
        ttsType = DriveSettings.getInstance(ZentafenApplication.getInstance()).getVoiceSdkType() == 1 ? TTSType.BAIDU_TTS : TTSType.XFEI_TTS;
        start3(ttsType);  //启动TTS
    }

    /**
     * Order matters here. taskQueue must be assigned before new TtsWorker(), because the worker
     * captures the queue in its field initializer. released must be cleared before the thread
     * starts, or the worker loop would exit at once. Any worker started earlier stops at its next
     * loop check, since its queue is no longer current.
     */
    public void start3(TTSType ttsType) {
        this.ttsType = ttsType;
        taskQueue = new SpeechQueue();
        engine = TtsFactory.create(ttsType);
        engine.setCallback(this);
        registerPhoneListener();
        released = false;
        new Thread(new TtsWorker(), "ZentafenTTS-init").start();
        Log2.debug(TAG, "ZentafenTTS init()...");
    }

    /**
     * 切换语音服务
     */
    public void switchType(TTSType ttsType) {
        // If the requested type is already active, the method returns without restarting.
        // Otherwise the current engine and queue are torn down before new ones are built.
        if (this.ttsType == ttsType) {
            return;
        }
        this.release();
        this.start3(ttsType);
    }

    public TTSType getTtsType() {
        return ttsType;
    }

    /**
     * Unregisters first, so repeated start3 calls do not leave two listeners attached to the
     * TelephonyManager.
     */
    private void registerPhoneListener() {
        unregisterPhoneListener();
        TelephonyManager telephonyManager = ZentafenApplication.getInstance().getTelephonyManager();
        phoneCallListener = new PhoneCallListener();
        telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void unregisterPhoneListener() {
        if (null != phoneCallListener) {
            ZentafenApplication.getInstance().getTelephonyManager().listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
            phoneCallListener = null;
        }
    }

    /**
     * 用于立即直播的消息
     * 等级1，4先停止当前播放再入队。
     */
    public synchronized void speakImmediate(ChatMessage2 chatMessage) {
        // engine.pause() does not pause playback. For XfeiTtsEngine it only schedules a
        // re-initialisation when the synthesizer is not ready, so each new message gives a failed
        // engine another chance.
        if (null != engine) {
            engine.pause();
        }
        // Levels 1 and 4 interrupt playback: the queue is disabled, whatever is playing is
        // stopped, the message is added and the queue is re-enabled. Any other level is simply
        // added behind the messages already queued.
        if(1 == chatMessage.getLevel() || 4 == chatMessage.getLevel()){
            taskQueue.setEnabled(false);
            stopCurrent();
            taskQueue.add(chatMessage);
            taskQueue.setEnabled(true);
        } else {
            taskQueue.add(chatMessage);
        }
    }

    /**
     * 从队列移除指定消息，正在播放时则停止播放
     */
    public synchronized void enqueue(ChatMessage2 chatMessage) {
        // Cancels a single message. If chatMessage equals the one playing, playback is stopped;
        // otherwise the message is removed from the queue. The match uses ChatMessage2.equals.
        if (null != currentMessage) {
            if (!currentMessage.equals(chatMessage)) {
                taskQueue.setEnabled(false);// 暂停
                taskQueue.remove(chatMessage);
                this.taskQueue.setEnabled(true);// 恢复
            } else {
                taskQueue.setEnabled(false);// 暂停
                this.stopCurrent();
                taskQueue.setEnabled(true);// 恢复
            }
        } else {
            taskQueue.setEnabled(false);// 暂停
            taskQueue.remove(chatMessage);
            taskQueue.setEnabled(true);// 恢复
        }
    }

    /**
     * Stops both playback paths, engine speech and any AudioPlayer file, then runs onPlaybackDone,
     * so the queue is unpaused without waiting for an engine callback. It also sends code 100 to
     * the application's playbackHandler, the same code onFinish sends when playback ends.
     */
    public void stopCurrent() {
        if (null != engine) {
            engine.stop();
        }

        // Read once into a local because audioPlayer is volatile and is also cleared by the
        // player's own finish callback.
        AudioPlayer player = this.audioPlayer;
        if (null != player) {
            player.release();
            this.audioPlayer = null;
        }

        onPlaybackDone();

        Message msg = Message.obtain();
        msg.what =100;
        ZentafenApplication.getInstance().playbackHandler.sendMessage(msg);
    }



    /**
     * 清理语音任务
     */
    public synchronized void clearTasks() {
        Log2.debug(TAG, "clearTtsTask......");
        // While the queue is disabled, the current message is stopped and then everything queued
        // is cleared, so nothing queued starts in between.
        taskQueue.setEnabled(false);
        this.stopCurrent();
        taskQueue.clearAll();
        this.taskQueue.setEnabled(true);
    }

    /**
     * 清理等级为5的语音任务
     */
    public synchronized void pauseQueue() {
        // Removes only level-5 messages, first stopping the current message if it is level 5.
        // Messages of other levels keep playing and stay queued.
        taskQueue.setEnabled(false);
        if (null != currentMessage && 5 == currentMessage.getLevel()) {
            this.stopCurrent();
        }
        taskQueue.clearLevel5();

        this.taskQueue.setEnabled(true);
    }

    /**
     * 清理等级为3的语音任务
     */
    public synchronized void resumeQueue() {
        // Same as pauseQueue, but for level-3 messages.
        taskQueue.setEnabled(false);
        if (null != currentMessage && 3 == currentMessage.getLevel()) {
            this.stopCurrent();
        }
        taskQueue.clearLevel3();
        taskQueue.setEnabled(true);
    }

    /**
     * 释放资源
     */
    public void release() {
        Log2.debug(TAG, "release......");
        // Clears and stops everything before destroying the engine, then sets released so the
        // worker loop exits at its next check.
        this.clearTasks();
        if (null != engine) {
            engine.release();
        }
        unregisterPhoneListener();
        this.released = true;
    }

    /**
     * 注册回调监听
     */
    public void addListener(TtsStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TtsStateListener listener) {
        listeners.remove(listener);
    }

    public ChatMessage2 getCurrentMessage() {
        return this.currentMessage;
    }

    /**
     * 根据消息类型播放音频文件或合成文字
     */
    public void playMessage(ChatMessage2 msg) {
        // A null message only unpauses the queue, so the worker can take the next one.
        if(null == msg){
            taskQueue.setPaused(false);
            return;
        }

        Log2.debug(TAG, "playMessage start check...");
        // Called for every message type, so audioType is refreshed even when the message plays a
        // media file.
        boolean isStart = requestAudioFocus();

        // Type 7 plays feedback 2 and then falls through into type 6. Both types play
        // msg.getMediaFile() through an AudioPlayer whose finish callback releases it and runs
        // onPlaybackDone. If create returns null, onPlaybackDone runs at once so the queue does
        // not stay paused.
        switch (msg.getMessageType()) {
            case 7:
                ZentafenApplication.getInstance().playFeedback(2);
            case 6:
                audioPlayer = AudioPlayer.create(ZentafenApplication.getInstance(), msg.getMediaFile(), new AudioPlayer.PlayerListener() {
                    @Override
                    public void onPlaybackFinished(AudioPlayer player) {
                        player.release();
                        audioPlayer = null;
                        onPlaybackDone();
                    }
                });
                if (null != audioPlayer) {
                    audioPlayer.play();
                } else {
                    onPlaybackDone();
                }
                break;
            default:

                // The feedback stream depends on audioType and message type. With audioType 1,
                // message types 1, 2, 4 and 3 map to 1, 3, 4 and 5, type 5 keeps 2, and any other
                // type gives 0. With audioType 2 the stream stays 2. Example: audioType 1 with a
                // type 2 message plays feedback 3.
                int streamType = 2;
                if (1 == audioType) {
                    if (1 == msg.getMessageType()) {
                        streamType = 1;
                    } else if (2 == msg.getMessageType()) {
                        streamType = 3;
                    } else if (4 == msg.getMessageType()) {
                        streamType = 4;
                    } else if (3 == msg.getMessageType()) {
                        streamType = 5;
                    }
                    else if(5 != msg.getMessageType()) {
                        streamType = 0;
                    }
                } else if (2 != audioType) {
                    streamType = 0;
                }

                // Screen wake is acquired before the feedback and engine checks, so it happens
                // even when the message is dropped later.
                ZentafenApplication.getInstance().acquireScreenWake();

                ZentafenApplication.getInstance().playFeedback(streamType);
                // If the engine is not ready, the whole queue is dropped and unpaused rather than
                // retried. The toast is posted only when this manager's handler runs on the main
                // looper.
                if (!engine.isReady() && engine != null) {
                    Log2.debug(TAG, "播放器初始化失败");
                    taskQueue.clearAll();
                    taskQueue.setPaused(false);
                    if (handler.getLooper() == Looper.getMainLooper()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort(ZentafenApplication.getInstance(), "播放器初始化失败");
                            }
                        });

                    }
                    return;
                }

                // isStart comes from requestAudioFocus and is true only when the app state is 1
                // and the navigation activity is not active. Otherwise the queue is cleared and
                // unpaused, and nothing is spoken.
                if (isStart) {
                    // Level-5 messages use a faster rate: "75" for XFEI_TTS or "6" for the other
                    // engine, against "60" and "5" for all other levels. The setter is called only
                    // when the stored value differs.
                    if(msg.getLevel() == 5){

                        if(this.ttsType == TTSType.XFEI_TTS){
                            if (!XfeiTtsEngine.getInstance().getSpeed().equals("75")) {
                                XfeiTtsEngine.getInstance().setSpeed("75");
                            }
                        }else {
                            if (!SpeechManager.getInstance().getSpeed().equals("6")) {
                                SpeechManager.getInstance().setSpeed("6");
                            }
                        }
                    }else{
                        if(this.ttsType == TTSType.XFEI_TTS){
                            if (!XfeiTtsEngine.getInstance().getSpeed().equals("60")) {
                                XfeiTtsEngine.getInstance().setSpeed("60");
                            }
                        }else {
                            if (!SpeechManager.getInstance().getSpeed().equals("5")) {
                                SpeechManager.getInstance().setSpeed("5");
                            }
                        }
                    }

                    this.speakText(msg.getMessage());
                }
                else{
                    taskQueue.clearAll();
                    taskQueue.setPaused(false);
                }
                break;
        }
    }

    /**
     * 交给合成引擎播放文字
     */
    private void speakText(String message){
        Log2.debug(TAG, "playMessage started ..");

        // The result arrives asynchronously through onStart and onFinish on this manager, which is
        // registered as the engine's callback.
        engine.speak(message);
    }

    /**
     * 返回是否可以播放文字，并设置audioType
     */
    private boolean requestAudioFocus() {
        // Sets audioType to 1, or to 2 when the state is 3. Returns true only for state 1 while
        // AMapNaviActivities.active is false; every other path reaches the final return false.
        int ttpsState = ZentafenApplication.getInstance().getTtpsState();

        boolean isStart = true;
        audioType = 1;
        switch (ttpsState) {
            case 1:
                if (!AMapNaviActivities.active) {
                    return isStart;
                }
                break;
            case 3:
                audioType = 2;
                break;
            default:
                break;
        }
        return false;

    }

    private void onPlaybackDone() {
        // Listeners are notified before currentMessage is cleared, because notifyListeners sends
        // nothing once it is null. The queue is unpaused last, which lets the worker move on to
        // the next message.
        notifyListeners(false);

        currentMessage = null;

        taskQueue.setPaused(false);
    }

    @Override
    public void onStart() {
        // Listeners receive isPlaying true for the current message, and playbackHandler receives
        // code 200, the start counterpart of the 100 sent when playback ends.
        notifyListeners(true);

        Message msg = Message.obtain();
        msg.what =200;
        ZentafenApplication.getInstance().playbackHandler.sendMessage(msg);
    }

    @Override
    public void onFinish() {
        // A message with a media id plays a follow-up .amr clip named after that id once speech
        // ends. In that case onPlaybackDone waits for PlayHelper's finish callback; without a
        // media id it runs at once. Code 100 is sent in both cases, before the clip finishes.
        if(null != currentMessage){
            if(!TextUtils.isEmpty(currentMessage.getMediaId())){
                String voicePath = "";
                // With external storage mounted, the clip path is built under A_ZentaFen/Voice at
                // the storage root, creating the directories, and a new MediaPlayer is used.
                // Otherwise a MediaPlayer is created from the app's files directory and voicePath
                // stays empty.
                if (FileUtils.isExternalStorageMounted()) {
                    File dir = FileUtils.createDirectory(Environment.getExternalStorageDirectory().getAbsolutePath(), "A_ZentaFen");
                    dir = FileUtils.createDirectory(dir.getAbsolutePath(), "Voice");
                    final String sDir = dir.toString();
                    voicePath = sDir + "/" + currentMessage.getMediaId() + ".amr";
                    PlayHelper.mediaPlayer = new MediaPlayer();
                } else {
                    ZentafenApplication.getInstance().getFilesDir();
                    Uri voiceUri = Uri.parse(ZentafenApplication.getInstance().getFilesDir().toString() + "/" + currentMessage.getMediaId() + ".amr");
                    PlayHelper.mediaPlayer = MediaPlayer.create(ZentafenApplication.getInstance(), voiceUri);
                }
                PlayHelper.play(voicePath, PlayHelper.mediaPlayer, new PlayHelper.OnPlayFinish() {
                    @Override
                    public void onFinish() {
                        onPlaybackDone();
                    }
                });
            }else {
                onPlaybackDone();
            }
        }else{
            onPlaybackDone();
        }

        Message msg = Message.obtain();
        msg.what =100;
        ZentafenApplication.getInstance().playbackHandler.sendMessage(msg);
    }

    /**
     * 通知播放状态
     */
    private void notifyListeners(boolean isPlaying) {
        // Nothing is sent when no message is current, so callers must notify before clearing
        // currentMessage.
        if ((currentMessage != null) && (listeners != null && listeners.size() > 0)) {
            for (TtsStateListener listener : listeners) {
                listener.onStateChanged(currentMessage, isPlaying);
            }
        }

    }

    /**
     * 打完电话后继续
     */
    private void resumeAfterCall() {
        // Only undoes a pause made by pauseForCall. An idle state with no earlier pause leaves the
        // queue as it is.
        if (paused) {
            paused = false;
            taskQueue.setEnabled(true);
        }
    }

    /**
     * 电话状态，进行音频播放控制
     */
    private void pauseForCall() {
        // Stops the PlayHelper clip, releases any AudioPlayer, disables the queue and stops the
        // engine. currentMessage is left set, and onPlaybackDone is not called here.
        if (null != PlayHelper.mediaPlayer)
            PlayHelper.stop(PlayHelper.mediaPlayer);

        AudioPlayer player = this.audioPlayer;
        if (null != player) {
            player.release();
            audioPlayer = null;
        }

        paused = true;
        taskQueue.setEnabled(false); //暂停语音处理队列
        engine.stop();
    }

    private class TtsWorker implements Runnable {
        /**
         * Captured when the worker is constructed, binding each worker to the queue created by the
         * start3 that launched it. The loop ends when released is set, the thread is interrupted,
         * or a newer queue replaces this one.
         */
        private final SpeechQueue queue = taskQueue;

        @Override
        public void run() {
            Log2.debug(TAG, "TTSThread start...");
            while (!released && queue == taskQueue && !Thread.currentThread().isInterrupted()) {
                ChatMessage2 msg = (ChatMessage2) queue.take();
                // A message taken from a queue that has just been replaced is dropped instead of
                // played. setPaused(true) holds the queue until onPlaybackDone or one of
                // playMessage's early exits unpauses it.
                if(null != msg && queue == taskQueue){
                    currentMessage = msg;
                    taskQueue.setPaused(true);
                    playMessage(currentMessage);

                }
            }
        }
    }

    public boolean isReleased(){
        return this.released;
    }

    /**
     * 状态回调,接口
     */
    public interface TtsStateListener {
        /**
         * Called with true from onStart and with false from onPlaybackDone, each time with the
         * current message.
         */
        public void onStateChanged(ChatMessage2 msg, boolean isPlaying);
    }

    @Override
    public void addTTS(String message) {

        // Wraps plain text in a DefaultChatMessage stamped with server time and sends it through
        // speakImmediate. Whether it interrupts playback depends on the level that message
        // reports.
        ChatMessage2 chatMessage = new DefaultChatMessage(
                message,
                0,
                null,
                5,
                DateUtil2.getServerTime());

        this.speakImmediate(chatMessage);
    }

}
