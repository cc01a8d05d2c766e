/*
 * Pages through a fixed list of prebuilt views; each page's key object is its view, so
 * isViewFromObject is an identity check.
 */
package com.ralreno.tashuo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 新功能引导页的适配器，每页是一个已经加载好的 View。
 */
public class GuidePagerAdapter extends PagerAdapter {
    private List<View> views;

    public GuidePagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can be added only while it has no parent, so destroyItem must remove it before
        // the same page is shown again.
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }
}
