/*
 * Supplies the four main tabs to a ViewPager. Titles come from titleResIds, whose length sets the
 * page count. getItem builds a new fragment for positions 0 to 3 and records it by position.
 * destroyItem has an empty body, so the superclass never detaches a page once it exists.
 * clearFragments removes the recorded fragments in a single committed transaction.
 */
package com.ralreno.tashuo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.fragment.BaseFragment;
import com.ralreno.tashuo.fragment.CommunityFragment;
import com.ralreno.tashuo.fragment.MySpaceFragment;
import com.ralreno.tashuo.fragment.MyVoiceFragment;
import com.ralreno.tashuo.fragment.RecommendFragment;

import java.util.HashMap;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private final int[] titleResIds;
    private Context context;
    private FragmentManager fragmentManager;
    private HashMap<Integer, Fragment> fragments;

    public MainPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.titleResIds = new int[]{
                R.string.recommended,
                R.string.guangchang,
                R.string.woshuo,
                R.string.xiaowo
        };
        this.fragmentManager = fragmentManager;
        this.context = context;
        this.fragments = new HashMap<>();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(titleResIds[position]);
    }

    @Override
    public int getCount() {
        return titleResIds.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null for a position outside 0 to 3; getCount keeps the pager within that range.
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = RecommendFragment.newInstance();
                break;
            case 1:
                fragment = CommunityFragment.newInstance();
                break;
            case 2:
                fragment = MyVoiceFragment.newInstance();
                break;
            case 3:
                fragment = MySpaceFragment.newInstance();
                break;

        }
        // Replaces any fragment recorded earlier for the same position.
        fragments.put(position, fragment);
        return fragment;

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    public void clearFragments() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Looks up keys 0 up to size minus one, so it expects the recorded positions to start at 0
        // with no gaps.
        for (int i = 0; i < fragments.size(); i++) {
            ft.remove(fragments.get(i));
        }
        ft.commit();
    }
}
