/*
 * Receives unfollow results for FansFocusAdapter. On success it removes the row at the position
 * carried in the message and refreshes the list.
 */
package com.ralreno.tashuo.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class RemoveItemHandler extends Handler {
	private final FansFocusAdapter adapter;

	RemoveItemHandler(FansFocusAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle data = msg.getData();
		// getBoolean yields false when "value" is missing, so such a message removes nothing.
		Boolean value = data.getBoolean("value");
		int position = data.getInt("id");
		if (value) {
			//成功则删除该item且更新
			adapter.items.remove(position);
			adapter.notifyDataSetChanged();
		}
	}
}
