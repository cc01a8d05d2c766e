/*
 * Shows the about screen: a title bar, the locally stored version name and two icons. Tapping
 * either icon only shows the R.string.waiting toast. onCreate finds the views before calling
 * showVersion and bindClickListeners, because both use the view fields.
 */
package com.ralreno.tashuo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.tashuo.R;

public class AboutUsActivity extends TitleBarActivity implements View.OnClickListener{
	private ImageView wechatIcon;//微信图标
	private ImageView weiboIcon;//微博图标
	private TextView versionText;//版本名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		setupTitleBar();
		initViews();
		showVersion();
		bindClickListeners();
	}

	/**
	 * 绑定监听
	 */
	private void bindClickListeners() {
		wechatIcon.setOnClickListener(this);
		weiboIcon.setOnClickListener(this);
	}

	/**
	 * 获取并显示本地版本
	 */
	private void showVersion() {
		// Reads the version name from the systeminfo prefs under appvr, with an empty default. A
		// stored name N shows as N, two spaces, then the version string; with nothing stored the
		// text starts with the two spaces.
		SharedPreferences systemshare = getSharedPreferences("systeminfo", MODE_PRIVATE);
		String localversionname = systemshare.getString("appvr", "");
		versionText.setText(localversionname+"  "+getString(R.string.version));
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		wechatIcon=(ImageView) findViewById(R.id.wechat_iv);
		weiboIcon=(ImageView) findViewById(R.id.weibo_iv);
		versionText=(TextView) findViewById(R.id.version_tv);
	}

	private void setupTitleBar() {
		setLeftButtons(false, true, 0);
		showTitleRes(true, R.string.about_us);
		setRightButtons(false, false, 0);
	}

	@Override
	public void onClick(View v) {
		// Both icons route here and get the same toast whichever view was tapped.
		Toast.makeText(this, R.string.waiting, Toast.LENGTH_SHORT).show();
	}
}
