/*
 * Lets the user title, describe and play back a composed recording stored at a fixed
 * external-storage path, then save it as a draft or publish it. On create it reads the topic flag,
 * kind and duration from the intent extras. It fills in the nickname, gender icon and avatar from
 * the userinfo preferences and requests a background for the topic. Saving or posting first
 * uploads the audio file unless an uploaded URL is already held, then posts the work's fields as
 * one JSON param. The state value (0 draft, 1 publish) is carried into each request's callback.
 * Leaving asks for confirmation through a dialog.
 */
package com.ralreno.tashuo.activity;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.utils.AccountUtils;
import com.ralreno.tashuo.widget.CustomDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;


public class MyVoiceEditorActivity extends TitleBarActivity implements
		View.OnClickListener {
	private static final String logTag = "MyVoiceEditorAvtivity";
	private Typeface titleFont, contentFont;
	private ImageView headImage, sexIcon;
	private TextView userNameView;
	private SharedPreferences prefs;
	KProgressHUD progressHud;
	ImageView bgImage;
	private LinearLayout changeBgLayout;

	Button postButton;
	EditText titleEdit, workInfoEdit;
	ImageView playIcon;
	CharSequence titleText, workInfoText;
	int titleSelectionStart, titleSelectionEnd, infoSelectionStart, infoSelectionEnd;
	Button saveNoteButton;
	private int duration = 0;
	/**
	 * An empty uploadedUrl makes save and post upload the audio first; a non-empty one skips the
	 * upload and goes straight to publishWork with that URL.
	 */
	String uploadedUrl = "", coverImage = "";
	private String channel = "";
	/**
	 * The same file is both the MediaPlayer's data source and the body of the upload, so playback
	 * and the uploaded audio always match.
	 */
	String composedFilePath = Environment.getExternalStorageDirectory()
			+ "/composeVoice.mp3";
	private boolean isTopic = false;
	boolean isPlaying = false;
	MediaPlayer mediaPlayer = null;
	org.xutils.image.ImageOptions displayOptions = new org.xutils.image.ImageOptions.Builder()
			.setLoadingDrawableId(R.drawable.detail_loading)
			.setFailureDrawableId(R.drawable.detail_bg).setUseMemCache(true).setIgnoreGif(false)
			.build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myvoice_editor);
		Bundle bundle = getIntent().getExtras();
		// getExtras is used without a null check, so the caller must always pass extras. Missing
		// keys give false, null and 0 respectively.
		isTopic = bundle.getBoolean("isTopic");
		channel = bundle.getString("kind");
		duration = bundle.getInt("time");
		setupTitleBar();
		// The order matters. initViews creates mediaPlayer and the fonts that bindListeners and
		// initUserInfo use. initUserInfo sets prefs, which switchTopic reads for the token.
		initViews();
		initUserInfo();
		bindListeners();
		if (isTopic) {
			switchTopic(getString(R.string.biyeji));
		} else {
			switchTopic("");
		}
	}

	private void setupTitleBar() {
		setLeftButtons(false, true, 0);
		showTitleRes(true, R.string.woshuo);
		setRightButtons(false, false, 0);
	}

	private void bindListeners() {
		playIcon.setOnClickListener(this);
		changeBgLayout.setOnClickListener(this);
		postButton.setOnClickListener(this);
		saveNoteButton.setOnClickListener(this);
		titleEdit.addTextChangedListener(new TitleLengthWatcher(this));
		workInfoEdit.addTextChangedListener(new ContentLengthWatcher(this));
		mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
	}

	private void initUserInfo() {
		//设置昵称
		prefs = getSharedPreferences("userinfo", MODE_PRIVATE);
		userNameView.setText(prefs.getString(UserPreferences.KEY_NICK_NAME, ""));
		// Gender values below 1, including the default 0 when the key is absent, show the male
		// icon; 1 or more shows the female one.
		if (prefs.getInt(UserPreferences.KEY_GENDER, 0) < 1) {
			sexIcon.setImageResource(R.drawable.male);
		} else {
			sexIcon.setImageResource(R.drawable.female);
		}
		org.xutils.image.ImageOptions options = new org.xutils.image.ImageOptions.Builder()
				.setLoadingDrawableId(R.drawable.net_error).setFailureDrawableId(R.drawable.female_head).setUseMemCache(true)
				.setCircular(true).setIgnoreGif(false)
				.build();
		// "null" serves as the default here, so a missing avatar key binds an empty URL and the
		// view falls back to the loading or failure drawable.
		if (prefs.getString(UserPreferences.KEY_SMALL_HEAD, "null").equals("null")) {
			// 空字符串填充
			org.xutils.x.image().bind(headImage, "", options);
		} else {
			// 加载服务器图片
			org.xutils.x.image().bind(headImage, prefs.getString(UserPreferences.KEY_SMALL_HEAD, ""),
					options);
		}
		workInfoEdit.setTypeface(contentFont);
		titleEdit.setTypeface(titleFont);
	}

	private void initViews() {
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(composedFilePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		contentFont = Typeface.createFromAsset(getAssets(),
				"front/fanzhenxiyuan.TTF");
		titleFont = Typeface.createFromAsset(getAssets(),
				"front/fanzhenqingkeben.TTF");
		progressHud = KProgressHUD.create(this);
		postButton = (Button) findViewById(R.id.post_btn);
		saveNoteButton = (Button) findViewById(R.id.save_note_btn);
		titleEdit = (EditText) findViewById(R.id.title_et);
		workInfoEdit = (EditText) findViewById(R.id.work_info_et);
		changeBgLayout = (LinearLayout) findViewById(R.id.change_bg_ll);
		bgImage = (ImageView) findViewById(R.id.detail_bg);
		headImage = (ImageView) findViewById(R.id.detail_headview);
		playIcon = (ImageView) findViewById(R.id.detail_play_iv);
		userNameView = (TextView) findViewById(R.id.user_name_tv);
		sexIcon = (ImageView) findViewById(R.id.sex_iv);
	}

	@Override
	public void onClick(View view) {
		String title = titleEdit.getText().toString();
		switch (view.getId()) {
		case R.id.save_note_btn:
			if (TextUtils.isEmpty(title)) {
				Toast.makeText(this, R.string.empty_title, Toast.LENGTH_SHORT)
						.show();
			} else {
				progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
						.setLabel(getString(R.string.save_note)).setCancellable(true).setAnimationSpeed(2)
						.setDimAmount(0.5f).show();
				// A request is sent only when isFastDoubleClick reports this is not a rapid repeat
				// tap.
				if (!AccountUtils.isFastDoubleClick()) {
					if (uploadedUrl.equals("")) {
						uploadAudio(0);
					} else {
						publishWork(uploadedUrl, 0);
					}

				}
			}
			break;
		case R.id.post_btn:
			if (TextUtils.isEmpty(title)) {
				Toast.makeText(this, R.string.empty_title, Toast.LENGTH_SHORT)
						.show();
			} else {
				progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
						.setLabel(getString(R.string.work_posting)).setCancellable(true).setAnimationSpeed(2)
						.setDimAmount(0.5f);
				progressHud.show();
				if (!AccountUtils.isFastDoubleClick()) {
					if (uploadedUrl.equals("")) {
						uploadAudio(1);
					} else {
						publishWork(uploadedUrl, 1);
					}
				}
			}
			break;
		case R.id.change_bg_ll:
			if(!AccountUtils.isFastDoubleClick()){
				if (isTopic) {
					switchTopic("毕业季");
				} else {
					switchTopic("");
				}
			}
			break;
		case R.id.detail_play_iv:
			// After stop the player must be prepared again, which is why the start branch calls
			// prepare every time.
			if (isPlaying) {
				mediaPlayer.pause();
				mediaPlayer.stop();
				isPlaying = false;
				playIcon.setImageResource(R.drawable.detail_play);
			} else {
				try {
					// prepare runs synchronously on the UI thread. If it throws, the icon and
					// isPlaying stay in the stopped state.
					mediaPlayer.prepare();
					mediaPlayer.start();
					isPlaying = true;
					playIcon.setImageResource(R.drawable.detail_stop);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing frees the player's native resources; the player cannot be used after this
		// point.
		mediaPlayer.release();
	}

	@Override
	public void onLeftButtonClick() {
		// Both the title-bar back button and the system back key ask the user to confirm giving up
		// the edit instead of leaving at once.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(getString(R.string.giveup_editor));
		builder.setPositiveButton(R.string.makesure, new StopPlayerExitListener(this));
		builder.setNegativeButton(R.string.canlcle, new EditorCancelListener(this));
		builder.create().show();
	}

	@Override
	public void onBackPressed() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(getString(R.string.giveup_editor));
		builder.setPositiveButton(R.string.makesure, new StopAndExitDialogListener(this));
		builder.setNegativeButton(R.string.canlcle, new EditorDismissListener(this));
		builder.create().show();
	}

	// 上传音频
	private void uploadAudio(int state) { // 0: 保存草稿，1: 发布作品
		// Sends the composed file as a multipart part named file, with the filename file.mp3, plus
		// the app version headers. The state is handed to VoiceUrlCallback so the response can
		// continue as a draft or a publish.
		org.xutils.http.RequestParams params = new org.xutils.http.RequestParams("http://upload.voiceapp.example/upload");
		params.addHeader("Tashuo-ver", "1.5.0");
		params.addHeader("Tashuo-build", "150");
		params.setMultipart(true);
		params.addBodyParameter("file", new File(composedFilePath),
				"Multipart/form-data", "file.mp3");
		org.xutils.x.http().post(params, new VoiceUrlCallback(this, state));
	}

	// 提交作品
	void publishWork(String url, int state) {
		// The map collects the title and description text, the audio URL, coverImage, the channel
		// from the intent's kind, the draft or publish state, and the duration from the intent's
		// time. The topic is the biyeji string for topic works and empty otherwise.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("method", "publish");
		paramMap.put("token", prefs.getString("token", ""));
		paramMap.put("theme", titleEdit.getText().toString());
		paramMap.put("content", workInfoEdit.getText().toString());
		paramMap.put("url", url);
		paramMap.put("image", coverImage);
		paramMap.put("channel", channel);
		paramMap.put("state", state); // 0: 保存草稿，1: 发布作品
		if (isTopic) {
			paramMap.put("topic", getString(R.string.biyeji));
		} else {
			paramMap.put("topic", "");
		}
		paramMap.put("duration", duration);
		// fastjson turns the map into one JSON string, which is sent as the single form field
		// param rather than as separate fields.
		String param = JSON.toJSONString(paramMap);
		org.xutils.http.RequestParams params = new org.xutils.http.RequestParams("https://dev.voiceapp.example/said");
		params.addHeader("Tashuo-ver", "1.5.0");
		params.addHeader("Tashuo-build", "150");
		params.addBodyParameter("param", param);
		// Only the publish request sets a 9000 ms connect timeout; the upload and background
		// requests use the library default.
		params.setConnectTimeout(9000);
		params.setMultipart(true);
		org.xutils.x.http().post(params, new VoiceSubmitCallback(this, state));
	}

	// 更换背景
	private void switchTopic(String topic) {
		// Asks the server for a background matching the topic, with an empty topic for non-topic
		// works. The reply is handled by MyVoiceEditorImageCallback, and the request needs prefs
		// to be set already for the token.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("method", "switching");
		paramMap.put("token", prefs.getString("token", ""));
		paramMap.put("topic", topic);
		String param = JSON.toJSONString(paramMap);
		org.xutils.http.RequestParams params = new org.xutils.http.RequestParams("https://dev.voiceapp.example/said");
		params.addHeader("Tashuo-ver", "1.5.0");
		params.addHeader("Tashuo-build", "150");
		params.addBodyParameter("param", param);
		params.setMultipart(true);
		org.xutils.x.http().post(params, new MyVoiceEditorImageCallback(this));
	}
}
