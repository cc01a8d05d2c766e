/*
 * Click hooks an item view reports to its host: play, pause, delete, share and collect, each given
 * the tapped view.
 */
package com.ralreno.tashuo.Tool.f;

import android.view.View;

public interface ItemClickCallback {
	public void onPlayClick(View view);

	public void onPauseClick(View view);

	public void onDeleteClick(View view);

	public void onShareClick(View view);

	public void onCollectClick(View view);

}
