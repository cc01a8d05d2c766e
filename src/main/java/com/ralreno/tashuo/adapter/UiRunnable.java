/*
 * ObjectListAdapter.postIfNotEmpty posts this to the UI thread; its run body is empty.
 */
package com.ralreno.tashuo.adapter;

class UiRunnable implements Runnable {

    final ObjectListAdapter adapter;

    UiRunnable(ObjectListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {

    }

}
