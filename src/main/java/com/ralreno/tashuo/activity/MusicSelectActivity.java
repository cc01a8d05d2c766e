/*
 * Hosts a pager of music choices under a row of four text tabs, each tab paired with an underline
 * view. A tab click only moves the pager to the matching index. The pager's page-selected callback
 * then restyles the tabs, so swipes and clicks end in the same tab state. Views must be bound
 * before the pager is set up, because setup attaches listeners to them. Destroying the screen
 * stops MusicService.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.adapter.MusicSelectAdapter;
import com.ralreno.tashuo.servers.MusicService;
import com.ralreno.tashuo.widget.NoScrollViewPager;

public class MusicSelectActivity extends TitleBarActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private NoScrollViewPager viewPager;
	private MusicSelectAdapter adapter;
	private TextView tab0, tab1, tab2, tab3;
	private View underline0, underline1, underline2, underline3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_musicselect);
		setupTitleBar();
		// bindViews must run before setupPager, which calls methods on viewPager and the tab views
		// and would hit null fields otherwise.
		bindViews();
		initData();
		setupPager();
	}

	private void setupTitleBar() {
		showTitle(true, getString(R.string.bg_music));
		setLeftButtons(false, true, 0);
		setRightButtons(false, false, 0);
	}

	private void initData() {

	}

	private void setupPager() {
		adapter = new MusicSelectAdapter(getSupportFragmentManager(), this);
		// A limit of 3 keeps up to three pages on each side of the current one alive, so with the
		// four tabs here no page is torn down and rebuilt when switching.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(this);
		viewPager.setNoScroll(false);
		viewPager.setAdapter(adapter);
		tab0.setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
	}

	private void bindViews() {
		viewPager = (NoScrollViewPager) findViewById(R.id.music_select_viewpager);
		tab0 = (TextView) findViewById(R.id.music_tab0);
		tab1 = (TextView) findViewById(R.id.music_tab1);
		tab2 = (TextView) findViewById(R.id.music_tab2);
		tab3 = (TextView) findViewById(R.id.music_tab3);
		underline0 = findViewById(R.id.underlinev0);
		underline1 = findViewById(R.id.underlinev1);
		underline2 = findViewById(R.id.underlinev2);
		underline3 = findViewById(R.id.underlinev3);
	}

	@Override
	public void onClick(View v) {
		// Only the pager position changes here; the tab styling follows through onPageSelected, so
		// it stays in one place for clicks and swipes alike.
		switch (v.getId()) {
		case R.id.music_tab0:
			viewPager.setCurrentItem(0);
			break;
		case R.id.music_tab1:
			viewPager.setCurrentItem(1);
			break;
		case R.id.music_tab2:
			viewPager.setCurrentItem(2);
			break;
		case R.id.music_tab3:
			viewPager.setCurrentItem(3);
			break;
		}
	}

	/**
	 * Exactly one tab is marked as current: its text view is disabled and its underline made
	 * visible, while the other three are enabled with their underlines gone. For example, position
	 * 2 disables tab2, shows underline2 and hides underline0, underline1 and underline3. Positions
	 * outside 0 to 3 leave every tab untouched.
	 */
	private void updateTabs(int position) {
		switch (position) {
		case 0:
			tab0.setEnabled(false);
			tab1.setEnabled(true);
			tab2.setEnabled(true);
			tab3.setEnabled(true);
			underline0.setVisibility(View.VISIBLE);
			underline1.setVisibility(View.GONE);
			underline2.setVisibility(View.GONE);
			underline3.setVisibility(View.GONE);
			break;
		case 1:
			tab0.setEnabled(true);
			tab1.setEnabled(false);
			tab2.setEnabled(true);
			tab3.setEnabled(true);
			underline0.setVisibility(View.GONE);
			underline1.setVisibility(View.VISIBLE);
			underline2.setVisibility(View.GONE);
			underline3.setVisibility(View.GONE);
			break;
		case 2:
			tab0.setEnabled(true);
			tab1.setEnabled(true);
			tab2.setEnabled(false);
			tab3.setEnabled(true);
			underline0.setVisibility(View.GONE);
			underline1.setVisibility(View.GONE);
			underline2.setVisibility(View.VISIBLE);
			underline3.setVisibility(View.GONE);
			break;
		case 3:
			tab0.setEnabled(true);
			tab1.setEnabled(true);
			tab2.setEnabled(true);
			tab3.setEnabled(false);
			underline0.setVisibility(View.GONE);
			underline1.setVisibility(View.GONE);
			underline2.setVisibility(View.GONE);
			underline3.setVisibility(View.VISIBLE);
			break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		updateTabs(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("selectActivity", "destory");
		// Leaving this screen stops MusicService, so the service does not outlive the music
		// selection page.
		Intent intent = new Intent();
		intent.setClass(this, MusicService.class);
		stopService(intent);
	}

}
