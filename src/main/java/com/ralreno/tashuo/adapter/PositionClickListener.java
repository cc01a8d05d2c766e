/*
 * Opens FansFocusAdapter's bottom menu for the row it was made for, looking the item up by the
 * stored position when clicked.
 */
package com.ralreno.tashuo.adapter;

import android.view.View;

class PositionClickListener implements View.OnClickListener {
    final FansFocusAdapter adapter;
    final int position;

    PositionClickListener(FansFocusAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.showBottomMenu(adapter.items.get(position), position);
    }
}
