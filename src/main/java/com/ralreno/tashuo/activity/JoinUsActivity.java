/*
 * Shows a static layout with the join-us title, setting up the title bar with the same button
 * arguments as the settings screen.
 */
package com.ralreno.tashuo.activity;

import android.os.Bundle;

import com.ralreno.tashuo.R;

/**
 * 加入我们
 */
public class JoinUsActivity extends TitleBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joinus);
		setLeftButtons(false, true, 0);
		showTitleRes(true, R.string.join_us);
		setRightButtons(false, false, 0);
	}
}
