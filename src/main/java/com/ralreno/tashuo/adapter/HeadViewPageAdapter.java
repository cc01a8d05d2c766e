/*
 * Pager adapter for an endlessly scrolling banner. It reports Integer.MAX_VALUE pages and maps
 * each position onto the fixed ImageView array by position modulo its length, so page 7 with 3
 * images shows images[1]. Each page gets a BannerClickListener that holds its raw position. When
 * the array is empty, a net_error placeholder is shown instead.
 */
package com.ralreno.tashuo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.BannerItem;

import java.util.ArrayList;

public class HeadViewPageAdapter extends PagerAdapter {
    private ImageView[] images;
    Context context;
    ArrayList<BannerItem> banners;

    public HeadViewPageAdapter(ImageView[] images, ArrayList<BannerItem> banners,Context context) {
        super();
        this.images = images;
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        // An effectively endless count lets the user keep swiping, and real content repeats every
        // images.length pages.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Only a placeholder is made for its page; the banner images stay in the pager.
        if (images.length == 0) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        // With an empty array the modulo divides by zero, and the ArithmeticException is swallowed
        // here so the placeholder branch below can run. Adding an image that already sits in the
        // pager also throws, and that exception is absorbed the same way.
        try {
            ((ViewPager) container).addView(images[position % images.length], 0);
            images[position % images.length].setOnClickListener(new BannerClickListener(this, position));
        } catch (Exception e) {
        }
        ImageView iv;
        if (images.length == 0) {
            iv = new ImageView(context);
            iv.setImageResource(R.drawable.net_error);
            ((ViewPager) container).addView(iv, 0);
        } else {
            iv = images[position % images.length];
        }

        return iv;
    }
}
