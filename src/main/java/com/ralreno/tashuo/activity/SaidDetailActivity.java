/*
 * Shows one voice post in detail and drives the actions around it: play or pause, like, open
 * comments, visit the author's page, and a bottom menu for report or delete, share, and collect or
 * edit. onCreate picks the source from the "activity" extra. From "note" it uses a WorkItem;
 * otherwise it uses a MainItem from the feed. That choice sets fromNote, which every later method
 * branches on. Playback goes to PlayerService through intents carrying an MSG code, and the post
 * last played is recorded in the "voiceinfo" preferences and mirrored on MainActivity's static
 * player views. Network actions post one JSON "param" field and leave the response handling to
 * callback classes that receive this activity.
 */
package com.ralreno.tashuo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.MainItem;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.data.WorkItem;
import com.ralreno.tashuo.servers.PlayerService;
import com.ralreno.tashuo.utils.AccountUtils;
import com.ralreno.tashuo.widget.CustomDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;
import org.xutils.http.RequestParams;

/**
 * 随想详情
 */
public class SaidDetailActivity extends TitleBarActivity implements View.OnClickListener {

	private static final String TAG = "SaidDetailActivity";
	private ImageView headImage, bgImage,sexImage,commentIcon;
	public ImageView playButton;
	private TextView nameText,timeText,contentText,titleText;
	TextView likeCountText,playCountText;
	public TextView commentCountText;
	ImageView likeImage;
	private LinearLayout discussLayout,likeCountLayout;
	/**
	 * Circular avatar options that show female_head on failure; the same options also load the
	 * comment icon and the player-bar image on MainActivity.
	 */
	private org.xutils.image.ImageOptions headOptions = new org.xutils.image.ImageOptions.Builder()
	.setLoadingDrawableId(R.drawable.net_error).setFailureDrawableId(R.drawable.female_head).setUseMemCache(true).setCircular(true)
	.setIgnoreGif(false).build();
	/**
	 * Options for the large background picture, with their own loading and failure drawables.
	 */
	private org.xutils.image.ImageOptions bgOptions	= new org.xutils.image.ImageOptions.Builder()
	.setLoadingDrawableId(R.drawable.detail_loading).setFailureDrawableId(R.drawable.detail_bg).setUseMemCache(true).setIgnoreGif(false)
	.build();
	int playCount=0;
	/**
	 * When true, only workItem is set and mainItem stays null; when false it is the reverse. Code
	 * that reads either item must check this flag first.
	 */
	boolean fromNote=false;
	private SharedPreferences userPrefs;
	/**
	 * Holds id, url, like and smallHead of the post last started from this screen; likeWork
	 * compares the current post against this id.
	 */
	SharedPreferences voicePrefs;
	private SharedPreferences.Editor voiceEditor;
	/**
	 * isPlaying mirrors the play button icon. bindData seeds it from the item's isplay flag, and
	 * each tap on the play button flips it.
	 */
	private boolean isWork=false,isPlaying=false;
	MainItem mainItem;
	WorkItem workItem;
	boolean firstDeleteTap=true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saiddetail);

		Intent it = getIntent();
        // A "note" extra selects the WorkItem path and also reads the iswork flag; any other value
        // reads a MainItem instead.
        String from = it.getCharSequenceExtra("activity").toString();
		if("note".equals(from)){//从随言页面过来
			fromNote=true;
			isWork=it.getBooleanExtra("iswork", false);
			workItem=(WorkItem) it.getSerializableExtra("workitem");
		}else{
			mainItem = (MainItem) it.getSerializableExtra("mainItem");
		}
		// Starts PlayerService with code 5 before any view is bound; the service decides what each
		// MSG code means.
		Intent intent = new Intent();
		intent.putExtra("MSG", 5);
		intent.setClass(this, PlayerService.class);
		startService(intent);

		// initViews must come before bindData, because it assigns userPrefs and every view that
		// bindData fills.
		initTitleBar();
		initViews();
		bindData();
		bindListeners();		
	}

	private void bindListeners() {
		headImage.setOnClickListener(this);
		discussLayout.setOnClickListener(this);
		playButton.setOnClickListener(this);
		likeImage.setOnClickListener(this);
	}

	/**
	 * Each player command is a fresh startService call with MSG, musicurl and like extras; onClick
	 * uses codes 1, 2 and 6.
	 */
	public void sendPlayerMessage(int msg,String url,int like){
		Intent intent = new Intent();
		intent.putExtra("MSG", msg);
		intent.putExtra("musicurl", url);
		intent.putExtra("like", like);
		intent.setClass(this, PlayerService.class);
		startService(intent);
	}

	private void bindData() {

		// Both fonts are loaded from the app assets each time bindData runs: one for the title,
		// the other for the remaining texts.
		Typeface typeFace =Typeface.createFromAsset(getAssets(),"front/fanzhenqingkeben.TTF");  
		Typeface typeFace1 =Typeface.createFromAsset(getAssets(),"front/fanzhenxiyuan.TTF");  
		titleText.setTypeface(typeFace);
		contentText.setTypeface(typeFace1);
		nameText.setTypeface(typeFace1);
		timeText.setTypeface(typeFace1);
		likeCountText.setTypeface(typeFace1);
		playCountText.setTypeface(typeFace1);
		// The icon loads through the image loader from an assets path; with setIgnoreGif(false)
		// the GIF keeps animating.
		x.image().bind(commentIcon, "assets://commend.gif", headOptions);

		if(fromNote){//随言页面

			// loadWork requests the full work in the background, while the fields already held in
			// workItem fill the screen at once.
			loadWork(workItem.id);
			if("".equals(workItem.smallHead)){
				if(userPrefs.getInt(UserPreferences.KEY_GENDER, 0)==0){
					headImage.setImageResource(R.drawable.female_head);
				}else{
					headImage.setImageResource(R.drawable.female_head);
				}
			}else{
				x.image().bind(headImage, workItem.smallHead, headOptions);
			}

			x.image().bind(bgImage, workItem.image, bgOptions);

			// In this mode the gender icon follows the signed-in user's stored gender rather than
			// the item: 0 gives the male icon, anything else the female one.
			if(userPrefs.getInt(UserPreferences.KEY_GENDER, 0)==0){
				sexImage.setImageResource(R.drawable.male);
			}else{
				sexImage.setImageResource(R.drawable.female);
			}
			if(workItem.isplay){
				isPlaying=true;
				playButton.setImageResource(R.drawable.detail_stop);
			}else{
				isPlaying=false;
				playButton.setImageResource(R.drawable.detail_play);
			}
			nameText.setText(workItem.nickName);

			likeCountText.setText(workItem.popularity+"");
			titleText.setText(workItem.theme);
			contentText.setText(workItem.content);
			String date=AccountUtils.formatTime(this, workItem.nowtime, workItem.createTime);
			timeText.setText(date);
			commentCountText.setText(workItem.comments+"");
			
			// Unless the post is a work, the comment and like sections are hidden entirely.
			if(!isWork){
				discussLayout.setVisibility(View.GONE);
				likeCountLayout.setVisibility(View.GONE);
			}
		}else{//main页面
			loadWork(mainItem.id);
			if("".equals(mainItem.smallHead)){
				if(mainItem.gender==0){
					headImage.setImageResource(R.drawable.female_head);
				}else{
					headImage.setImageResource(R.drawable.female_head);
				}
			}else{
				x.image().bind(headImage, mainItem.smallHead, headOptions);
			}

			x.image().bind(bgImage, mainItem.image, bgOptions);

			nameText.setText(mainItem.nickName);
			// Here the gender comes from the item itself: values below 1 show the male icon.
			if(mainItem.gender<1){
				sexImage.setImageResource(R.drawable.male);
			}else{
				sexImage.setImageResource(R.drawable.female);
			}

			// like==0 shows the liked drawable and any other value shows likecount; the play
			// handler repeats this mapping.
			if(mainItem.like==0){
				likeImage.setImageResource(R.drawable.liked);
			}else{
				likeImage.setImageResource(R.drawable.likecount);
			}
			String date=AccountUtils.formatTime(this, mainItem.nowtime, mainItem.publishTime);
			timeText.setText(date);

			if(mainItem.isplay){
				isPlaying=true;
				playButton.setImageResource(R.drawable.detail_stop);
			}else{
				isPlaying=false;
				playButton.setImageResource(R.drawable.detail_play);
			}

			likeCountText.setText(mainItem.popularity+"");
			titleText.setText(mainItem.theme);
			contentText.setText(mainItem.content);

			commentCountText.setText(mainItem.comments+"");
		}
	}

	private void initViews() {
		// One editor is kept and reused by the play handler, which calls apply after each batch of
		// writes.
		voicePrefs = getSharedPreferences("voiceinfo",Context.MODE_PRIVATE);
		voiceEditor = voicePrefs.edit();
		userPrefs = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		discussLayout = (LinearLayout) findViewById(R.id.discuss_rl);
		likeCountLayout = (LinearLayout) findViewById(R.id.likecount_ll);
		headImage = (ImageView) findViewById(R.id.detail_headview);
		playCountText = (TextView) findViewById(R.id.playcount_tv);

		nameText = (TextView) findViewById(R.id.user_name_tv);
		timeText = (TextView) findViewById(R.id.distance_time_tv);
		sexImage = (ImageView) findViewById(R.id.sex_iv);
		likeCountText = (TextView) findViewById(R.id.like_no_tv);
		bgImage = (ImageView) findViewById(R.id.detail_bg);
		playButton = (ImageView) findViewById(R.id.detail_play_iv);
		titleText = (TextView) findViewById(R.id.said_title_tv);
		contentText = (TextView) findViewById(R.id.said_detail_tv);
		likeImage = (ImageView) findViewById(R.id.like_count_iv);
		commentCountText = (TextView) findViewById(R.id.comments_tv);
		commentIcon = (ImageView) findViewById(R.id.comment_ic_iv);
	}

	private void initTitleBar() {
		this.showTitleRes(true, R.string.said_detail);
		setLeftButtons(false, true, 0);
		setRightButtons(true, false, R.string.more);
	}

	@Override
	public void onRightButtonClick() {
		super.onRightButtonClick();
		// Without a stored token a login prompt is shown instead of the menu. Otherwise, a note
		// post has no collect state, so 0 is passed and fromNote marks the user as the owner.
		if(userPrefs.getString(UserPreferences.KEY_TOKEN, "").equals("")){
			CustomDialog.Builder builder = new CustomDialog.Builder(SaidDetailActivity.this);
			builder.setMessage(R.string.turntologin);
			builder.setPositiveButton(R.string.i_said, new LoginRedirectFinishListener(this));
			builder.setNegativeButton(R.string.listern_first,new LoginDialogCancelListener(this));
			builder.create().show();
		}else{
			int collect = fromNote?0:mainItem.collect;
			showBottomPopup(collect,fromNote);
		}
	}

	/**
	 * Opens a full-width menu one third of the screen tall and dims the window to 0.7 alpha. The
	 * dismiss and touch listeners receive the same attributes so they can undo the dimming.
	 */
	private void showBottomPopup(int collect, boolean isOwner) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		@SuppressLint("InflateParams")
		final View view = mLayoutInflater.inflate(R.layout.bottom_popwindow, null);
		WindowManager windowManager = getWindowManager();
		int width = windowManager.getDefaultDisplay().getWidth();
		int height = windowManager.getDefaultDisplay().getHeight()/3;
		final PopupWindow popupWindow = new PopupWindow(view, width,height);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();  
		lp.alpha = 0.7f;  
		this.getWindow().setAttributes(lp);  
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupAlphaRestoreListener(this, lp));
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		view.setOnTouchListener(new PopupDismissTouchListener2(SaidDetailActivity.this, popupWindow, lp));

		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.showAtLocation((View) findViewById(R.id.play_bg), Gravity.BOTTOM, 0, 0);  
		Button reportButton = (Button) view.findViewById(R.id.btn_report);
		Button shareButton = (Button) view.findViewById(R.id.btn_share);
		Button collectionButton = (Button) view.findViewById(R.id.btn_collection);
		
		// For the owner, the first button becomes delete, and the collection button is hidden for
		// a work or relabelled as edit. For others, collect==0 labels it "cancel collection" and
		// any other value "collect".
		if(isOwner){
			reportButton.setText(R.string.delect);
			if(this.isWork)
				collectionButton.setVisibility(View.GONE);
			else
				collectionButton.setText(R.string.bianji);
		}else{
			reportButton.setText(R.string.report_button);
			if(collect==0){
				collectionButton.setText(R.string.detail_cancle_collection);
			}else{
				collectionButton.setText(R.string.detail_collection);
			}
		}

		// Each listener gets the activity, the popup and the window attributes, so it can run the
		// action, close the menu and restore the dimming.
		reportButton.setOnClickListener(new DeleteOrReportClickListener(SaidDetailActivity.this,isOwner,reportButton,popupWindow,lp));
		shareButton.setOnClickListener(new ShareClickListener(SaidDetailActivity.this,isOwner,popupWindow,lp));
		collectionButton.setOnClickListener(new EditOrCollectClickListener(SaidDetailActivity.this,isOwner,collect,popupWindow,lp));
	}

	/**
	 * Reads workItem, which is only set when fromNote is true; the id goes out as a string under
	 * $numberLong.
	 */
	final void deleteWork() {
		Map<String,Object> id = new HashMap<String, Object>();
		id.put("$numberLong", workItem.id+"");

		Map<String,Object> parameter = new HashMap<String, Object>();
		parameter.put("method", "delwork");
		parameter.put(UserPreferences.KEY_TOKEN, userPrefs.getString(UserPreferences.KEY_TOKEN,""));
		parameter.put("id", id);

		String param = JSON.toJSONString(parameter);

		RequestParams request = new RequestParams(
				"https://dev.api.example/my"); 
		request.addHeader("Tashuo-ver", "1.5.0");
		request.addHeader("Tashuo-build", "150");
		request.addBodyParameter("param", param);
		request.setMultipart(true);
		x.http().post(request, new DeleteResultCallback(this));
	}

	/**
	 * 收藏
	 */
	void collectWork(final int collect) {
		Map<String,Object> id = new HashMap<String, Object>();
		id.put("$numberLong", mainItem.id+"");

		Map<String,Object> parameter = new HashMap<String, Object>();
		parameter.put("method", "collect");
		parameter.put(UserPreferences.KEY_TOKEN, userPrefs.getString(UserPreferences.KEY_TOKEN,""));
		parameter.put("workId", id);
		if(collect==0){
			parameter.put("mode", 0);
		}else{
			parameter.put("mode", 1);
		}

		String param = JSON.toJSONString(parameter);
		RequestParams request = new RequestParams(
				"https://dev.api.example/said"); 
		request.addHeader("Tashuo-ver", "1.5.0");
		request.addHeader("Tashuo-build", "150");
		request.addBodyParameter("param", param);
		request.setMultipart(true);
		x.http().post(request, new CollectCallback(this,collect));
	}

	private void likeWork(int type) {
		// Grows the heart 1.0 to 1.3 over one second around a pivot at 0.4 of its size. The
		// animation is only built here and is handed to LikeCallback2.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,1.3F,1.0f,1.3F,Animation.RELATIVE_TO_SELF,0.4f,Animation.RELATIVE_TO_SELF,0.4f);  
		scaleAnimation.setDuration(1000);
		scaleAnimation.setFillAfter(false);
		Map<String,Object> id = new HashMap<String, Object>();
		//默认的喜欢
		if(type==0){
			if(fromNote){
				id.put("$numberLong", workItem.id+"");
			}else{
				id.put("$numberLong", mainItem.id+"");
			}
		}else{
			//喜欢种子
			if(voicePrefs.getLong("id", 0)==0)
				return;
			id.put("$numberLong", voicePrefs.getLong("id", 0)+"");
		}

		Map<String,Object> parameter = new HashMap<String, Object>();
		parameter.put("method", "like");
		parameter.put(UserPreferences.KEY_TOKEN, userPrefs.getString(UserPreferences.KEY_TOKEN,""));
		parameter.put("workId", id);
		//从随言页面过来时没有mainItem，用workItem
		int like = fromNote ? workItem.like : mainItem.like;
		long workId = fromNote ? workItem.id : mainItem.id;
		// like==1 sends mode 0 and any other value sends mode 1. The branch below may overwrite
		// this, since put replaces the key.
		if(like==1){
			parameter.put("mode", 0);
		}else{
			parameter.put("mode", 1);
		}
		//处理当前正在播放的种子就停在详情页的喜欢问题
		if(workId==voicePrefs.getLong("id", 0)){
			if(like==1){
				parameter.put("mode", 0);
			}else{
				parameter.put("mode", 1);
			}
		}else{
			if(type==0){
				if(like==1){
					parameter.put("mode", 0);
				}else{
					parameter.put("mode", 1);
				}
			}else{
				if(voicePrefs.getInt("like", 0)==1){
					parameter.put("mode", 0);
				}else{
					parameter.put("mode", 1);
				}
			}
		}
		String param = JSON.toJSONString(parameter);
		RequestParams request = new RequestParams(
				"https://dev.api.example/said"); 
		request.addHeader("Tashuo-ver", "1.5.0");
		request.addHeader("Tashuo-build", "150");
		request.addBodyParameter("param", param);
		request.setMultipart(true);
		x.http().post(request, new LikeCallback2(this,scaleAnimation,type));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_headview:
			// Without a token a login prompt appears. Otherwise PersonalPageActivity opens with
			// the source type and user id, and this screen finishes.
			if(userPrefs.getString(UserPreferences.KEY_TOKEN, "").equals("")){
				CustomDialog.Builder builder = new CustomDialog.Builder(SaidDetailActivity.this);
				builder.setMessage(R.string.turntologin);
				builder.setPositiveButton(R.string.i_said, new LoginRedirectListener(this));
				builder.setNegativeButton(R.string.listern_first,new CancelDialogListener(this));
				builder.create().show();
			}else{
				Intent it = new Intent();            
				Bundle bundle = new Bundle();
				if(fromNote){//从随言页面过来
					bundle.putString("type", "MySpaceFragment");
					bundle.putLong("userId", workItem.userId);
				}else{//从main页面过来
					bundle.putString("type", "Main");
					bundle.putLong("userId", mainItem.userid);
				}
				it.putExtras(bundle);
				startActivity(it.setClass(this, PersonalPageActivity.class));  
				finish();
			}

			break;
		case R.id.discuss_rl:
			Intent intent = new Intent();
			if(fromNote){
				// From a note the comment page gets the signed-in user's own id from preferences;
				// from the feed it gets the post author's id.
				intent.putExtra(UserPreferences.KEY_USER_ID, userPrefs.getLong(UserPreferences.KEY_USER_ID, 0));
				intent.putExtra("id", workItem.id);
			}else{
				intent.putExtra(UserPreferences.KEY_USER_ID, mainItem.userid);
				intent.putExtra("id", mainItem.id);
			} 
			startActivity(intent.setClass(this, DiscussActivity.class));
			break;
		case R.id.detail_play_iv:
			//设置全局变量
			BaseApplication.playerBarShown=true;
			// The post's id, url, like and smallHead are saved before toggling, so that likeWork
			// type 1 and the player bar refer to the post just started here.
			if(fromNote){//从随言页面过来
				voiceEditor.putLong("id", workItem.id);
				voiceEditor.putString("url", workItem.url);
				voiceEditor.putInt("like", workItem.like);
				voiceEditor.putString("smallHead", workItem.smallHead);
				voiceEditor.apply();
				x.image().bind(MainActivity.playBgIv, workItem.smallHead, headOptions);
				// While playing, code 2 is sent and both buttons show play icons. Otherwise code 1
				// is sent, while the feed branch below uses code 6, and both show stop icons.
				if(this.isPlaying){
					sendPlayerMessage(2,workItem.url,workItem.like);
					playButton.setImageResource(R.drawable.detail_play);
					MainActivity.playButton.setImageResource(R.drawable.start_play);
					this.isPlaying=false;
				}else{
					sendPlayerMessage(1,workItem.url,workItem.like);
					playButton.setImageResource(R.drawable.detail_stop);
					MainActivity.playButton.setImageResource(R.drawable.stop_play);
					this.isPlaying=true;
				}
			}else{
				voiceEditor.putLong("id", mainItem.id);
				voiceEditor.putString("url", mainItem.url);
				voiceEditor.putInt("like", mainItem.like);
				voiceEditor.putString("smallHead", mainItem.smallHead);
				voiceEditor.apply();
				
				x.image().bind(MainActivity.playBgIv, mainItem.smallHead, headOptions);
				if(this.isPlaying){
					this.sendPlayerMessage(2, mainItem.url,mainItem.like);
					playButton.setImageResource(R.drawable.detail_play);
					MainActivity.playButton.setImageResource(R.drawable.start_play);
					this.isPlaying=false;
				}else{
					this.sendPlayerMessage(6, mainItem.url, mainItem.like);
					playButton.setImageResource(R.drawable.detail_stop);
					MainActivity.playButton.setImageResource(R.drawable.stop_play);
					this.isPlaying=true;
				}

				// Refreshes the like icon with the same mapping used in bindData.
				if(mainItem.like==0){
					likeImage.setImageResource(R.drawable.liked);
				}else{
					likeImage.setImageResource(R.drawable.likecount);
				}
			}
			break;

		case R.id.like_count_iv:
			if(userPrefs.getString(UserPreferences.KEY_TOKEN, "").equals("")){
				CustomDialog.Builder builder = new CustomDialog.Builder(SaidDetailActivity.this);
				builder.setMessage(R.string.turntologin);
				builder.setPositiveButton(R.string.i_said, new LoginRedirectFinishAltListener(this));
				builder.setNegativeButton(R.string.listern_first,new DialogDismissListener(this));
				builder.create().show();
			}else{
				// isFastDoubleClick drops rapid repeat taps, so a quick burst sends one like
				// request.
				if(!AccountUtils.isFastDoubleClick()){
					likeWork(0);
				}
			}
			break;

		// Stopping sends code 2 with an empty url and like 1; starting reads mainItem, so this
		// case relies on the feed path.
		case R.id.btnPlayUrl:
			if(this.isPlaying){
				sendPlayerMessage(2, "",1);
				this.isPlaying=false;
			}else{
				sendPlayerMessage(6,mainItem.url,mainItem.like);
				this.isPlaying=true;
			}
			break;
		}
	}

	/**
	 * Builds the same dimmed one-third-height popup as the bottom menu, anchored at the content
	 * text. Every platform button gets the same ShareAction together with the popup and the window
	 * attributes.
	 */
	void showSharePopup(final ShareAction action) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		@SuppressLint("InflateParams")
		final View view = mLayoutInflater.inflate(R.layout.share_pupwindow, null);
		WindowManager windowManager = getWindowManager();
		int width = windowManager.getDefaultDisplay().getWidth();
		int height = windowManager.getDefaultDisplay().getHeight()/3;
		final PopupWindow popupWindow = new PopupWindow(view, width,height);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();  
		lp.alpha = 0.7f;  
		this.getWindow().setAttributes(lp);  
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupAlphaRestoreListener(this, lp));
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		view.setOnTouchListener(new SharePopupTouchListener(SaidDetailActivity.this, popupWindow, lp));

		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.showAtLocation((View) findViewById(R.id.said_detail_tv), Gravity.BOTTOM, 0, 0);  
		ImageView weibo = (ImageView) view.findViewById(R.id.weibo_share_iv);
		ImageView qq = (ImageView) view.findViewById(R.id.qq_share_iv);
		ImageView qzone = (ImageView) view.findViewById(R.id.qzone_share_iv);
		ImageView wechat = (ImageView) view.findViewById(R.id.wechat_share_iv);
		ImageView circle = (ImageView) view.findViewById(R.id.friend_share_iv);
		Button cancleButton = (Button) view.findViewById(R.id.cancle_btn);

		weibo.setOnClickListener(new SinaShareClickListener(SaidDetailActivity.this,action,popupWindow,lp));
		qq.setOnClickListener(new QqShareClickListener(SaidDetailActivity.this, action,popupWindow, lp));
		qzone.setOnClickListener(new QzoneShareClickListener(SaidDetailActivity.this, action,popupWindow, lp));
		wechat.setOnClickListener(new WeChatShareClickListener(SaidDetailActivity.this, action,popupWindow, lp));
		circle.setOnClickListener(new WeChatCircleShareClickListener(SaidDetailActivity.this, action,popupWindow, lp));
		cancleButton.setOnClickListener(new PopupCloseListener(SaidDetailActivity.this,popupWindow,lp));
	}
	/**
	 * Created with the activity when it is constructed, so it is ready before any share is
	 * started.
	 */
	UMShareListener shareListener = new ShareResultListener3(this);

	/**
	 * Requests the full work by id and passes the response to WorkDetailCallback2.
	 */
	private void loadWork(final long id){
		Map<String,Object> _id = new HashMap<String, Object>();
		_id.put("$numberLong", id+"");

		Map<String,Object> parameter = new HashMap<String, Object>();
		parameter.put("method", "work");
		parameter.put("token", userPrefs.getString(UserPreferences.KEY_TOKEN, ""));
		parameter.put("id", _id);

		String param = JSON.toJSONString(parameter);
		RequestParams request = new RequestParams(
				"https://dev.api.example/said"); 
		request.addHeader("Tashuo-ver", "1.5.0");
		request.addHeader("Tashuo-build", "150");
		request.addBodyParameter("param", param);
		request.setMultipart(true);
		// The 2000 ms connect timeout is set on this request only; the other requests here keep
		// the library default.
		request.setConnectTimeout(2000);

		x.http().post(request, new WorkDetailCallback2(this));
	}
}
