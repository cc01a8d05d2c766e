/*
 * Shows the link of a BannerItem, passed in the "recommend" extra, in a WebView with JavaScript
 * on. The banner's topic sets the title and decides whether the topic button shows. Tapping that
 * button opens TopicActivity for the topic and closes this screen. The order in onCreate matters:
 * setupTitleBar and loadPage read banner, and loadPage and bindListeners use the views found in
 * initViews.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.BannerItem;

public class WebViewActivity extends TitleBarActivity implements View.OnClickListener {
	private WebView webView;
	private BannerItem banner;
	private Button topicButton;
	private String pageTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		Intent intent = getIntent();
		intent.getExtras();
		// The extra must be present, because every later step dereferences banner.
		banner = (BannerItem) intent.getSerializableExtra("recommend");
		setupTitleBar();
		initViews();
		loadPage();
		bindListeners();
	}

	private void bindListeners() {
		topicButton.setOnClickListener(this);
	}

	private void loadPage() {
		webView.loadUrl(banner.link);
		webView.setWebViewClient(new WebViewUrlClient(this));
		// Only an empty topic hides the button; a null topic leaves it visible.
		if ("".equals(banner.topic)) {
			topicButton.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		webView = (WebView) findViewById(R.id.webView);
		topicButton = (Button) findViewById(R.id.topic_btn);
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
	}

	private void setupTitleBar() {
		setLeftButtons(false, true, 0);
		// An empty topic falls back to the app name as the title.
		if ("".equals(banner.topic)) {
			showTitleRes(true, R.string.app_name);
		} else {
			showTitle(true, banner.topic);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.topic_btn:
			Intent intent = new Intent();
			// The topic string is the only data passed on to TopicActivity.
			intent.putExtra("topic", banner.topic);
			startActivity(intent.setClass(this, TopicActivity.class));
			finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.reload();
	}
}
