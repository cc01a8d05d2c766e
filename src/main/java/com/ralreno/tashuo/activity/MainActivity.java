/*
 * Hosts the four-page main screen: a ViewPager that cannot be swiped, so only the bottom tab views
 * change the page, plus a player bar whose views are published through public static fields.
 * onCreate wires the views, sends the update-check and topic requests, binds listeners, logs in to
 * the chat client and registers a message listener that onDestroy removes. Every server call
 * follows one pattern: a map serialized by fastjson into a multipart "param" field, sent with
 * version headers through xUtils to a callback object that holds this activity. Like, share and
 * detail actions read the current voice from the "voiceinfo" preferences, and leaving page 2 while
 * recording asks for confirmation first.
 */
package com.ralreno.tashuo.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.adapter.MainPagerAdapter;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.db.DatabaseManager;
import com.ralreno.tashuo.runtimepermissions.PermissionsManager;
import com.ralreno.tashuo.servers.PlayerService;
import com.ralreno.tashuo.utils.ConfigManager;
import com.ralreno.tashuo.widget.CustomDialog;
import com.ralreno.tashuo.widget.NoScrollViewPager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	private MainPagerAdapter pagerAdapter;
	private RelativeLayout detailLayout;
	/**
	 * Assigned in initViews; being static, they always point at the views of the most recently
	 * created MainActivity.
	 */
	public static ImageView playButton, likeIv, shareIv, playBgIv;
	public static SeekBar progressSeekBar;// 播放进度
	public static TextView nowPositionTv, totalTimeTv;// 播放时间
	public static LinearLayout playControl;// 播放器部分
	SharedPreferences userPrefs;// 用户信息存储文件
	/**
	 * Flipped only by the play button in onClick, which also chooses the button icon from it.
	 */
	private boolean playing = false;// 播放器状态
	/**
	 * Starting at 0 means the first back press always shows the quit toast, because now minus 0 is
	 * far above 2000 ms.
	 */
	private long lastBackPressTime = 0;// 记录退出时间
	ImageView redPointIv;// 未读消息
	NoScrollViewPager viewPager;// 根布局

	private UMShareListener shareListener = new ShareResultListener(this);
	/**
	 * Kept in a field so onDestroy can remove the same instance that registerMessageListener
	 * added.
	 */
	private ChatMessageListener msgListener;// 消息监听，销毁时注销
	private static final String TAG = "Mainactivity";
	// 主界面底部按钮
	private TextView mainTab0, mainTab1, mainTab2, mainTab3;
	View underlineTab0, underlineTab1, underlineTab2, underlineTab3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// Must run first: it assigns userPrefs, which checkUpdate, loadTopics and loginChat all
		// read.
		initViews();
		checkUpdate();
		loadTopics();
		bindListeners();
		loginChat();
		registerMessageListener();
	}

	/**
	 * Requests runtime permissions, initializes DatabaseManager, then logs in with the stored user
	 * id as the username; with no stored id the username is "0". ConfigManager receives the
	 * username before the asynchronous login, so it is set whatever the login result.
	 */
	private void loginChat() {
		requestPermissions();
		DatabaseManager.getInstance().init();
		long userId = userPrefs.getLong(UserPreferences.KEY_USER_ID, 0);
		String username = "" + userId;
		String pwd = "CHAT_PASSWORD_PLACEHOLDER";
		ConfigManager.getInstance().setUserName(username);
		EMClient.getInstance().login(username, pwd, new ChatLoginCallback(this));
	}

	/**
	 * The grant result arrives later in onRequestPermissionsResult, which hands it back to
	 * PermissionsManager.
	 */
	@TargetApi(23)
	private void requestPermissions() {
		PermissionsManager.getInstance().requestPermissions(this, new PermissionRequestCallback(this));
	}

	//android6.0 运行时权限 权限处理回调方法
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Without this forwarding, the callback passed in requestPermissions would never learn the
		// outcome; requestCode is not used.
		PermissionsManager.getInstance().handlePermissionsResult(permissions, grantResults);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	// 绑定监听
	private void bindListeners() {
		playButton.setOnClickListener(this);
		// The adapter is built from the support fragment manager and attached only after the page
		// listener is set, so that listener is already in place when the first page is selected.
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
		viewPager.setOnPageChangeListener(this);
		// With four pages, a limit of 3 keeps every page's fragment alive, so switching tabs does
		// not rebuild a page such as the recording page.
		viewPager.setOffscreenPageLimit(3);//预加载页面
		// Swiping is turned off, so the tab click handlers and onResume are the only paths that
		// change the page.
		viewPager.setNoScroll(true);//不可滑动
		viewPager.setAdapter(pagerAdapter);

		detailLayout.setOnClickListener(this);
		likeIv.setOnClickListener(this);
		shareIv.setOnClickListener(this);

		mainTab0.setOnClickListener(this);
		mainTab1.setOnClickListener(this);
		mainTab2.setOnClickListener(this);
		mainTab3.setOnClickListener(this);
	}

	// 更新话题列表
	private void loadTopics() {
		// 字符拼接
		Map<String, Object> param = new HashMap<String, Object>();
		// The body becomes JSON such as {"method":"topics","token":"","timestamp":<ms>}; when no
		// user is logged in the token is empty.
		param.put("method", "topics");
		param.put("token", userPrefs.getString(UserPreferences.KEY_TOKEN, ""));
		param.put("timestamp", System.currentTimeMillis());
		String paramJson = JSON.toJSONString(param);
		// 请求
		RequestParams
				params = new RequestParams(
				"https://dev.voiceapp.example/home");
		// Every request in both activities carries the same two headers.
		params.addHeader("Tashuo-ver", "1.5.0");
		params.addHeader("Tashuo-build", "150");
		params.addBodyParameter("param", paramJson);
		params.setMultipart(true);
		org.xutils.x.http().post(params, new MainDataCallback(MainActivity.this));
	}

	private void initViews() {
		// 加载存储的用户信息
		userPrefs = MainActivity.this.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		// 绑定资源
		detailLayout = (RelativeLayout) findViewById(R.id.buttomtodetail_rl);
		playControl = (LinearLayout) findViewById(R.id.play_control);
		playButton = (ImageView) findViewById(R.id.btnPlayUrl);
		playBgIv = (ImageView) findViewById(R.id.btnPlay_bg);
		progressSeekBar = (SeekBar) findViewById(R.id.skbProgress);
		nowPositionTv = (TextView) findViewById(R.id.now_position_tv);
		totalTimeTv = (TextView) findViewById(R.id.total_time_tv);
		viewPager = (NoScrollViewPager) findViewById(R.id.main_viewpager);
		redPointIv = (ImageView) findViewById(R.id.red_point_iv);
		likeIv = (ImageView) findViewById(R.id.like_iv);
		shareIv = (ImageView) findViewById(R.id.share_iv);

		mainTab0 = (TextView) findViewById(R.id.main_tab0);
		mainTab1 = (TextView) findViewById(R.id.main_tab1);
		mainTab2 = (TextView) findViewById(R.id.main_tab2);
		mainTab3 = (TextView) findViewById(R.id.main_tab3);
		underlineTab0 = findViewById(R.id.underlinev0);
		underlineTab1 = findViewById(R.id.underlinev1);
		underlineTab2 = findViewById(R.id.underlinev2);
		underlineTab3 = findViewById(R.id.underlinev3);
	}

	@Override
	public void onClick(View v) {
		// The current page is read before the switch so the tab handlers can tell whether page 2
		// is showing; an id of 0 means no voice is stored.
		int position = viewPager.getCurrentItem();
		// 语音信息文件
		SharedPreferences voicePrefs = getSharedPreferences("voiceinfo",
				MODE_PRIVATE);
		Long id = voicePrefs.getLong("id", 0);
		switch (v.getId()) {
			// 主版块点击事件
			case R.id.main_tab0://主界面
				// Leaving page 2 while BaseApplication.recordingActive is set opens a confirmation
				// dialog, and the page does not change here; the positive-button listener handles
				// that.
				if (position == 2 && BaseApplication.recordingActive) {
					CustomDialog.Builder buildCancelrecord = new CustomDialog.Builder(MainActivity.this);
					buildCancelrecord.setMessage(getString(R.string.giveup_record));
					buildCancelrecord.setPositiveButton(R.string.makesure,
							new MainTabResetDialogListener(MainActivity.this));
					buildCancelrecord.setNegativeButton(R.string.canlcle,
							new DismissDialogListener(this));
					buildCancelrecord.create().show();
				} else {
					viewPager.setCurrentItem(0);
				}
				break;
			case R.id.main_tab1://精选
				if (position == 2 && BaseApplication.recordingActive) {
					CustomDialog.Builder buildCancelrecord = new CustomDialog.Builder(MainActivity.this);
					buildCancelrecord.setMessage(getString(R.string.giveup_record));
					buildCancelrecord.setPositiveButton(R.string.makesure,
							new MainTabSwitchDialogListener(MainActivity.this));
					buildCancelrecord.setNegativeButton(R.string.canlcle, new CloseDialogListener(this));
					buildCancelrecord.create().show();
				} else {
					viewPager.setCurrentItem(1);
				}
				break;
			case R.id.main_tab3://我的
				// This tab needs a login: an empty token shows a login prompt, and only a
				// logged-in user reaches the recording check.
				if (userPrefs.getString(UserPreferences.KEY_TOKEN, "").equals("")) {
					CustomDialog.Builder builder = new CustomDialog.Builder(MainActivity.this);
					builder.setMessage(getString(R.string.turntologin));
					builder.setPositiveButton(R.string.i_said,
							new LoginRedirectDialogListener(MainActivity.this));
					builder.setNegativeButton(R.string.listern_first,
							new DismissPromptListener(this));
					builder.create().show();
				} else {
					if (position == 2 && BaseApplication.recordingActive) {
						CustomDialog.Builder buildCancelrecord = new CustomDialog.Builder(MainActivity.this);
						buildCancelrecord.setMessage(getString(R.string.giveup_record));
						buildCancelrecord.setPositiveButton(R.string.makesure,
								new VoiceTabConfirmListener(MainActivity.this));
						buildCancelrecord.setNegativeButton(R.string.canlcle,
								new MainDialogDismissListener(this));
						buildCancelrecord.create().show();
					} else {
						viewPager.setCurrentItem(3);
					}
				}
				break;
			case R.id.main_tab2://添加
				viewPager.setCurrentItem(2);
				// INVISIBLE hides the player bar but keeps its layout space; a bar that is already
				// GONE is left as it is.
				if (playControl.getVisibility() != View.GONE) {
					playControl.setVisibility(View.INVISIBLE);
				}
				break;

			//功能版块点击事件
			case R.id.like_iv://喜欢
				if (userPrefs.getString(UserPreferences.KEY_TOKEN, "").equals("")) {
					CustomDialog.Builder builder = new CustomDialog.Builder(MainActivity.this);
					builder.setMessage(getString(R.string.turntologin));
					builder.setPositiveButton(getString(R.string.i_said),
							new GoToLoginListener(MainActivity.this));
					builder.setNegativeButton(getString(R.string.listern_first),
							new LikePromptDismissListener(MainActivity.this));
					builder.create().show();
				} else {
					// Disabled before the request is sent, so another tap cannot start a second
					// like request while this one is pending.
					likeIv.setEnabled(false);
					likeWork();
				}
				break;
			case R.id.btnPlayUrl://播放
				// Both branches send command 2 to PlayerService; they differ only in the icon and
				// in the new value of playing.
				if (playing == false) {
					playButton.setImageResource(R.drawable.start_play);
					sendPlayerCommand(2);
					playing = true;
				} else if (playing == true) {
					playButton.setImageResource(R.drawable.stop_play);
					sendPlayerCommand(2);
					playing = false;
				}
				break;
			case R.id.buttomtodetail_rl://详情
				// A stored id of 0 means no voice is selected, so no detail request is made.
				if (id != 0) {
					loadWork(id);
				}
				break;
			case R.id.share_iv://分享
				if (userPrefs.getString(UserPreferences.KEY_TOKEN, "").equals("")) {
					CustomDialog.Builder builder = new CustomDialog.Builder(MainActivity.this);
					builder.setMessage(getString(R.string.turntologin));
					builder.setPositiveButton(R.string.i_said,
							new GoToLoginConfirmListener(MainActivity.this));
					builder.setNegativeButton(R.string.listern_first,
							new CancelDismissListener(MainActivity.this));
					builder.create().show();
				} else {
					// 分享图标
					UMImage image = new UMImage(MainActivity.this,
							R.drawable.sharelogo);
					// 分享链接
					UMWeb web = new UMWeb("http://api.voiceapp.example/article/"
							+ voicePrefs.getLong("id", 0));
					web.setThumb(image);// 分享标题下的缩率图
					// 分享标题
					web.setTitle(voicePrefs.getString("theme",
							getString(R.string.app_name)));
					// 分享內容
					String content;
					// An empty stored content falls back to the turntologin string, and a missing
					// theme falls back to the app name, so the share never has an empty title or
					// text.
					if ("".equals(voicePrefs.getString("content", ""))) {
						content = getString(R.string.turntologin);
					} else {
						content = voicePrefs.getString("content", "");
					}
					ShareAction action = new ShareAction(
							MainActivity.this);
					// shareListener is attached as the callback, and the same action is then
					// handed to the popup so each share button can use it.
					action.withText(content)
							.withMedia(web).setCallback(shareListener).share();
					showShareWindow(action);
				}
				break;
			default:
				break;
		}
	}



	/**
	 * 分享窗口
	 *
	 * @param action
	 */
	private void showShareWindow(ShareAction action) {
		// The popup spans the full screen width and one third of its height, e.g. 1080×640 on a
		// 1080×1920 display, and it is anchored to the bottom at play_control.
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = mLayoutInflater.inflate(R.layout.share_pupwindow,
				null);
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		final PopupWindow popupWindow = new PopupWindow(popupView, width,
				height / 3);
		// 触摸屏幕使其他部分变黑
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The window is dimmed to 70% alpha; the same params object goes to the dismiss, touch and
		// click listeners so each of them can restore it.
		params.alpha = 0.7f;
		getWindow().setAttributes(params);
		// Focusable so the popup takes touch and back key events while it is shown.
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupAlphaRestoreListener(this, params));
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupView.setOnTouchListener(new PopupDismissTouchListener(
				MainActivity.this, popupWindow, params));
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow
				.showAtLocation((View) findViewById(R.id.play_control), Gravity.BOTTOM, 0, 0);
		// 绑定控件
		ImageView weiboIv = (ImageView) popupView
				.findViewById(R.id.weibo_share_iv);
		ImageView qqIv = (ImageView) popupView
				.findViewById(R.id.qq_share_iv);
		ImageView qZoneIv = (ImageView) popupView
				.findViewById(R.id.qzone_share_iv);
		ImageView weixinIv = (ImageView) popupView
				.findViewById(R.id.wechat_share_iv);
		ImageView weixinCircleIv = (ImageView) popupView
				.findViewById(R.id.friend_share_iv);
		Button cancelBtn = (Button) popupView
				.findViewById(R.id.cancle_btn);
		// 点击事件
		weiboIv.setOnClickListener(new ShareSinaClickListener(this, action,
				popupWindow, params));
		qqIv.setOnClickListener(new ShareQqClickListener(this, action, popupWindow,
				params));
		qZoneIv.setOnClickListener(new ShareQzoneClickListener(this, action,
				popupWindow, params));
		weixinIv.setOnClickListener(new ShareWeixinClickListener(this, action,
				popupWindow, params));
		weixinCircleIv.setOnClickListener(new ShareWeixinCircleClickListener(this, action, popupWindow
				, params));
		cancelBtn.setOnClickListener(new PopupDismissClickListener(this, popupWindow, params));
	}

	// 点赞
	private void likeWork() {
		// Grows the icon from 1.0× to 1.3× around the point 40% across and down the view over 1000
		// ms. Because fillAfter is false it returns to normal size; the animation is passed to
		// LikeCallback and not started here.
		ScaleAnimation sa = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
				Animation.RELATIVE_TO_SELF, 0.4f, Animation.RELATIVE_TO_SELF,
				0.4f);
		sa.setDuration(1000);
		sa.setFillAfter(false);
		// 语音信息文件
		SharedPreferences voicePrefs = getSharedPreferences("voiceinfo",
				MODE_PRIVATE);
		// id处理
		Map<String, Object> idMap = new HashMap<String, Object>();
		// The voice id is wrapped as {"$numberLong":"123"}, the extended-JSON form for a 64-bit
		// integer sent as a string.
		idMap.put("$numberLong", voicePrefs.getLong("id", 0) + "");
		// 字符拼接
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("method", "like");
		param.put(UserPreferences.KEY_TOKEN, userPrefs.getString(UserPreferences.KEY_TOKEN, ""));
		param.put("workId", idMap);
		// Toggles the like: a stored like of 1 sends mode 0, anything else sends mode 1.
		if (voicePrefs.getInt("like", 0) == 1) {
			param.put("mode", 0);
		} else {
			param.put("mode", 1);
		}
		String paramJson = JSON.toJSONString(param);
		// 请求
		RequestParams
				requestParams = new RequestParams(
				"https://dev.voiceapp.example/said");
		requestParams.addHeader("Tashuo-ver", "1.5.0");
		requestParams.addHeader("Tashuo-build", "150");
		requestParams.addBodyParameter("param", paramJson);
		requestParams.setMultipart(true);
		org.xutils.x.http().post(requestParams,
				new LikeCallback(MainActivity.this, voicePrefs, sa));
	}

	/**
	 * 更新底部按钮状态
	 *
	 * @param position 更新下标
	 */
	private void updateTabState(int position) {
		// The selected tab is disabled so it cannot be clicked again, shown in full white and
		// underlined; the others are enabled, shown in 75% white and lose their underline.
		// Positions outside 0–3 change nothing.
		switch (position) {
			case 0://首页
				mainTab0.setEnabled(false);
				mainTab1.setEnabled(true);
				mainTab2.setEnabled(true);
				mainTab3.setEnabled(true);
				mainTab0.setTextColor(getResources().getColor(
						R.color.white_color));
				mainTab1.setTextColor(getResources().getColor(
						R.color.white_transparent75));
				mainTab2.setTextColor(getResources().getColor(
						R.color.white_transparent75));
				mainTab3.setTextColor(getResources().getColor(
						R.color.white_transparent75));
				underlineTab0.setVisibility(View.VISIBLE);
				underlineTab1.setVisibility(View.GONE);
				underlineTab2.setVisibility(View.GONE);
				underlineTab3.setVisibility(View.GONE);
				break;
			case 1://精选
				mainTab0.setEnabled(true);
				mainTab1.setEnabled(false);
				mainTab2.setEnabled(true);
				mainTab3.setEnabled(true);
				mainTab0.setTextColor(getResources().getColor(
						R.color.white_transparent75));
				mainTab1.setTextColor(getResources().getColor(
						R.color.white_color));
				mainTab2.setTextColor(getResources().getColor(
						R.color.white_transparent75));
				mainTab3.setTextColor(getResources().getColor(
						R.color.white_transparent75));
				underlineTab0.setVisibility(View.GONE);
				underlineTab1.setVisibility(View.VISIBLE);
				underlineTab2.setVisibility(View.GONE);
				underlineTab3.setVisibility(View.GONE);
				break;

			case 2://语音
				mainTab0.setEnabled(true);
				mainTab1.setEnabled(true);
				mainTab2.setEnabled(false);
				mainTab3.setEnabled(true);
				mainTab0.setTextColor(getResources().getColor(
						R.color.white_transparent75));
				mainTab1.setTextColor(getResources().getColor(
						R.color.white_transparent75));
				mainTab2.setTextColor(getResources().getColor(
						R.color.white_color));
				mainTab3.setTextColor(getResources().getColor(
						R.color.white_transparent75));

				underlineTab0.setVisibility(View.GONE);
				underlineTab1.setVisibility(View.GONE);
				underlineTab2.setVisibility(View.VISIBLE);
				underlineTab3.setVisibility(View.GONE);
				break;
			case 3://我的
				mainTab0.setEnabled(true);
				mainTab1.setEnabled(true);
				mainTab2.setEnabled(true);
				mainTab3.setEnabled(false);
				mainTab0.setTextColor(getResources().getColor(
						R.color.white_transparent75));
				mainTab1.setTextColor(getResources().getColor(
						R.color.white_transparent75));
				mainTab2.setTextColor(getResources().getColor(
						R.color.white_transparent75));
				mainTab3.setTextColor(getResources().getColor(
						R.color.white_color));

				underlineTab0.setVisibility(View.GONE);
				underlineTab1.setVisibility(View.GONE);
				underlineTab2.setVisibility(View.GONE);
				underlineTab3.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab bar in step with every page change, including the setCurrentItem calls in
		// onClick.
		updateTabState(position);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/**
	 * 向播放服务发送指令
	 *
	 * @param com
	 */
	public void sendPlayerCommand(int com) {
		Intent mainIntent = new Intent();
		mainIntent.putExtra("MSG", com);
		mainIntent.setClass(MainActivity.this, PlayerService.class);
		startService(mainIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The launching intent's "type" extra chooses a page: 3 opens 我的, 1 opens 精选, and the
		// default -1 changes nothing. Because the same intent is read again, this runs on every
		// resume. updateTabState is called directly because selecting the page that is already
		// current fires no page-selected callback.
		int turnToWhere = getIntent().getIntExtra("type", -1);
		if (3 == turnToWhere) {
			viewPager.setCurrentItem(3);
			updateTabState(3);
		} else if (1 == turnToWhere) {
			viewPager.setCurrentItem(1);
			updateTabState(1);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 监听挂在单例上，不注销会留住这个界面，重建后重复收到消息
		EMClient.getInstance().chatManager().removeMessageListener(msgListener);
		// Stopping PlayerService here ends playback together with the activity.
		Intent mainIntent = new Intent();
		mainIntent.setClass(MainActivity.this, PlayerService.class);
		stopService(mainIntent);
	}

	/* 两秒内连按两次返回键退出 */
	@Override
	public void onBackPressed() {
		// Back is ignored entirely on page 2. Otherwise the first press shows a toast and records
		// the time; a second press within 2000 ms exits. For example, presses at 10000 ms and
		// 11500 ms differ by 1500, so the second press exits.
		int position = viewPager.getCurrentItem();
		if (position != 2) {
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(getApplicationContext(),
						R.string.quit_alert, Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				// While recording, a quick second press does nothing and also leaves
				// lastBackPressTime unchanged.
				if (BaseApplication.recordingActive != true) {
					super.onBackPressed();
					Intent mainIntent = new Intent();
					mainIntent.setClass(this, PlayerService.class);
					stopService(mainIntent);
				}
			}
		}
	}

	// 请求详情数据
	private void loadWork(long id) {
		// id处理
		Map<String, Object> idMap = new HashMap<String, Object>();
		idMap.put("$numberLong", id + "");
		// 字符拼接
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("method", "work");
		param.put("token", userPrefs.getString(UserPreferences.KEY_TOKEN, ""));
		param.put("id", idMap);
		String paramJson = JSON.toJSONString(param);
		// 请求
		RequestParams
				params = new RequestParams(
				"https://dev.voiceapp.example/said");
		params.addHeader("Tashuo-ver", "1.5.0");
		params.addHeader("Tashuo-build", "150");
		params.addBodyParameter("param", paramJson);
		params.setMultipart(true);
		// A 2000 ms connect timeout, used only for this request.
		params.setConnectTimeout(2000);
		org.xutils.x.http().post(params,
				new WorkDetailCallback(MainActivity.this));
	}

	// 检查更新
	private void checkUpdate() {
		// 字符拼接
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("method", "chkupdate");
		param.put(UserPreferences.KEY_TOKEN, userPrefs.getString(UserPreferences.KEY_TOKEN, ""));
		// The build is sent as the integer 150, matching the Tashuo-build header.
		param.put("build", Integer.parseInt("150"));
		String paramJson = JSON.toJSONString(param);
		// 请求
		RequestParams
				params = new RequestParams("https://dev.voiceapp.example/option");
		params.addHeader("Tashuo-ver", "1.5.0");
		params.addHeader("Tashuo-build", "150");
		params.addBodyParameter("param", paramJson);
		params.setMultipart(true);
		org.xutils.x.http().post(params,
				new VersionCheckCallback(MainActivity.this));
	}

	// 展示新版本对话框
	void showNewVersionDialog(String version, String content) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = mLayoutInflater.inflate(R.layout.new_version_window, null);
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// Multiplying before dividing keeps integer precision: on a 1080×1920 display the popup is
		// 810×960, centred on main_title.
		final PopupWindow popupWindow = new PopupWindow(popupView, width * 3 / 4, height / 2);
		// 触摸屏幕使其他部分变黑
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.7f;
		getWindow().setAttributes(params);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupAlphaRestoreListener(this, params));
		popupWindow.showAtLocation((View) findViewById(R.id.main_title), Gravity.CENTER, 0, 0);
		// 绑定控件
		TextView versionTv = (TextView) popupView.findViewById(R.id.new_version_tv);
		TextView contentTv = (TextView) popupView.findViewById(R.id.new_version_content_tv);
		ImageView cancelIv = (ImageView) popupView.findViewById(R.id.cancle_update_iv);
		Button updateBtn = (Button) popupView.findViewById(R.id.update_now_btn);
		// 设置更新内容
		versionTv.setText("V" + version);
		contentTv.setText(content);
		// 点击事件
		cancelIv.setOnClickListener(new PopupCloseClickListener(this, popupWindow, params));
		// The update button gets the popup and params so it can close the popup and restore the
		// dimming.
		updateBtn.setOnClickListener(new DownloadClickListener(this, popupWindow, params));
	}

	// 下载APK
	final void downloadApk() {
		// Saves to <external storage>/tashuo/tashuo.apk, the same path installApk reads, so the
		// two paths must change together.
		String url = "http://www.voiceapp.example/assets/apk/tashuo.apk";
		RequestParams
				params = new RequestParams(url);
		params.setSaveFilePath(Environment.getExternalStorageDirectory().getPath()
				+ "/tashuo/tashuo.apk");
		org.xutils.x.http().get(params,
				new ApkDownloadCallback(MainActivity.this));
	}

	// 安装APK
	final void installApk() {
		File apkFile = new File(Environment.getExternalStorageDirectory().getPath() + "/tashuo/tashuo.apk");
		// If no file was downloaded, nothing happens.
		if (!apkFile.exists()) {
			return;
		}
		// An archive whose package name or signature does not match is deleted and is not offered
		// for install.
		if (!hasSameSignature(apkFile)) {
			apkFile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
		startActivity(i);
		// 关闭旧版本
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// 校验安装包与当前应用的包名和签名一致
	private boolean hasSameSignature(File apkFile) {
		// Returns true only when the archive can be parsed, has signatures, has this app's package
		// name, and its signature array equals the installed one element by element in order; a
		// missing installed package returns false.
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 注册消息监听
	 */
	private void registerMessageListener() {
		// Assigned before registration so the field always holds the registered instance.
		msgListener = new ChatMessageListener(this);
		EMClient.getInstance().chatManager().addMessageListener(msgListener);
	}

}
