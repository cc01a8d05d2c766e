/*
 * Wraps MySpaceTabRunnable and hands it to the listener's fragment through runOnUi; it touches no
 * views itself.
 */
package com.ralreno.tashuo.fragment;

class MySpacePostRunnable implements Runnable {
    final MySpaceMessageListener outer;

    MySpacePostRunnable(MySpaceMessageListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.fragment.runOnUi(new MySpaceTabRunnable(this));
    }
}
