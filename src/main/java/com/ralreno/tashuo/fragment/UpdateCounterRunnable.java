/*
 * Advances the fragment's countdown to nextCountdown() and shows it in countdownText in place of
 * countdownHint. The number is concatenated into text because setText with an int would be read as
 * a resource id.
 */
package com.ralreno.tashuo.fragment;

import android.view.View;

class UpdateCounterRunnable implements Runnable {
    final OuterUpdateRunnable outer;

    UpdateCounterRunnable(OuterUpdateRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.outer.fragment.countdown = outer.outer.fragment.nextCountdown();
        outer.outer.fragment.countdownHint.setVisibility(View.GONE);
        outer.outer.fragment.countdownText.setVisibility(View.VISIBLE);
        outer.outer.fragment.countdownText.setText("" + outer.outer.fragment.countdown);
    }
}
