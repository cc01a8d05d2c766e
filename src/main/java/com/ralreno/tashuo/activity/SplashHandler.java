/*
 * Splash Handler. Any message, whatever its content, initialises libraries through activity.app,
 * starts activity.intent and finishes the splash screen.
 */
package com.ralreno.tashuo.activity;

import android.os.Handler;
import android.os.Message;

class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.app.initLibraries();
        activity.startActivity(activity.intent);
        activity.finish();
    }
}
