/*
 * Recorder callbacks for MyVoiceFragment. Only onProgress acts: it posts each reported peak in a
 * WaveformUpdateRunnable to the static waveformView. The other stages are ignored.
 */
package com.ralreno.tashuo.fragment;

import com.ralreno.tashuo.Tool.f.RecorderListener;

/**
 * 配乐录音的监听：录音线程报告的音量交给波形图显示。
 */
class MyVoiceStateListener implements RecorderListener {
    final MyVoiceFragment fragment;

    MyVoiceStateListener(MyVoiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
    }

    /**
     * Called on the recording thread, so the waveform is updated on the view's own queue.
     */
    @Override
    public void onProgress(int max, long millis) {
        // The int peak is widened to the runnable's float, and millis is not used.
        MyVoiceFragment.waveformView.post(new WaveformUpdateRunnable(fragment, max));
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onStop() {
    }
}
