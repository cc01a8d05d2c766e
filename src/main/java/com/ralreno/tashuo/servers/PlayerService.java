/*
 * Plays voice clips for MainActivity and TopicActivity through one static MediaPlayer and keeps
 * those activities' static views in step. onStartCommand acts on the "MSG" extra. Each play()
 * resets the player, loads and starts the URL, sets the seek bar ranges and total-time labels, and
 * then starts a polling thread. That thread posts to PlayerProgressHandler, which updates the
 * position views on the handler's thread. The seek bars report back through the listener methods,
 * and onDestroy releases the player under the class lock that the poller also takes.
 */
package com.ralreno.tashuo.servers;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.widget.SeekBar;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.activity.MainActivity;
import com.ralreno.tashuo.activity.TopicActivity;

import java.io.IOException;
import java.text.DecimalFormat;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PlayerService extends Service implements MediaPlayer.OnCompletionListener,SeekBar.OnSeekBarChangeListener,Runnable {

	private String musicUrl;
	public static MediaPlayer mediaPlayer = null;
	private static boolean looping = false;
	private int msgType;
	/**
	 * A value of 1 shows the like icon; any other value shows the liked icon.
	 */
	private int like = 1;
	private int duration = 0;
	/**
	 * While true, play() and the progress handler also update TopicActivity's views. Message 10
	 * sets it and message 11 clears it.
	 */
	Boolean topicMode = false;
	private int progress;
	/**
	 * The polling thread of the latest play; an older one ends at its next check.
	 */
	private volatile Thread poller;
	
	Handler progressHandler = new PlayerProgressHandler(this);
	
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
		if(intent==null) return START_STICKY_COMPATIBILITY;
		ImageOptions options = new ImageOptions.Builder().setLoadingDrawableId(R.drawable.female_head).setFailureDrawableId(R.drawable.female_head).setUseMemCache(true).setCircular(true).setIgnoreGif(false).build();
		
		// An absent "MSG" means 1. Messages 1, 3, 6 and 10 each start the "musicurl" extra.
		// Messages 1 and 10 also set the cover image, like icon and play button, 1 on MainActivity
		// and 10 on TopicActivity.
		msgType = intent.getIntExtra("MSG", 1);
		SharedPreferences voiceinfo = getSharedPreferences("voiceinfo", MODE_PRIVATE);
		if(msgType==1){
			musicUrl = intent.getStringExtra("musicurl");
			like = intent.getIntExtra("like", 1);
			play(musicUrl);
			x.image().bind(MainActivity.playBgIv, voiceinfo.getString("smallHead", ""), options);
			if(like==1) MainActivity.likeIv.setImageResource(R.drawable.like);
			else MainActivity.likeIv.setImageResource(R.drawable.liked);
			MainActivity.playButton.setImageResource(R.drawable.stop_play);
		}
		// Messages 2 and 11 toggle between pause and resume, switching the play button icon on
		// MainActivity or on TopicActivity respectively.
		if(msgType==2){
			if(mediaPlayer.isPlaying()){
				mediaPlayer.pause();
				MainActivity.playButton.setImageResource(R.drawable.start_play);
			}
			else{
				mediaPlayer.start();
				MainActivity.playButton.setImageResource(R.drawable.stop_play);
			}
		}
		if(msgType==3){
			musicUrl = intent.getStringExtra("musicurl");
			play(musicUrl);
		}
		// Message 4 pauses without toggling, so sending it again keeps playback paused.
		if(msgType==4){
			mediaPlayer.pause();
			MainActivity.playButton.setImageResource(R.drawable.start_play);
		}
		if(msgType==6){
			musicUrl = intent.getStringExtra("musicurl");
			like = intent.getIntExtra("like", 1);
			play(musicUrl);
		}
		if(msgType==10){
			topicMode=true;
			musicUrl = intent.getStringExtra("musicurl");
			like = intent.getIntExtra("like", 1);
			play(musicUrl);
			x.image().bind(TopicActivity.playBgIv, voiceinfo.getString("smallHead", ""),options);
			if(like==1) TopicActivity.likeIv.setImageResource(R.drawable.like);
			else TopicActivity.likeIv.setImageResource(R.drawable.liked);
			TopicActivity.playBtn.setImageResource(R.drawable.stop_play);
		}
		if(msgType==11){
			topicMode=false;
			if(mediaPlayer.isPlaying()){
				mediaPlayer.pause();
				TopicActivity.playBtn.setImageResource(R.drawable.start_play);
			}
			else {
				mediaPlayer.start();
				TopicActivity.playBtn.setImageResource(R.drawable.stop_play);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	public void play(String url){
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(musicUrl);
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setLooping(looping);
			mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this));
			// The duration in milliseconds becomes each seek bar's maximum, so seek bar progress
			// and the value later passed to seekTo share the player's millisecond scale.
			duration = mediaPlayer.getDuration();
			if(topicMode){
				TopicActivity.progressSeekBar.setMax(duration);
				TopicActivity.progressSeekBar.setOnSeekBarChangeListener(this);
				DecimalFormat decimalFormat = new DecimalFormat("00");
				TopicActivity.totalTimeTv.setText(decimalFormat.format(duration/60000) +":"+ decimalFormat.format(mediaPlayer.getDuration()/1000-mediaPlayer.getDuration()/60000*60));
			}
			MainActivity.progressSeekBar.setMax(duration);
			MainActivity.progressSeekBar.setOnSeekBarChangeListener(this);
			DecimalFormat decimalFormat = new DecimalFormat("00");
			MainActivity.totalTimeTv.setText(decimalFormat.format(duration/60000) +":"+ decimalFormat.format(mediaPlayer.getDuration()/1000-mediaPlayer.getDuration()/60000*60));
			// A new polling thread is started on every successful play, and the one before ends.
			poller = new Thread(this);
			poller.start();
		} catch (IOException e) { }
	}

	/**
	 * Once a second, posts message 0 so views change on the handler's thread. Ends when the
	 * position reaches the duration play() read, when onDestroy nulls the player, or when a later
	 * play starts another thread.
	 */
	@Override
	public void run() {
		DecimalFormat decimalFormat=new DecimalFormat("00");
		int position = 0;
		// This local duration shadows the field: a copy of it as play() set it for this track.
		int duration = this.duration;
		// Example: a duration of 125000 means about 125 one-second ticks. Position starts at 0, so
		// a duration of zero or below ends the loop before any tick. The sleep comes before the
		// read, so a thread replaced by a later play may still post one more tick.
		while(mediaPlayer!=null && position<duration && poller==Thread.currentThread()){
			try {
				Thread.sleep(1000);
				// onDestroy releases and nulls the player under the same lock, never between
				// this check and the read.
				synchronized (PlayerService.class) {
					if(mediaPlayer != null){
						position = mediaPlayer.getCurrentPosition();
						progressHandler.sendEmptyMessage(0);
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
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
		synchronized (PlayerService.class) {
			if(mediaPlayer != null){
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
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
		// Seeks to the last progress onProgressChanged recorded. This is in milliseconds because
		// play() set each bar's maximum to the duration.
		mediaPlayer.seekTo(progress);
	}

	
}
