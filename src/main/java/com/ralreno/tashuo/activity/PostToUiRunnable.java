/*
 * Moves work from the calling thread onto the activity's UI thread, where TabVisibilityRunnable
 * may show the red point.
 */
package com.ralreno.tashuo.activity;

class PostToUiRunnable implements Runnable {
    final ChatMessageListener owner;

    PostToUiRunnable(ChatMessageListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.runOnUiThread(new TabVisibilityRunnable(this));
    }
}
