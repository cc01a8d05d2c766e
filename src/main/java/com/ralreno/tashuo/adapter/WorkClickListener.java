package com.ralreno.tashuo.adapter;

import android.view.View;

import com.ralreno.tashuo.data.FeedItem;
import com.ralreno.tashuo.utils.AccountUtils;

class WorkClickListener implements View.OnClickListener {

    final FeedItem item;
    final CommentAdapter adapter;

    WorkClickListener(CommentAdapter adapter, FeedItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Requests the work only when AccountUtils.isFastDoubleClick() returns false. Otherwise the click
        // does nothing.
        if (!AccountUtils.isFastDoubleClick()) {
            adapter.loadWork(item.workId);
        }
    }
}
