/*
 * Once MediaPlayer finishes preparing, starts playback through PlayerManager.startPlayback; all
 * player state stays in PlayerManager.
 */
package com.ralreno.tashuo.Tool.g;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener
{

	PreparedListener(PlayerManager player){
		this.player = player;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		player.startPlayback();
	}
	
	final PlayerManager player;
}
