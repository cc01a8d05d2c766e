/*
 * Click handler for one fan row's follow-state label. It asks InterestApi to follow that fan's
 * user, and on success updates the stored item and restyles the same row's label in place.
 */
package com.ralreno.tashuo.adapter;

import android.view.View;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.utils.InterestApi;

/**
 * Follows back the fan on this row. The boolean returned by sendInterest decides whether anything
 * changes.
 */
class FollowBackClickListener implements View.OnClickListener {
	private final FansFocusAdapter adapter;
	/**
	 * Fixed when the listener is built, so it names the row that was bound at that time.
	 */
	private final int position;
	private final FansFocusAdapter.FanHolder holder;

	FollowBackClickListener(FansFocusAdapter adapter, int position, FansFocusAdapter.FanHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		Boolean result;
		// The result is used directly, so the click waits for sendInterest to return.
		result = InterestApi.sendInterest(adapter.items.get(position).userId, adapter.userPrefs, 0);
		// On success fans becomes 0, so the next bind shows interest_together and opens the menu
		// instead.
		if (result) {
			adapter.items.get(position).fans = 0;
			holder.focusStateTv.setText(adapter.context.getString(R.string.interest_together));
			holder.focusStateTv.setTextColor(adapter.context.getResources().getColor(R.color.item_time_word_color));
			holder.focusStateTv.setBackground(adapter.context.getResources().getDrawable(R.drawable.kings_bg_normal));
		}
	}
}
