/*
 * Hands UpdateCounterRunnable to the listener's fragment through runOnUi; only that inner runnable
 * changes the countdown and its views.
 */
package com.ralreno.tashuo.fragment;

class OuterUpdateRunnable implements Runnable {
    final CountdownListener outer;

    OuterUpdateRunnable(CountdownListener listener) {
        this.outer = listener;
    }

    @Override
    public void run() {
        outer.fragment.runOnUi(new UpdateCounterRunnable(this));
    }
}
