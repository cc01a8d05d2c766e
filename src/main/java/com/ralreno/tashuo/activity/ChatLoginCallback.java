/*
 * Success writes a fixed info line, and a failure logs only its message string, dropping the error
 * code. Progress reports are ignored, so nothing here touches the activity.
 */
package com.ralreno.tashuo.activity;

import android.util.Log;

import com.hyphenate.EMCallBack;

/**
 * Logs the chat login outcome under the MainActivity tag; the app stays usable either way.
 */
class ChatLoginCallback implements EMCallBack {

    final MainActivity activity;

    ChatLoginCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onSuccess() {
        Log.i("Mainactivity", "chat login success");
    }

    @Override
    public void onError(int i, String s) {
        Log.i("Mainactivity", s);
    }

    @Override
    public void onProgress(int i, String s) {

    }
}
