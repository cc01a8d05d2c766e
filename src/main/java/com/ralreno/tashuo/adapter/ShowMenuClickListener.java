package com.ralreno.tashuo.adapter;

import android.view.View;

/**
 * Fan rows that are followed back open the bottom menu for the item at the captured position.
 */
class ShowMenuClickListener implements View.OnClickListener {
	private final FansFocusAdapter adapter;
	private final int position;

	ShowMenuClickListener(FansFocusAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		adapter.showBottomMenu(adapter.items.get(position), position);
	}
}
