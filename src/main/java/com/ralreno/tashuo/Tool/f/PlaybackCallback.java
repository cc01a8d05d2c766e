/*
 * Playback notifications: onStart, integer progress updates, then onStop.
 */
package com.ralreno.tashuo.Tool.f;

public interface PlaybackCallback {
	public void onStart();

	void onProgress(int progress);

	public void onStop();

}
