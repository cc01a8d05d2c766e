/*
 * Swaps the password field's icon between its focused and normal drawables in LoginActivity. When
 * focus is lost, it also hides the password clear button; gaining focus leaves that button as it
 * was.
 */
package com.ralreno.tashuo.activity;

import android.view.View;

import com.ralreno.tashuo.R;

class PasswordFocusListener implements View.OnFocusChangeListener {
	final LoginActivity activity;

	PasswordFocusListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.pwdIv.setImageResource(R.drawable.pwd_ic_foused);
		} else {
			activity.pwdIv.setImageResource(R.drawable.icon_password);
			activity.pwdClearIv.setVisibility(View.INVISIBLE);
		}
	}
}
