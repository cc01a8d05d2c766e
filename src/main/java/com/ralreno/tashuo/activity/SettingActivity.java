/*
 * Settings screen built as a list: loadItems turns a fixed array of string ids into rows, and
 * onItemClick maps each row position to a screen, the share popup, the update check or the logout
 * dialog. The order of titles in loadItems and the case numbers in onItemClick must stay in step.
 * checkUpdate posts a JSON request and leaves the reply to VersionCheckCallback2. shareApp dims
 * the window and opens a bottom popup whose buttons all receive one configured ShareAction.
 */
package com.ralreno.tashuo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.adapter.SettingsAdapter;
import com.ralreno.tashuo.data.SettingItem;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.widget.CustomDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 设置：个人资料、修改密码、绑定手机、意见反馈、加入我们、分享、检查更新、关于我们、用户协议、退出登录
 */
public class SettingActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {

	private ListView settingList;
	/**
	 * Opened in onCreate and read only for the token that checkUpdate sends.
	 */
	private SharedPreferences userPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setLeftButtons(false, true, 0);
		showTitleRes(true, R.string.setting);
		setRightButtons(false, false, 0);
		userPrefs = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		settingList = (ListView) findViewById(R.id.setting_lv);
		settingList.setAdapter(new SettingsAdapter(this, loadItems()));
		settingList.setOnItemClickListener(this);
	}

	// 各行，第6行是版本，启动时查到新版本就标出来
	private List<SettingItem> loadItems() {
		int[] titles = {R.string.personalinfo, R.string.modify_pwd, R.string.bind_phone, R.string.feedback,
				R.string.join_us, R.string.share_app, R.string.check_version, R.string.about_us, R.string.title_agreement};
		List<SettingItem> items = new ArrayList<SettingItem>();
		for (int title : titles) {
			SettingItem item = new SettingItem();
			item.title = getString(title);
			items.add(item);
		}
		// Index 6 is check_version in the titles array. newVersion is 1 when systeminfo holds
		// new_ver true, and 0 otherwise, including when the flag was never written.
		items.get(6).newVersion = getSharedPreferences("systeminfo", Context.MODE_PRIVATE).getBoolean("new_ver", false) ? 1 : 0;
		SettingItem logout = new SettingItem();
		// The logout row has no title and type 1. It is appended after the nine titled rows at
		// position 9, which onItemClick sends to its default branch.
		logout.type = 1;
		items.add(logout);
		return items;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
			case 0:
				startActivity(new Intent(this, PersonalInfoActivity.class));
				break;
			case 1:
				startActivity(new Intent(this, ModifyPwdActivity.class));
				break;
			case 2:
				startActivity(new Intent(this, BindPhoneActivity.class));
				break;
			case 3:
				startActivity(new Intent(this, FeedbackActivity.class));
				break;
			case 4:
				startActivity(new Intent(this, JoinUsActivity.class));
				break;
			case 5:
				shareApp();
				break;
			case 6:
				checkUpdate();
				break;
			case 7:
				startActivity(new Intent(this, AboutUsActivity.class));
				break;
			case 8:
				startActivity(new Intent(this, AgreementActivity.class));
				break;
			// Reached by position 9, the logout row. The positive button confirms through
			// LogoutConfirmListener, and the negative button is handled by DialogDismissListener2.
			default:
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage(R.string.logout_confirm);
				builder.setPositiveButton(R.string.makesure, new LogoutConfirmListener(this));
				builder.setNegativeButton(R.string.canlcle, new DialogDismissListener2(this));
				builder.create().show();
				break;
		}
	}

	// 检查更新
	private void checkUpdate() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("method", "chkupdate");
		param.put(UserPreferences.KEY_TOKEN, userPrefs.getString(UserPreferences.KEY_TOKEN, ""));
		// The build sent in the body matches the Tashuo-build header below, so both need changing
		// together.
		param.put("build", Integer.parseInt("150"));
		RequestParams params = new RequestParams("https://dev.voiceapp.example/option");
		params.addHeader("Tashuo-ver", "1.5.0");
		params.addHeader("Tashuo-build", "150");
		// The whole request travels as one multipart field, param, holding the JSON map.
		params.addBodyParameter("param", JSON.toJSONString(param));
		params.setMultipart(true);
		org.xutils.x.http().post(params, new VersionCheckCallback2(this));
	}

	// 分享应用：选平台后分享下载地址
	private void shareApp() {
		UMWeb web = new UMWeb("http://www.voiceapp.example/assets/apk/tashuo.apk");
		web.setThumb(new UMImage(this, R.drawable.sharelogo));
		web.setTitle(getString(R.string.app_name));
		// One ShareAction carries text, link, title and thumbnail, and every platform button below
		// receives this same action along with the popup and params.
		ShareAction action = new ShareAction(this).withText(getString(R.string.share_app))
				.withMedia(web).setCallback(new ShareResultListener4(this));

		View popupView = LayoutInflater.from(this).inflate(R.layout.share_pupwindow, null);
		WindowManager wm = getWindowManager();
		// The popup takes the full display width and one third of its height, and is shown at the
		// bottom of the screen.
		PopupWindow popupWindow = new PopupWindow(popupView, wm.getDefaultDisplay().getWidth(),
				wm.getDefaultDisplay().getHeight() / 3);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The window is dimmed before the popup shows; the dismiss listener sets this same params
		// object back to 1 however the popup closes.
		params.alpha = 0.7f;
		getWindow().setAttributes(params);
		// Making the popup focusable lets it receive the back key, which then dismisses it.
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupAlphaRestoreListener(this, params));
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupView.setOnTouchListener(new SettingPopupTouchListener(this, popupWindow, params));
		popupWindow.showAtLocation(settingList, Gravity.BOTTOM, 0, 0);

		popupView.findViewById(R.id.weibo_share_iv).setOnClickListener(new SinaShareClickListener2(this, action, popupWindow, params));
		popupView.findViewById(R.id.qq_share_iv).setOnClickListener(new QqShareClickListener2(this, action, popupWindow, params));
		popupView.findViewById(R.id.qzone_share_iv).setOnClickListener(new QzoneShareClickListener2(this, action, popupWindow, params));
		popupView.findViewById(R.id.wechat_share_iv).setOnClickListener(new WeixinShareClickListener(this, action, popupWindow, params));
		popupView.findViewById(R.id.friend_share_iv).setOnClickListener(new WeixinCircleShareClickListener(this, action, popupWindow, params));
		popupView.findViewById(R.id.cancle_btn).setOnClickListener(new SettingPopupCancelListener(this, popupWindow, params));
	}
}
