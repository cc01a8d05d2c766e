/*
 * Background half of unfollowing a user. It calls InterestApi with the listener's user and prefs,
 * then posts the outcome to the adapter's handler so the UI thread can act on it.
 */
package com.ralreno.tashuo.adapter;

import android.os.Bundle;
import android.os.Message;

import com.ralreno.tashuo.utils.InterestApi;

/**
 * Runs the blocking unfollow request off the main thread.
 */
class UnfollowRequestRunnable implements Runnable {
    final UnfollowClickListener parent;

    UnfollowRequestRunnable(UnfollowClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        Boolean unfollowed = false;
        try {
            // Any throwable leaves unfollowed false, so a failure is reported as "not unfollowed".
            unfollowed = InterestApi.sendInterestSync(parent.user.userId, parent.adapter.userPrefs, 1);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // The result goes back through removeItemHandler: "value" is success and "id" is the row
        // position.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean("value", unfollowed);
        // The row position that the listener was built for, not one looked up now.
        bundle.putInt("id", parent.position);
        message.setData(bundle);
        parent.adapter.removeItemHandler.sendMessage(message);
    }
}
