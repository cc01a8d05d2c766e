/*
 * Passes every MediaPlayer error to PlayerManager.handleError and returns true. Returning true
 * tells MediaPlayer the error is handled, so the completion listener is not called afterwards.
 */
package com.ralreno.tashuo.Tool.g;

import android.media.MediaPlayer;

class ErrorListener implements MediaPlayer.OnErrorListener
{

	ErrorListener(PlayerManager player){
		this.player = player;
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		player.handleError();
		return true;
	}
	
	final PlayerManager player;
}
