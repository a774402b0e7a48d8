/*
 * Monitor-guarded queue with three FIFO lists, one per priority level. A consumer thread blocks in
 * getTTSObject until playing is allowed, nothing is playing and some item waits; each setter and
 * add calls notifyAll so that condition is checked again. The queue never sets isTTSPlaying
 * itself, so the consumer must report playback through setIsTTSPlaying.
 */
package com.zentafen.TTs;

import java.util.LinkedList;

/**
 * 
 * TTS播报队列，包含3个优先级，队列是先进先播队列
 */

public class TTSQueue {
	
	private static final String TAG=TTSQueue.class.getSimpleName();
	
	private LinkedList<TTSObject> level1=new LinkedList<TTSObject>();
	
	private LinkedList<TTSObject> level2=new LinkedList<TTSObject>();
	
	private LinkedList<TTSObject> level3=new LinkedList<TTSObject>();
	
	private boolean allowTTS=true;//是否允许播报TTS
	
	private boolean isTTSPlaying=false;

	/**
	 * 
	 * 获取一个TTS播报对象，若不允许播报、正在播报或队列为空，该函数阻塞
	 * 
	 * @return
	 */
	public synchronized TTSObject getTTSObject(){
		while(!allowTTS || isTTSPlaying || isTTSEmpty()){
			try {
				// An interrupt is only printed, and the loop keeps waiting.
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		try {
			// This one-second pause holds the monitor, so adds and setters from other threads
			// block until it ends.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		TTSObject object=pollTTSObject();
		return object;
	}
	
	/**
	 * 
	 * 判断所有优先级队列是否都为空
	 * 
	 * @return
	 */
	private boolean isTTSEmpty(){
		
		return level1.size()==0 && level2.size()==0 && level3.size()==0;
	}
	
	/**
	 * 
	 * 获取一个有效的TTSObject对象
	 * 
	 * @return
	 */
	private TTSObject pollTTSObject(){
		// Strict priority: level 2 is reached only when level 1 is empty, and level 3 only when
		// both are.
		TTSObject object=level1.poll();
		if(object==null){
			object=level2.poll();
			if(object==null){
				object=level3.poll();
			}
		}
		return object;
	}
	
	/**
	 * 
	 * TTS是否正在播报中
	 * 
	 * @param isTTSPlaying
	 */
	public synchronized void setIsTTSPlaying(boolean isTTSPlaying){
		this.isTTSPlaying=isTTSPlaying;
		notifyAll();
	}
	
	/**
	 * 
	 * 是否允许TTS播报，如电话中断，语音识别中断等时播报被禁止
	 * 
	 * @param allowTTS
	 */
	public synchronized void setAllowTTS(boolean allowTTS){
		this.allowTTS=allowTTS;
		notifyAll();
	}
	
	/**
	 * 
	 * 加入到一个优先级队列中去
	 * 
	 * @param object
	 */
	public synchronized void addTTSObject(TTSObject object) {
		switch (object.getLevel()) {
		case TTSObject.LEVEL_1:
			level1.add(object);
			break;
		case TTSObject.LEVEL_2:
			level2.add(object);
			break;
		case TTSObject.LEVEL_3:
			level3.add(object);
			break;
		// Objects with a level outside 1 to 3 are dropped silently but still wake waiters.
		default:
			break;
		}
		notifyAll();
	}
	
	/**
	 * 从队列中删除该TTSObject
	 * 
	 * @param object
	 */
	public synchronized void removeTTSObject(TTSObject object){
		switch (object.getLevel()) {
		case TTSObject.LEVEL_1:
			// LinkedList.remove drops the first element equal to object, and only from the list
			// for its level.
			level1.remove(object);
			break;
		case TTSObject.LEVEL_2:
			level2.remove(object);
			break;
		case TTSObject.LEVEL_3:
			level3.remove(object);
			break;
		default:
			break;
	}
	}
	
	public synchronized void clearQueue(){
		level1.clear();
		level2.clear();
		level3.clear();
	}
	
}
