/*
 * Runs the voice recording tab: a take of up to ten minutes, with optional background music picked
 * on another screen. After a login check, a tap on start shows a three-second countdown popup and
 * queues a task that begins recording four seconds after the tap. RecordCountDownTimer then moves
 * the round progress bar and feeds the recorder's amplitude into the waveform once a second.
 * Restart and complete each go through a confirmation dialog whose listener classes are given this
 * fragment. loadData, onResume and onPause each return the screen to its idle look, stop recording
 * and clear the app-wide recordingActive flag. The waveform view and music player sit in public
 * static fields that each initViews call replaces.
 */
package com.ralreno.tashuo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.Tool.Recorder.Mp3.Mp3Recorder;
import com.ralreno.tashuo.Tool.d.RecordingFacade;
import com.ralreno.tashuo.Tool.f.RecorderListener;
import com.ralreno.tashuo.activity.MainActivity;
import com.ralreno.tashuo.activity.MusicSelectActivity;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.utils.AudioPlayer;
import com.ralreno.tashuo.widget.CustomDialog;
import com.ralreno.tashuo.widget.RoundProgressBar;
import com.ralreno.tashuo.widget.SeekBarHint;
import com.ralreno.tashuo.widget.WaveformView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.text.DecimalFormat;

/**
 * 我的语音 页面
 */
