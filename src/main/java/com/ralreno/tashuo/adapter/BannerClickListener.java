/*
 * Opens WebViewActivity for a tapped banner page and passes the matching BannerItem as the
 * serializable "recommend" extra; HeadViewPageAdapter makes one of these for each page it creates,
 * using the raw pager position.
 */
package com.ralreno.tashuo.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreno.tashuo.activity.WebViewActivity;

class BannerClickListener implements View.OnClickListener {
    final HeadViewPageAdapter adapter;
    /**
     * Unwrapped pager position, which can be far larger than the banner count.
     */
    final int position;

    BannerClickListener(HeadViewPageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // the pager position grows past the list, so wrap it like the image index
        bundle.putSerializable("recommend", adapter.banners.get(position % adapter.banners.size()));
        intent.putExtras(bundle);
        adapter.context.startActivity(intent.setClass(adapter.context, WebViewActivity.class));
    }
}
