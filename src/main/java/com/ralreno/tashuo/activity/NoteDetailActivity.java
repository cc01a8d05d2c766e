/*
 * Shows one of the user's recorded works, passed in the launching intent as a WorkItem, and lets
 * the user edit its theme and content, play or stop its audio, switch its background image, save
 * it as a note or a work, delete it, or share it. onCreate must run in the order read item, title
 * bar, findViews, loadWorkInfo, listeners, because loadWorkInfo reads the views and userPrefs that
 * findViews sets. Every server call posts one JSON string in a multipart "param" field with the
 * same version headers, and a separate callback class that is handed this activity receives each
 * reply. isPlaying and imageUrl are seeded from the item and then read by the play toggle and by
 * saveWork.
 */
package com.ralreno.tashuo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.data.WorkItem;
import com.ralreno.tashuo.servers.PlayerService;
import com.ralreno.tashuo.utils.AccountUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;

import java.util.HashMap;
import java.util.Map;


public class NoteDetailActivity extends TitleBarActivity implements View.OnClickListener {
	private static final String tag = "NoteDetailActivity";

	/**
	 * Set once from the "workitem" intent extra; every request and the play toggle read its
	 * fields, so it must be non-null before loadWorkInfo runs.
	 */
	WorkItem workItem;
	/**
	 * The "voiceinfo" preferences file, rewritten with the current item's fields on every play
	 * tap.
	 */
	private SharedPreferences voiceInfoPrefs;
	private SharedPreferences.Editor voiceInfoEditor;
	private ImageView headImageView;
	private TextView nickNameTv;
	private LinearLayout changeBgLayout;
	private ImageView sexImageView;
	private TextView distanceTimeTv;
	TextView playCountTv;
	ImageView bgImageView;
	private EditText themeEt;
	private EditText contentEt;
	public TextView commentsTv;
	public TextView saveNoteTv;
	public TextView saveWorkTv;
	public ImageView detailPlayIv;

	int playCount = 0;

	CharSequence themeText;
	CharSequence contentText;

	private SharedPreferences userPrefs;

	/**
	 * Avatar options: a circular crop with memory caching, plus drawables shown while loading and
	 * on failure.
	 */
	private org.xutils.image.ImageOptions headOptions = new org.xutils.image.ImageOptions.Builder()
			.setLoadingDrawableId(R.drawable.net_error).setFailureDrawableId(R.drawable.female_head).setUseMemCache(true)
			.setCircular(true).setIgnoreGif(false).build();

