/*
 * Common base for the app's screens. Each instance registers with BaseApplication on create and is
 * removed on destroy. The most recently resumed instance is kept in the static currentActivity, a
 * foreground flag is true between onResume and onPause, and both callbacks are forwarded to
 * MobclickAgent. It also offers a hit test for whether a touch fell outside an EditText.
 */
package com.ralreno.tashuo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ralreno.tashuo.app.BaseApplication;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity{

	/**
	 * Set on every resume. On destroy it is cleared only if it still points at the destroyed
	 * activity, so destroying a background screen leaves the newer one in place.
	 */
	public static BaseActivity currentActivity = null;
	/**
	 * True from onResume until onPause; read through isInForeground.
	 */
	private boolean resumed ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);


	}

	protected boolean isInForeground() {
		return resumed;
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentActivity = this;
		resumed = true;

		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;

		MobclickAgent.onPause(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (currentActivity == this) {
			currentActivity = null;
		}
		//清除用户临时音频信息
		SharedPreferences voice = getSharedPreferences("voiceinfo", MODE_PRIVATE);
		// Every activity's destruction wipes all of the voiceinfo prefs, not just one key; commit
		// writes them synchronously.
		SharedPreferences.Editor editor=voice.edit();
		editor.clear();
		editor.commit();
		BaseApplication.getInstance().removeActivity(this);
	}

	/**
	 * 判断触摸点是否落在输入框之外
	 *
	 * @param v
	 * @param event
	 * @return false:在输入框内或不是输入框; true:在输入框外
	 */
	public boolean isTouchOutsideEditText(View v, MotionEvent event) {
		// A null view or any view that is not an EditText always gives false.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			// The bounds are strict. For an EditText at window left 100 with width 200, x 150 is
			// inside (false), while x 300 exactly on the right edge counts as outside (true).
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
