/*
 * Swaps the phone field's icon between its focused and normal drawables in LoginActivity. When
 * focus is lost, it also hides the phone clear button; gaining focus leaves that button as it was.
 */
package com.ralreno.tashuo.activity;

import android.view.View;

import com.ralreno.tashuo.R;

class PhoneFocusListener implements View.OnFocusChangeListener {
	final LoginActivity activity;

	PhoneFocusListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.phoneIv.setImageResource(R.drawable.phone_ic_foused);
		} else {
			activity.phoneIv.setImageResource(R.drawable.icon_number);
			activity.phoneClearIv.setVisibility(View.INVISIBLE);
		}
	}
}
