/*
 * Static entry points that forward recording calls to the RecorderManager singleton and playback
 * calls to the PlayerManager singleton. Most methods are static synchronized and so lock
 * RecordingFacade.class, which keeps multi-step checks such as togglePlay from interleaving with
 * one another. isRecording and stopRecording take no lock.
 */
package com.ralreno.tashuo.Tool.d;

import com.ralreno.tashuo.Tool.Recorder.RecorderManager;
import com.ralreno.tashuo.Tool.f.PlayerStateListener;
import com.ralreno.tashuo.Tool.f.RecorderListener;
import com.ralreno.tashuo.Tool.g.PlayerManager;
import com.ralreno.tashuo.utils.StringUtil;

public class RecordingFacade {

	 public static boolean isRecording(){
	    	return RecorderManager.getInstance().isRecording();
	    }
	 
	    public static synchronized void startRecording(String path, RecorderListener recordListener){
	    	RecorderManager.getInstance().start(path,recordListener);
	    }
	    
	    public static void stopRecording(){
	    	RecorderManager.getInstance().stop();
	    }
	    
	    /**
	     * 暂停录音
	     * @param paused
	     */
	    public static synchronized void setRecordingPaused(boolean paused){
	    	 RecorderManager.getInstance().setPaused(paused);
	    }
	    
	    public static synchronized void setRecordingMuted(boolean muted){
	    	RecorderManager.getInstance().setMuted(muted);
	    }
	    
	    public static synchronized void setRecordingEnabled(boolean enable){
	    	RecorderManager.getInstance().setEnabled(enable);
	    }
	    

	    /**
	     * 获取音频路径
	     */
	    public static synchronized String getPlayingPath(){
	        return  PlayerManager.getInstance().getPath();
	    }
	    
	    /**
	     * 正在播放音频文件
	     */
	    public static synchronized boolean isPlaying(){
	        return PlayerManager.getInstance().isPlaying();
	    }
	    
	    
	    /**
	     * Returns false for an empty path before asking the player. Otherwise it compares the
	     * player's current path with the given one by equals.
	     */
	    public static synchronized boolean isCurrentPath(String path){
			if(StringUtil.isEmpty(path))
				return false;
	    	return getPlayingPath().equals(path);
	    }

	    /**
	     * Returns true only when the path is the current one and the player also reports that it
	     * is playing.
	     */
	    public static synchronized boolean isPlayingPath(String path){
	    	if(isCurrentPath(path))
	    		return PlayerManager.getInstance().isPlaying();
	    	return false;
	    }
	    
	    /**
	     * A second call with the same path stops playback; it does not pause. Any other path
	     * starts playback with the given listener.
	     */
	    public static synchronized void togglePlay(String path,PlayerStateListener stateListener){
	    	if(isCurrentPath(path))
	    		PlayerManager.getInstance().stop();
	    	else
	    		PlayerManager.getInstance().play(path,stateListener);
	    }
	    
	    
	    public static synchronized void stopPlaying(){
	    	PlayerManager.getInstance().stop();
	    }
	    
	    /**
	     * Compares against the playing path directly, with no empty-path check first.
	     */
	    public static synchronized void stopIfPlaying(String path){
	    	if(getPlayingPath().equals(path))
	    		PlayerManager.getInstance().stop();
	    }
	    
}
