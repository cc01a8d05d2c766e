/*
 * Stops PlayerService's shared static player once the current track plays to its end.
 */
package com.ralreno.tashuo.servers;

import android.media.MediaPlayer;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
	final PlayerService service;
	
	PlayerCompletionListener(PlayerService service){
		this.service = service;
    }

	@Override
	public void onCompletion(MediaPlayer mp) {
		service.mediaPlayer.stop();
	}
}
