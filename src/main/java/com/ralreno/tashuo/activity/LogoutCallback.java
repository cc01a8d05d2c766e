/*
 * Callback for a chat SDK sign-out. It logs "logout success" or the error message under the
 * LoginActivity tag and ignores progress updates.
 */
package com.ralreno.tashuo.activity;

import android.util.Log;

import com.hyphenate.EMCallBack;

class LogoutCallback implements EMCallBack {

    final LoginActivity activity;

    LogoutCallback(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void onSuccess() {
        Log.i("LoginActivity", "logout success");
    }

    @Override
    public void onError(int i, String s) {
        Log.i("LoginActivity", s);
    }

    @Override
    public void onProgress(int i, String s) {

    }
}
