package com.ralreno.tashuo.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 密码输入框有内容时显示清除按钮
 */
class PasswordTextWatcher implements TextWatcher {
    final View clearIcon;

    PasswordTextWatcher(LoginActivity activity) {
        clearIcon = activity.pwdClearIv;
    }

    PasswordTextWatcher(ForgetpwdActivity activity) {
        clearIcon = activity.pwdClearIcon;
    }

    PasswordTextWatcher(RegisterActivity activity) {
        clearIcon = activity.pwdClearIcon;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        clearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
