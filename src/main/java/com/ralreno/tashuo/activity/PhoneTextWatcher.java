/*
 * One watcher toggles a clear icon per screen. The activity constructors pick that screen's phone
 * icon, and the View constructor lets subclasses pass any other icon.
 */
package com.ralreno.tashuo.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 手机号输入框有内容时显示清除按钮
 */
class PhoneTextWatcher implements TextWatcher {
    final View clearIcon;

    PhoneTextWatcher(View clearIcon) {
        this.clearIcon = clearIcon;
    }

    PhoneTextWatcher(LoginActivity activity) {
        clearIcon = activity.phoneClearIv;
    }

    PhoneTextWatcher(ForgetpwdActivity activity) {
        clearIcon = activity.phoneClearIcon;
    }

    PhoneTextWatcher(RegisterActivity activity) {
        clearIcon = activity.phoneClearIcon;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // INVISIBLE rather than GONE keeps the icon's space, so the field does not shift when the
        // first character is typed or the last one removed.
        clearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
