/*
 * Has the same start, progress and stop shape as PlaybackCallback, but as a separate type.
 */
package com.ralreno.tashuo.Tool.f;

public interface PlaybackListener {
	// 开始播放录音
	void onStart();

	// 播放录音进度回调
	void onProgress(int progress);

	// 结束播放录音
	void onStop();
}
