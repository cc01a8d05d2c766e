/*
 * Carries one peak value to the waveform on the view's thread and scales it for the view.
 */
package com.ralreno.tashuo.fragment;

class WaveformUpdateRunnable implements Runnable {
    final MyVoiceFragment fragment;
    final float maxAmplitude;

    WaveformUpdateRunnable(MyVoiceFragment fragment, float maxAmplitude) {
        this.fragment = fragment;
        this.maxAmplitude = maxAmplitude;
    }

    /**
     * A peak of 16384 gives about 0.5, and 32767 gives 1.
     */
    @Override
    public void run() {
        // The recorders report the peak of 16-bit samples; the view takes 0 to 1.
        MyVoiceFragment.waveformView.updateAmplitude(maxAmplitude / Short.MAX_VALUE);
    }
}
