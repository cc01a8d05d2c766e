/*
 * Started-only service that plays an audio URL through one static MediaPlayer. onCreate releases
 * any player left by an earlier instance and makes a fresh one. onStartCommand reads the "MSG"
 * extra, which is 1 when absent: 1 plays the "Url" extra, 2 toggles between pause and resume, and
 * 12 plays the URL only when nothing is playing. onDestroy stops and releases the player and
 * clears the field.
 */
package com.ralreno.tashuo.servers;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.widget.SeekBar;

import java.io.IOException;

public class MusicService extends Service implements MediaPlayer.OnCompletionListener,SeekBar.OnSeekBarChangeListener {

	private String musicUrl;
	public static MediaPlayer mediaPlayer = null;
	private static boolean looping = false;
	private int msgType;
	private int playMode = 1;
	private int likeFlag = 0;
	private int progress;
	private Boolean started = false;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		//已经存在则不为空
		if(mediaPlayer != null){
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);		
	}
	
	@Override
	public int onStartCommand(Intent intent,  int flags, int startId){
		// A sticky restart delivers a null intent; the call then returns at once without touching
		// the player.
		if(intent==null) return START_STICKY_COMPATIBILITY;
		msgType = intent.getIntExtra("MSG", 1);
		if(msgType==1){
			musicUrl = intent.getStringExtra("Url");
			play(musicUrl);
		}
		
		if(msgType==2){
			if(mediaPlayer.isPlaying()) mediaPlayer.pause();
			else mediaPlayer.start();
		}
		if(msgType==12){
			if(!mediaPlayer.isPlaying()){
				musicUrl = intent.getStringExtra("Url");
				play(musicUrl);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Reset comes first so the player is idle and accepts a new data source, whatever state the
	 * last track left it in. An IOException while loading leaves nothing playing.
	 */
	public void play(String url){
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(musicUrl);
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setLooping(looping);
			mediaPlayer.setOnCompletionListener(new MusicCompletionListener(this));
		} catch (IOException e) {
			
			
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//停止服务并销毁对象
		if(mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		System.out.println("service onDestroy");
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		this.progress = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks to the last value onProgressChanged stored, which seekTo reads as milliseconds.
		mediaPlayer.seekTo(progress);
	}

}
