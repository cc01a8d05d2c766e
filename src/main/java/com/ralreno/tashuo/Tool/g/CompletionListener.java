/*
 * When MediaPlayer reports that playback has ended, calls onStop on the PlayerManager's
 * stateListener if one is set, then sets player.currentPath to null. It reads PlayerManager's
 * package-level fields directly.
 */
package com.ralreno.tashuo.Tool.g;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {

	CompletionListener(PlayerManager player) {
		this.player = player;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (player.stateListener != null) {
			player.stateListener.onStop();
		}
		player.currentPath = null;
	}

	final PlayerManager player;
}
