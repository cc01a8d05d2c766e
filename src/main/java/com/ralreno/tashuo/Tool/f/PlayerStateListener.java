/*
 * Player state notifications; CompletionListener calls onStop when a file finishes playing.
 */
package com.ralreno.tashuo.Tool.f;

public interface PlayerStateListener {

	public void onStart();

	public void onPause();

	public void onStop();
}
