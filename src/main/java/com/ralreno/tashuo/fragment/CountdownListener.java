/*
 * Holds only a final reference to the fragment; the class has no methods of its own.
 */
package com.ralreno.tashuo.fragment;

/**
 * Holds the fragment whose counter OuterUpdateRunnable steps on the UI thread. Nothing in the app
 * starts it: MyVoiceFragment shows its countdown before recording as a gif instead.
 */
class CountdownListener {
    final MyVoiceFragment fragment;

    CountdownListener(MyVoiceFragment fragment) {
        this.fragment = fragment;
    }
}
