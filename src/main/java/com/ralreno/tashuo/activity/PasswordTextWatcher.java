/*
 * Reuses the phone watcher's logic through its View constructor, giving it each screen's password
 * clear icon instead.
 */
package com.ralreno.tashuo.activity;

/**
 * 密码输入框有内容时显示清除按钮
 */
class PasswordTextWatcher extends PhoneTextWatcher {

    PasswordTextWatcher(LoginActivity activity) {
        super(activity.pwdClearIv);
    }

    PasswordTextWatcher(ForgetpwdActivity activity) {
        super(activity.pwdClearIcon);
    }

    PasswordTextWatcher(RegisterActivity activity) {
        super(activity.pwdClearIcon);
    }
}
