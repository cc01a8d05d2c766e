/*
 * Opens FansFocusAdapter's bottom menu for followed rows on the non-fans list. It looks the item
 * up by the captured position at click time.
 */
package com.ralreno.tashuo.adapter;

import android.view.View;

class ShowMenuFromFocusListener implements View.OnClickListener {
	private final FansFocusAdapter adapter;
	private final int position;

	ShowMenuFromFocusListener(FansFocusAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		adapter.showBottomMenu(adapter.items.get(position), position);
	}
}