	/**
	 * Background options: the same as the avatar's but not circular, with their own loading and
	 * failure drawables.
	 */
	org.xutils.image.ImageOptions bgOptions = new org.xutils.image.ImageOptions.Builder()
			.setLoadingDrawableId(R.drawable.detail_loading).setFailureDrawableId(R.drawable.detail_bg).setUseMemCache(true)
			.setIgnoreGif(false).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notedetail);
		
		workItem = (WorkItem) getIntent().getSerializableExtra("workitem");
		setupTitleBar();
		// Must come before loadWorkInfo: it opens userPrefs and finds every view that loadWorkInfo
		// fills.
		findViews();
		loadWorkInfo();
		// Attached only after loadWorkInfo has put the item's theme and content into the edit
		// texts, so that initial fill never reaches the text watchers.
		setListeners();
	}

	private void setListeners() {
		changeBgLayout.setOnClickListener(this);
		bgImageView.setOnClickListener(this);
		detailPlayIv.setOnClickListener(this);
		saveNoteTv.setOnClickListener(this);
		saveWorkTv.setOnClickListener(this);

		themeEt.addTextChangedListener(new ThemeTextWatcher(this));
		contentEt.addTextChangedListener(new ContentTextWatcher(this));
	}

	/**
	 * The code travels as the "MSG" extra along with the audio URL and like count. onClick sends 1
	 * to start playback and 2 to stop it.
	 */
	public void startPlayerService(int MSG, String url, int like) {
		Intent intent = new Intent();
		intent.putExtra("MSG", MSG);
		intent.putExtra("musicurl", url);
		intent.putExtra("like", like);
		intent.setClass(this, PlayerService.class);
		startService(intent);
	}

	private void loadWorkInfo() {
		Typeface face = Typeface.createFromAsset(getAssets(),"front/fanzhenqingkeben.TTF");
		Typeface face2 = Typeface.createFromAsset(getAssets(),"front/fanzhenxiyuan.TTF");
		themeEt.setTypeface(face);
		contentEt.setTypeface(face2);
		nickNameTv.setTypeface(face2);
		distanceTimeTv.setTypeface(face2);
		playCountTv.setTypeface(face2);

		// The fetch is asynchronous: the fields below are filled at once from the intent's copy of
		// the item, and the reply arrives later in NoteDetailPvCallback.
		loadWork(workItem.id);

		// Only an exactly empty smallHead uses a local drawable; a null value fails this equals
		// test and goes to the network bind.
		if ("".equals(workItem.smallHead)) {

			if(userPrefs.getInt(UserPreferences.KEY_GENDER, 0) == 0){
				headImageView.setImageResource(R.drawable.female_head);

			}else{

				headImageView.setImageResource(R.drawable.female_head);
			}

		} else {

			org.xutils.x.image().bind(headImageView,
					workItem.smallHead, headOptions);
		}

		org.xutils.x.image().bind(bgImageView,
				workItem.image, bgOptions);

		// The gender icon comes from the signed-in user's stored gender, not from the work item.
		if (userPrefs.getInt(UserPreferences.KEY_GENDER, 0) == 0) {
			sexImageView.setImageResource(R.drawable.male);
		} else {
			sexImageView.setImageResource(R.drawable.female);
		}

		// The item's isplay flag seeds the toggle, so a work that is already playing shows the
		// stop icon and its first tap sends code 2.
		if (workItem.isplay == true) {
			isPlaying = true;
			detailPlayIv.setImageResource(R.drawable.detail_stop);
		} else {
			isPlaying = false;
			detailPlayIv.setImageResource(R.drawable.detail_play);
		}

		nickNameTv.setText(workItem.nickName);
		themeEt.setText(workItem.theme);
		contentEt.setText(workItem.content);

		// AccountUtils.formatTime turns the item's nowtime and createTime into the displayed
		// elapsed-time string.
		String timeString = AccountUtils.formatTime(this, workItem.nowtime,
				workItem.createTime);
		distanceTimeTv.setText(timeString);
		// saveWork sends imageUrl as the work's image, so it starts as the current background, and
		// an unchanged save keeps that background.
		imageUrl = workItem.image;
	}

	private void findViews() {
		// The editor is created once and reused; each play tap stages its puts on it and ends with
		// apply(), which writes asynchronously.
		voiceInfoPrefs = getSharedPreferences("voiceinfo", Activity.MODE_PRIVATE);
		voiceInfoEditor = voiceInfoPrefs.edit();
		userPrefs = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		changeBgLayout = (LinearLayout) findViewById(R.id.change_bg_ll);
		headImageView = (ImageView) findViewById(R.id.detail_headview);
		playCountTv = (TextView) findViewById(R.id.playcount_tv);
		nickNameTv = (TextView) findViewById(R.id.user_name_tv);
		distanceTimeTv = (TextView) findViewById(R.id.distance_time_tv);
		sexImageView = (ImageView) findViewById(R.id.sex_iv);
		bgImageView = (ImageView) findViewById(R.id.detail_bg);
		detailPlayIv = (ImageView) findViewById(R.id.detail_play_iv);
		themeEt = (EditText) findViewById(R.id.said_title_et);
		contentEt = (EditText) findViewById(R.id.said_detail_et);
		commentsTv = (TextView) findViewById(R.id.comments_tv);
		saveNoteTv = (TextView) findViewById(R.id.save_note_tv);
		saveWorkTv = (TextView) findViewById(R.id.save_work_tv);
	}

	private void setupTitleBar() {
		showTitleRes(true, R.string.note);
		setLeftButtons(false, true, 0);
		// The right title button is labelled "more", and onRightButtonClick answers it with the
		// bottom action popup.
		setRightButtons(true, false, R.string.more);
	}

	@Override
	public void onRightButtonClick() {
		super.onRightButtonClick();
		showBottomPopup();
	}

	/**
	 * Builds a full-width popup one third of the screen tall and dims the activity window to 70%
	 * alpha while it shows. Its report button is relabelled and turned into delete, and the
	 * collect button is hidden.
	 */
	private void showBottomPopup() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View popupView = layoutInflater.inflate(R.layout.bottom_popwindow,
				null);
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		final PopupWindow popupWindow = new PopupWindow(popupView, width,
				height / 3);
		// params is the window's own attributes object; the same instance goes to the dismiss and
		// touch listeners so they can restore the alpha when the popup closes.
		final WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.alpha = 0.7f;
		this.getWindow().setAttributes(params);

		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupAlphaRestoreListener(this, params));
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupView.setOnTouchListener(new NoteDetailPopupTouchListener(this,
				popupWindow, params));
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.showAtLocation((View) findViewById(R.id.play_bg), Gravity.BOTTOM,
				0, 0);
		Button reportBtn = (Button) popupView.findViewById(R.id.btn_report);
		Button shareBtn = (Button) popupView.findViewById(R.id.btn_share);
		Button collectBtn = (Button) popupView
				.findViewById(R.id.btn_collection);
		collectBtn.setVisibility(View.GONE);
		reportBtn.setText(R.string.delect);
		reportBtn.setOnClickListener(new NoteDetailDeleteClickListener(this));
		shareBtn.setOnClickListener(new NoteDetailShareClickListener(this, popupWindow, params));
	}
	
	/**
	 * Wraps the id as a string under "$numberLong", so id 42 becomes {"$numberLong":"42"}, and
	 * posts a "delwork" request with the stored token; NoteDetailFinishCallback handles the reply.
	 */
	final void deleteWork() {
		Map<String, Object> argsMap = new HashMap<String, Object>();
		argsMap.put("$numberLong", "" + workItem.id);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("method", "delwork");
		params.put(UserPreferences.KEY_TOKEN, userPrefs.getString(UserPreferences.KEY_TOKEN, ""));
		params.put("id", argsMap);

		// For id 42 this yields JSON such as
		// {"method":"delwork","token":"…","id":{"$numberLong":"42"}}; key order follows HashMap
		// iteration and is not fixed.
		String argsString = JSON.toJSONString(params);

		org.xutils.http.RequestParams requestParams = new org.xutils.http.RequestParams("https://dev.app.example/my");

		requestParams.addHeader("Tashuo-ver", "1.5.0");
		requestParams.addHeader("Tashuo-build", "150");

		requestParams.addBodyParameter("param", argsString);
		// The whole request is a single multipart field named "param" that carries the JSON text.
		requestParams.setMultipart(true);

		org.xutils.x.http()
				.post(requestParams, new NoteDetailFinishCallback(this));
	}

	/**
	 * Uses the same one-third-height dimmed popup as showBottomPopup, but anchors it to the
	 * content edit text. Each platform icon gets its own listener, which shares the ShareAction,
	 * the popup and the window params so it can share and then close the popup and restore the
	 * alpha.
	 */
	void showSharePopup(final ShareAction action) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View popupView = layoutInflater.inflate(R.layout.share_pupwindow,
				null);
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		final PopupWindow popupWindow = new PopupWindow(popupView, width,
				height / 3);
		final WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.alpha = 0.7f;
		this.getWindow().setAttributes(params);

		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupAlphaRestoreListener(this, params));
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupView.setOnTouchListener(new NoteDetailSharePopupTouchListener(
				this, popupWindow, params));
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.showAtLocation((View) findViewById(R.id.said_detail_et), Gravity.BOTTOM,
				0, 0);
		ImageView weibo_shareiv = (ImageView) popupView
				.findViewById(R.id.weibo_share_iv);
		ImageView qq_shareiv = (ImageView) popupView
				.findViewById(R.id.qq_share_iv);
		ImageView qqz_shareiv = (ImageView) popupView
				.findViewById(R.id.qzone_share_iv);
		ImageView wx_shareiv = (ImageView) popupView
				.findViewById(R.id.wechat_share_iv);
		ImageView wxo_shareiv = (ImageView) popupView
				.findViewById(R.id.friend_share_iv);
		Button canclebtn = (Button) popupView.findViewById(R.id.cancle_btn);
		weibo_shareiv.setOnClickListener(new NoteDetailSinaShareListener(this, action, popupWindow, params));
		qq_shareiv.setOnClickListener(new NoteDetailQqShareListener(this, action, popupWindow, params));
		qqz_shareiv.setOnClickListener(new ShareQzoneClickListener2(this, action, popupWindow, params));
		wx_shareiv.setOnClickListener(new ShareWeixinClickListener2(this, action, popupWindow, params));
		wxo_shareiv.setOnClickListener(new ShareWeixinCircleClickListener2(this, action, popupWindow, params));
		canclebtn.setOnClickListener(new PopupDismissClickListener2(this, popupWindow, params));
	}

	/**
	 * Built when the instance is created and given this activity; it receives the outcome of share
	 * actions.
	 */
	UMShareListener shareListener = new ShareResultListener2(this);

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.change_bg_ll:
				// isFastDoubleClick drops rapid repeat taps so one gesture sends only one request;
				// the play button has no such guard.
				if(!AccountUtils.isFastDoubleClick()){
					switchTopic(workItem.topic);
				}
				break;
			case R.id.detail_play_iv:
				// Records the item being played in "voiceinfo" before the service is told to start
				// or stop.
				voiceInfoEditor.putLong("id", workItem.id);
				voiceInfoEditor.putString("url", workItem.url);
				voiceInfoEditor.putInt("like", workItem.like);
				voiceInfoEditor.putString("theme", workItem.theme);
				voiceInfoEditor.putString("content", workItem.content);
				voiceInfoEditor.putString("smallHead", workItem.smallHead);
				voiceInfoEditor.apply();
				// The icon and flag flip right after the intent is sent, without waiting for the
				// service; the icon shows the action the next tap will take.
				if (isPlaying) {
					startPlayerService(2, workItem.url, workItem.like);

					detailPlayIv.setImageResource(R.drawable.detail_play);
					isPlaying = false;
				} else {
					startPlayerService(1, workItem.url, workItem.like);
					detailPlayIv.setImageResource(R.drawable.detail_stop);
					isPlaying = true;
				}
				break;
			case R.id.save_note_tv:
				if(!AccountUtils.isFastDoubleClick()){
					// State 0 saves as a note and 1 as a work; the same value is handed to
					// NoteDetailResultCallback so it can tell the two apart.
					saveWork(0, workItem.topic, workItem.id,workItem.channel);
				}
				break;
			case R.id.save_work_tv:
				if(!AccountUtils.isFastDoubleClick()){
					saveWork(1, workItem.topic, workItem.id,workItem.channel);
				}
				break;

		}

	}

	/**
	 * The initializer only applies until loadWorkInfo overwrites the flag from workItem.isplay.
	 */
	private boolean isPlaying = false;		//初始状态

	String imageUrl = "";


	@Override
	public void onLeftButtonClick() {
		super.onLeftButtonClick();
	}

	/**
	 * Asks for the work by id with a "work" request and a 2-second connect timeout, using the same
	 * "$numberLong" id wrapping as deleteWork.
	 */
	private void loadWork(long id) {

		Map<String, Object> argsMap = new HashMap<String, Object>();
		argsMap.put("$numberLong", "" + id);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("method", "work");
		params.put("token", userPrefs.getString(UserPreferences.KEY_TOKEN, ""));
		params.put("id", argsMap);

		String argsString = JSON.toJSONString(params);

		org.xutils.http.RequestParams requestParams = new org.xutils.http.RequestParams("https://dev.app.example/said");

		requestParams.addHeader("Tashuo-ver", "1.5.0");
		requestParams.addHeader("Tashuo-build", "150");

		requestParams.addBodyParameter("param", argsString);
		requestParams.setMultipart(true);
		requestParams.setConnectTimeout(2000);
		org.xutils.x.http()
				.post(requestParams, new NoteDetailPvCallback(this));
	}

	/**
	 * Sends the edit texts' current text, not the item's original theme and content, together with
	 * the given state, topic, channel and the current imageUrl. It reads the token from a freshly
	 * opened "userinfo" file, the same file userPrefs uses, and sets a 5-second connect timeout.
	 */
	private void saveWork(int state, String topic, long id, String channel) {

		SharedPreferences userInfo = getSharedPreferences("userinfo",
				Activity.MODE_PRIVATE);

		Map<String, Object> argsMap = new HashMap<String, Object>();
		argsMap.put("$numberLong", "" + id);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("method", "modifywork");
		params.put("token", userInfo.getString("token", ""));
		params.put("theme", themeEt.getText().toString());
		params.put("content", contentEt.getText().toString());
		params.put("state", state);
		params.put("topic", topic);
		params.put("image", imageUrl);
		params.put("channel", channel);
		params.put("id", argsMap);

		String argsString = JSON.toJSONString(params);

		org.xutils.http.RequestParams requestParams = new org.xutils.http.RequestParams("https://dev.app.example/said");
		requestParams.addHeader("Tashuo-ver", "1.5.0");
		requestParams.addHeader("Tashuo-build", "150");

		requestParams.addBodyParameter("param", argsString);
		requestParams.setConnectTimeout(5000);
		requestParams.setMultipart(true);
		org.xutils.x.http()
				.post(requestParams, new NoteDetailResultCallback(this,state));
	}

	/**
	 * Sends only the token and the item's topic, with no work id, as a "switching" request;
	 * NoteDetailImageCallback handles the reply.
	 */
	private void switchTopic(String topic) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("method", "switching");
		params.put("token", userPrefs.getString("token", ""));
		params.put("topic", topic);

		String argsString = JSON.toJSONString(params);

		org.xutils.http.RequestParams requestParams = new org.xutils.http.RequestParams("https://dev.app.example/said");

		requestParams.addHeader("Tashuo-ver", "1.5.0");
		requestParams.addHeader("Tashuo-build", "150");

		requestParams.addBodyParameter("param", argsString);
		requestParams.setMultipart(true);
		org.xutils.x.http()
				.post(requestParams, new NoteDetailImageCallback(this));
	}






}