public class MyVoiceFragment extends BaseNewTabFragment implements View.OnClickListener,
		SeekBarHint.OnProgressChangeListener {
	protected static final String TAG = "MyVoiceFragment";
	RoundProgressBar roundProgressBar;
	Mp3Recorder mp3Recorder;
	
	// 录音临时文件路径
	String tempVoicePath;
	// 背景音乐地址
	String musicUrl;
	// 解码后的原始文件路径
	String decodeFilePath;
	// 解码文件路径
	String decodeFile1Path, decodeFile2Path , decodeFile3Path;
	// 合成后的录音文件路径
	String composeVoicePath;
	/**
	 * Ten-minute timer built in initViews; its onTick drives the progress bar and waveform, and
	 * calling its onFinish stops it.
	 */
	RecordCountDownTimer recordTimer;
	/**
	 * Length of the chosen music in seconds, as returned by the selector screen; it is used only
	 * to format the total time label.
	 */
	int musicDuration;
	
	ImageView recordStateImageView, completeImageView, startImageView;
	private ImageView restartImageView;
	TextView startRecordTextView, addMusicTextView, musicTitleTextView;
	private TextView restartTextView, completeTextView;
	RelativeLayout restartLayout,completeLayout;
	TextView totalTimeTextView, nowPositionTextView;
	ImageView musicPlusImageView, musicDeleteImageView, recordBgImageView;
	private SeekBarHint volumeSeekBar;
	RelativeLayout volumeControlLayout,normalPlayLayout;
	SeekBar playSeekBar;
	
	LinearLayout bgMusicLayout;
	ImageView blankImageView;
	View hView;
	
	protected boolean isInitialized = false;
	boolean isRecording = false;
	
	/**是否已经选择了背景音乐*/
	private boolean isMusicSelected = false;
   	private AudioManager audioManager =null;
	/**
	 * Replaced in initViews by the device's maximum for STREAM_MUSIC, which then bounds the volume
	 * slider.
	 */
	private int maxVolume = 50;
	int remainderSeconds = 0;
	
	private ImageOptions imageOptions = new ImageOptions.Builder().setIgnoreGif(false).build();
	int status = 0;
	/** The counter that CountdownListener's runnables show in countdownText in place of countdownHint. */
	int countdown;
	View countdownHint;
	TextView countdownText;
	RecorderListener recordListener = new MyVoiceStateListener(this);
	/**
	 * Assigned on every initViews call, so a later fragment instance replaces the view held here.
	 */
	public static  WaveformView waveformView;
	/**
	 * Built in initViews around the playback seek bar and time labels; like waveformView it is
	 * replaced by each new instance.
	 */
	public static AudioPlayer musicPlayer;
	
	
	public static BaseFragment newInstance() {
		BaseFragment fragment = new MyVoiceFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		activity.getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initViews();

		setListeners();
		initData();

	}

	
	/**
	 * Posts rather than drawing directly, so the amplitude reaches the waveform through the view's
	 * message queue on the UI thread.
	 */
	private void updateWaveform(final float maxAmplitude) {
		waveformView.post(new WaveformUpdateRunnable(this, maxAmplitude));

	}
	
	/**
	 * 加载View组件
	 */
	private void initViews() {
		// 600000 ms with 1000 ms ticks gives one tick per second for ten minutes.
		recordTimer = new RecordCountDownTimer(60 * 10 * 1000, 1000);
		roundProgressBar = (RoundProgressBar) activity
				.findViewById(R.id.roundProgressBar1);

		// 601 steps so that progress = 601 minus the remaining seconds stays in range; see
		// RecordCountDownTimer.onTick.
		roundProgressBar.setMax(601);
		recordStateImageView = (ImageView) activity.findViewById(R.id.record_state_iv);
		startImageView = (ImageView) activity.findViewById(R.id.start_iv);
		restartImageView = (ImageView) activity.findViewById(R.id.restart_iv);
		completeImageView = (ImageView) activity.findViewById(R.id.complite_iv);
		waveformView = (WaveformView) activity.findViewById(R.id.waveform_view);
		startRecordTextView = (TextView) activity.findViewById(R.id.start_record_tv);
		restartTextView = (TextView) activity.findViewById(R.id.restart_tv);
		completeTextView = (TextView) activity.findViewById(R.id.complite_tv);
		restartLayout = (RelativeLayout) activity.findViewById(R.id.restart_rl);
		completeLayout = (RelativeLayout) activity.findViewById(R.id.complite_rl);
		volumeSeekBar = (SeekBarHint) activity.findViewById(R.id.seekbar);
		playSeekBar = (SeekBar) activity.findViewById(R.id.play_skbProgress);
		musicTitleTextView = (TextView) activity.findViewById(R.id.music_title_tv);
		totalTimeTextView = (TextView) activity.findViewById(R.id.play_total_time_tv);
		nowPositionTextView = (TextView) activity.findViewById(R.id.play_now_position_tv);
		addMusicTextView = (TextView) activity.findViewById(R.id.add_music_tv);
		blankImageView = (ImageView) activity.findViewById(R.id.blankiv);
		recordBgImageView = (ImageView) activity.findViewById(R.id.record_bg_iv);
		// The playback seek bar is display-only here; it is handed to AudioPlayer together with
		// the time labels.
		playSeekBar.setEnabled(false);
		musicPlayer = new AudioPlayer(playSeekBar, nowPositionTextView,totalTimeTextView,blankImageView);
		musicPlusImageView = (ImageView) activity.findViewById(R.id.music_plus_iv);
		musicDeleteImageView = (ImageView) activity.findViewById(R.id.music_delect_iv);
		volumeControlLayout = (RelativeLayout)activity.findViewById(R.id.volume_control_rl);
		normalPlayLayout = (RelativeLayout)activity.findViewById(R.id.normal_play_layout);
		bgMusicLayout = (LinearLayout)activity.findViewById(R.id.bg_music_layout);
		hView = activity.findViewById(R.id.h_view);


        volumeSeekBar.setPopupStyle(0);
        mp3Recorder = new Mp3Recorder();

    	audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    	maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volumeSeekBar.setMax(maxVolume);
		// Starts the slider at a fifth of the maximum, for example 3 when the maximum is 15; the
		// system volume changes only when the slider moves, through onHintTextChanged.
		volumeSeekBar.setProgress(maxVolume / 5);

		// All working files use fixed names in the external storage root, so every take uses the
		// same paths.
		tempVoicePath = Environment.getExternalStorageDirectory() + "/tempVoice.pcm";
		// An empty musicUrl means no background music; the music layout click and onActivityResult
		// both test for it.
		musicUrl = "";
		decodeFilePath = Environment.getExternalStorageDirectory() + "/decodeFile.pcm";
		decodeFile1Path = Environment.getExternalStorageDirectory() + "/decodeFile1.pcm";
		decodeFile2Path = Environment.getExternalStorageDirectory() + "/decodeFile2.pcm";
		decodeFile3Path = Environment.getExternalStorageDirectory() + "/decodeFile3.pcm";
		composeVoicePath = Environment.getExternalStorageDirectory() + "/composeVoice.mp3";

	}

	private void setListeners() {
		musicPlusImageView.setOnClickListener(this);
		musicDeleteImageView.setOnClickListener(this);
		volumeSeekBar.setOnProgressChangeListener(this);
		bgMusicLayout.setOnClickListener(this);
		startImageView.setOnClickListener(this);
		restartImageView.setOnClickListener(this);
		completeImageView.setOnClickListener(this);

	}

	private void initData(){

	}

	
	@Override
	protected void loadData() {
		// The first call after creation only marks the page ready; every later call resets it to
		// the idle state below.
		if (!isInitialized) {
			isInitialized = true;
		} else {
			// 初始化播放相关组件
			musicDeleteImageView.setVisibility(View.VISIBLE);
			musicPlusImageView.setVisibility(View.VISIBLE);
			musicDeleteImageView.setEnabled(true);
			musicPlusImageView.setEnabled(true);
			recordTimer.onFinish();
			roundProgressBar.setProgress(0);
			nowPositionTextView.setText("00:00");
			bgMusicLayout.setVisibility(View.VISIBLE);
			recordBgImageView.setVisibility(View.GONE);
			recordStateImageView.setImageResource(R.drawable.record);
			// Resets the waveform to its resting amplitude, the same value onResume and onPause
			// use.
			waveformView.updateAmplitude(0.0575F);

			restartLayout.setVisibility(View.INVISIBLE);
			completeLayout.setVisibility(View.INVISIBLE);

			startImageView.setImageResource(R.drawable.startrecord);
			startRecordTextView.setText(R.string.start_recoder);

			// Stops both the facade recorder and the MP3 recorder, then clears the app-wide flag
			// along with the local one.
			RecordingFacade.stopRecording();
			mp3Recorder.stopRecord();
			isRecording=false;
			BaseApplication.recordingActive = false;
		}
	}

	/**
	 * Leaving the tab while recording (the main screen asks first) stops the take as coming back does.
	 */
	@Override
	protected void onTabHidden() {
		if (isRecording) {
			loadData();
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_myvoice;
	}
	
	@Override
	public String getPageName() {
		return TAG;
	}

	/**
	 * 用户点击事件处理
	 * */
	@Override
	public void onClick(View v) {
		// Every click first needs a stored token; with none, only the login prompt appears and the
		// clicked control does nothing.
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);


		SharedPreferences settings = activity.getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		String tokenStr = settings.getString(UserPreferences.KEY_TOKEN,"");
		if (tokenStr.equals("")) {

			builder.setMessage(activity.getString(R.string.turntologin));
			builder.setPositiveButton(R.string.i_said, new LoginDialogClickListener(MyVoiceFragment.this));
			builder.setNegativeButton(R.string.listern_first, new DismissDialogListener(MyVoiceFragment.this));
			builder.create().show();

		} else {
			// Built on every click but handed only to SaveRecordDialogListener in the complete
			// case.
			final KProgressHUD hud = KProgressHUD.create(activity).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel(
					getString(R.string.start_compose)).setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f);
			switch (v.getId()) {
			case R.id.music_plus_iv:	//音乐加号
				// The two music icons swap roles: once music is chosen, the plus view opens the
				// selector to replace it and the delete view removes it; before that, the delete
				// view shows the plus icon and opens the selector.
				if(isMusicSelected){//当已经选择了背景音乐时，点击加号按钮执行以下操作
					Intent intent = new Intent();
					intent.setClass(activity, MusicSelectActivity.class);
					startActivityForResult(intent, 1);
				}

				break;

			case R.id.music_delect_iv://删除音乐

				if(isMusicSelected){
					// Clears the choice, hides the volume and preview controls, and restores the
					// icons shown before any music was picked.
					musicUrl = "";
					musicTitleTextView.setText("");
					volumeControlLayout.setVisibility(View.GONE);
					normalPlayLayout.setVisibility(View.GONE);
					hView.setVisibility(View.GONE);
					addMusicTextView.setVisibility(View.VISIBLE);
					musicPlusImageView.setImageResource(R.drawable.music_ic);
					musicDeleteImageView.setImageResource(R.drawable.plus_ic);
					isMusicSelected = false; 
				}else{
					Intent intent = new Intent();
					intent.setClass(activity,
							MusicSelectActivity.class);
					startActivityForResult(intent, 1);
				}


				break;
			case R.id.start_iv: // 开始录音
				// Acts only when no take is running.
				if (!isRecording) {
					//显示开始录音之前的倒计时动画
					showCountdown();
					Handler handler = new Handler();
					// Recording starts 4000 ms after the tap, one second after showCountdown
					// dismisses its 3000 ms popup, if the page is still shown then.
					handler.postDelayed(new StartRecordRunnable(this), 4000);
				}
				break;
			case R.id.restart_iv: // 重录
				builder.setMessage(R.string.start_re_record);
				builder.setPositiveButton(R.string.makesure, new StopRecordDialogListener(
						MyVoiceFragment.this));
				builder.setNegativeButton(R.string.canlcle, new CancelDialogListener(
						MyVoiceFragment.this));
				builder.create().show();
				break;
			case R.id.complite_iv: // 完成
				builder.setMessage(R.string.compliterecord);
				builder.setPositiveButton(R.string.makesure, new SaveRecordDialogListener(
						MyVoiceFragment.this, hud));
				builder.setNegativeButton(R.string.canlcle, new MyVoiceDismissListener(
						MyVoiceFragment.this));
				builder.create().show();
				break;
			case R.id.bg_music_layout: //选择背景音乐
				// Opens the selector only while no music is chosen; once music is picked, a click
				// on this layout does nothing.
				if (musicUrl.equals("")) {
					Intent intent = new Intent();
					intent.setClass(activity, MusicSelectActivity.class);
					startActivityForResult(intent, 1);
				}

				break;
			default:
				break;
			}
		}
	}//OnClick
	
	/**
	 * 开始录音前的倒计时动画
	 */
	private void showCountdown() {
		 // Inflates a popup the size of the display and dims the activity window to 70% opacity
		 // while it shows the countdown GIF; after 3000 ms, WindowAlphaResetTask receives the
		 // popup and the same layout params.
		 LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View popUpView =  inflater.inflate(R.layout.time_count_layout, null); 
	        
	        WindowManager wm = activity.getWindowManager();
	        int width = wm.getDefaultDisplay().getWidth();
	        int height = wm.getDefaultDisplay().getHeight();
			final PopupWindow timePopWindow = new PopupWindow(popUpView, width, height);
			final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
	        lp.alpha = 0.7f;
	        activity.getWindow().setAttributes(lp);
	        
	        timePopWindow.setFocusable(true);
	        timePopWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
	        timePopWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
	    	timePopWindow.showAtLocation((View) activity.findViewById(R.id.roundProgressBar1), Gravity.CENTER, 0, 0);
	    	
	        ImageView timeCountGifImageView = (ImageView) popUpView.findViewById(R.id.time_count_Iv);
	        
	        // Loads the GIF from the app's assets; the options built with setIgnoreGif(false) let
	        // it animate.
	        x.image().bind(timeCountGifImageView, "assets://" + 321 + ".gif", imageOptions);
	        Handler handler = new Handler();
			handler.postDelayed(new WindowAlphaResetTask(this, timePopWindow, lp), 3000);
	        
		} 

	
	/**
	 * Returns the following value without changing countdown itself.
	 */
	int nextCountdown() {
		return countdown - 1;
	}

	class RecordCountDownTimer extends CountDownTimer {
		/**
		 * Gives the enclosing fragment to the dialog listeners, which are constructed with this
		 * timer rather than with the fragment.
		 */
		final MyVoiceFragment fragment = MyVoiceFragment.this;
		
		public RecordCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			try {
				// Whole seconds left, truncated: 1999 ms gives 1.
				int seconds = (int) millisUntilFinished / 1000;
				// Progress counts elapsed seconds: 599 seconds left gives 2, and 1 second left
				// gives 600.
				roundProgressBar.setProgress(601 - seconds);
				updateWaveform(mp3Recorder.getAmplitude());

				// At 600 the take has reached the ten-minute limit, so both recorders and the
				// music player stop and a dialog asks whether to keep the take. An
				// IllegalStateException from any call in this tick is swallowed.
				if (601 - seconds == 600) {
					RecordingFacade.stopRecording();
					mp3Recorder.stopRecord();
					musicPlayer.releasePlayer();
					startImageView.setImageResource(R.drawable.startrecord);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.putExtra("activity", "myvoice");
					bundle.putInt("recordtime", 600);
					intent.putExtra("MyVoice", bundle);
					CustomDialog.Builder builder = new CustomDialog.Builder(activity);
					builder.setMessage(activity.getString(R.string.record_full_time));
					builder.setPositiveButton(R.string.makesure, new MyVoiceCompleteListener(
							this));
					builder.setNegativeButton(R.string.canlcle, new MyVoiceCancelListener(
							this));
					builder.create().show();

				}
			} catch (IllegalStateException e) {

			}

		}

		@Override
		public void onFinish() {  
			// Also called directly by loadData, onResume and onPause to stop the timer.
			this.cancel();
		}
	}
	
	/**
	 * 处理背景音乐选择页面的返回结果
	 * */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All three selector launches use request code 1; result code 11 marks a confirmed pick.
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1 && resultCode == 11){
			//音量控制 和 试听播放layout显示
			volumeControlLayout.setVisibility(View.VISIBLE);
			normalPlayLayout.setVisibility(View.VISIBLE);
			hView.setVisibility(View.VISIBLE);
			musicTitleTextView.setText(data.getStringExtra("title"));
			musicDuration = data.getIntExtra("duration", 0);
			DecimalFormat df = new DecimalFormat("00");
			// Duration is in seconds: 125 becomes 2:05, with minutes unpadded and seconds padded
			// to two digits.
			totalTimeTextView.setText(musicDuration/60 + ":" + df.format(musicDuration % 60));
			musicUrl = data.getStringExtra("url");
			
			// The controls above are shown even for an empty url, but only a non-empty one marks
			// music as selected and swaps the icons.
			if(!"".equals(musicUrl)){
				//更改背景图片
				addMusicTextView.setVisibility(View.GONE);
				musicPlusImageView.setImageResource(R.drawable.plus_ic);
				musicDeleteImageView.setImageResource(R.drawable.music_delect);
				isMusicSelected = true;
			}
		}
	}
	
	/**
	 * 当页面重新显示时（从别的页面返回时），重置页面到录音前的状态
	 */
	@Override
	public void onResume(){
		// Returning to the page always drops any take in progress and shows the idle controls.
		// Unlike loadData, it leaves the music icons as they are and hides MainActivity's shared
		// play control.
		super.onResume();
		recordTimer.onFinish();
		recordTimer.onFinish();
		roundProgressBar.setProgress(0);
		nowPositionTextView.setText("00:00");
		recordStateImageView.setImageResource(R.drawable.record);
		waveformView.updateAmplitude(0.0575F);
		completeLayout.setVisibility(View.INVISIBLE);
		restartLayout.setVisibility(View.INVISIBLE);

		startImageView.setImageResource(R.drawable.startrecord);
		startRecordTextView.setText(R.string.start_recoder);

		RecordingFacade.stopRecording();
		isRecording=false;

		BaseApplication.recordingActive = false;
		MainActivity.playControl.setVisibility(View.GONE);
	}
	
	@Override
	public void onPause(){
		// Same reset as onResume without the progress bar and position label, plus a stop of the
		// MP3 recorder.
		super.onPause();
		recordTimer.onFinish();
		recordStateImageView.setImageResource(R.drawable.record);
		waveformView.updateAmplitude(0.0575F);
		completeLayout.setVisibility(View.INVISIBLE);
		restartLayout.setVisibility(View.INVISIBLE);

		startImageView.setImageResource(R.drawable.startrecord);
		startRecordTextView.setText(R.string.start_recoder);
		RecordingFacade.stopRecording();
		mp3Recorder.stopRecord();
		isRecording=false;
		BaseApplication.recordingActive = false;
	}

	@Override
	public String onHintTextChanged(SeekBarHint seekBarHint, int progress) {
		// Each slider change is applied straight to the system music volume.
		setVolume(progress);
		return null;
	}

	private void setVolume(int progress){
		// The progress is used directly as the volume index, so slider values 0 to maxVolume map
		// one to one; FLAG_PLAY_SOUND plays the change tone.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress, AudioManager.FLAG_PLAY_SOUND);
	}
}
