/*
 * Scales a volume by 1/800 onto the static waveform view; for example, a volume of 400 draws
 * amplitude 0.5.
 */
package com.ralreno.tashuo.fragment;

class VolumeRunnable implements Runnable {
    final MyVoiceFragment fragment;
    final float volume;

    VolumeRunnable(MyVoiceFragment fragment, float volume) {
        this.fragment = fragment;
        this.volume = volume;
    }

    @Override
    public void run() {
        MyVoiceFragment.waveformView.updateAmplitude(volume / 800.0f);
    }
}
