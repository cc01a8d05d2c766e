package com.ralreno.tashuo.adapter;

import android.os.Bundle;
import android.os.Message;

import com.ralreno.tashuo.utils.InterestApi;

/**
 * Runs the blocking follow request off the main thread.
 */
class FollowRequestRunnable implements Runnable {
    final FollowClickListener parent;

    FollowRequestRunnable(FollowClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        Boolean flag = false;
        try {
            // Any throwable leaves flag false, so a failure is reported as "not followed".
            flag = InterestApi.sendInterestSync(parent.user.userId, parent.adapter.userPrefs, 1);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // The result goes back through handler2: "value" is success and "id" is the row position.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean("value", flag);
        bundle.putInt("id", parent.position);
        message.setData(bundle);
        parent.adapter.handler2.sendMessage(message);
    }
}
