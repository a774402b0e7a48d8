package com.zentafen.audio.record;

/**
 * define the listener for audio recording and its result callback
 */
public interface RecordingListener {

    /**
     * called when the audio recording stopped and the recording result arrived.
     * 当录音停止并生成录音结果的时候回调此方法
     *
     * @param filePath  audio file path, 录音文件路径
     * @param duration  audio recording duration, 录音时长
     * @param stopState state about audio recording result, 表示录音结果的状态
     */
    void onRecordingFinished(String filePath, long duration, int stopState);

}
