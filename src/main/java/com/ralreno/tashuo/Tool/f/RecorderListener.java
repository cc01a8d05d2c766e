/*
 * Recording lifecycle callbacks, handed to RecorderManager through RecordingFacade.startRecording.
 */
package com.ralreno.tashuo.Tool.f;

public interface RecorderListener {

	// 开始录音
	void onStart();

	// 获取录音时间和最大值
	void onProgress(int max, long millis);

	// 暂停录音
	void onPause();

	// 继续上次暂停录音
	void onResume();

	void onFinish();

    void onError();

	void onStop();
}
