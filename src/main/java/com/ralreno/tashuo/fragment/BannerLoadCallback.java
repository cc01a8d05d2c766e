/*
 * Fetches banner data for the recommend fragment and then builds its header. onSuccess turns a
 * result-0 reply into BannerItem entries in fragment.banners. onFinished reads that list to make
 * one indicator dot and one image per entry, attaches the header and the list adapter, and starts
 * the rotation timer.
 */
package com.ralreno.tashuo.fragment;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.adapter.HeadViewPageAdapter;
import com.ralreno.tashuo.adapter.MainItemAdapter;
import com.ralreno.tashuo.data.ApiRequest;
import com.ralreno.tashuo.data.BannerItem;

import org.xutils.common.Callback;
import org.xutils.x;

class BannerLoadCallback implements Callback.CommonCallback<String> {
    final RecommendFragment fragment;
    BannerLoadCallback(RecommendFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onSuccess(String result) {
        JSONObject object = JSON.parseObject(result);
        ApiRequest request = new ApiRequest();
        request.param = object.getString("method");
        request.type = object.getIntValue("result");
        request.token = object.getString("remark");
        request.timestamp = object.getLong("timestamp");
        // Any result other than 0 adds no banners, and onFinished still attaches the header and
        // adapters, with no dots or images.
        if (request.type == 0) {
            JSONArray jsonArray = object.getJSONArray("data");
            for (int i = 0; i < jsonArray.size(); i++) {
                BannerItem item = new BannerItem();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                item.sort = jsonObject.getLong("sort");
                item.url = jsonObject.getString("url");
                item.type = jsonObject.getIntValue("type");
                item.link = jsonObject.getString("link");
                item.topic = jsonObject.getString("topic");
                // Entries are appended, so any banners already in the list stay in front of the
                // new ones.
                fragment.banners.add(item);
            }
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {
        // This runs after success, error or cancel alike. For 3 loaded banners it builds 3 dots
        // and 3 images.
        fragment.indicatorDots = new ImageView[fragment.banners.size()];
        for (int i = 0; i < fragment.indicatorDots.length; i++) {
            ImageView view = new ImageView(fragment.activity);
            view.setLayoutParams(new LinearLayout.LayoutParams(10,10));
            fragment.indicatorDots[i] = view;
            // Only the first dot gets splash_circle3, and every other dot gets splash_circle2.
            if (i == 0) {
                fragment.indicatorDots[i].setBackgroundResource(R.drawable.splash_circle3);
            } else {
                fragment.indicatorDots[i].setBackgroundResource(R.drawable.splash_circle2);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            // addView applies these wrap-content params with 5-pixel side margins in place of the
            // 10x10 params set on the dot above.
            fragment.indicatorGroup.addView(view, layoutParams);
        }

        fragment.bannerImages = new ImageView[fragment.banners.size()];
        for (int i = 0; i < fragment.bannerImages.length; i++) {
            ImageView iv = new ImageView(fragment.activity);
            fragment.bannerImages[i] = iv;
            // Each image is bound to its banner's url with the fragment's image options, so index
            // i of bannerImages matches index i of banners.
            x.image().bind(iv, fragment.banners.get(i).url, fragment.imageOptions);
        }
        fragment.listView.addHeaderView(fragment.headerView);
        fragment.bannerPager.setAdapter(new HeadViewPageAdapter(fragment.bannerImages, fragment.banners, fragment.activity));
        fragment.adapter = new MainItemAdapter(fragment.activity, fragment.items, 0);
        // The list adapter wraps fragment.items. The timer below first fires after 5000 ms and
        // then every 6000 ms.
        fragment.listView.setAdapter(fragment.adapter);

        // 设置定时器，自动切换广告牌
        fragment.bannerTimer.schedule(new BannerRotateTask(this), 5000, 6000);
    }
}
