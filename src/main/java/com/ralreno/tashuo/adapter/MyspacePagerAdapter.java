/*
 * Provides the four personal-space tabs (ProductFragment, InfosFragment, CollectionFragment and
 * NoteFragment) to a ViewPager. The title resource array sets both the labels and the count of 4.
 * Every getItem call builds a new fragment and records it under its position. Because destroyItem
 * has an empty body, fragments are never detached while paging. clearFragments removes the
 * recorded fragments in a single committed transaction.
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
import com.ralreno.tashuo.fragment.CollectionFragment;
import com.ralreno.tashuo.fragment.InfosFragment;
import com.ralreno.tashuo.fragment.NoteFragment;
import com.ralreno.tashuo.fragment.ProductFragment;

import java.util.HashMap;

public class MyspacePagerAdapter extends FragmentPagerAdapter {
    private boolean flag = false;
    private final int[] titleResIds;
    private Context context;
    private FragmentManager fragmentManager;
    private HashMap<Integer, Fragment> fragments;

    public MyspacePagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.titleResIds = new int[]{
                R.string.product,
                R.string.dynamics,
                R.string.collection,
                R.string.note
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
        // Remains null for a position outside 0 to 3; the pager never asks for one because
        // getCount is 4.
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = ProductFragment.newInstance();
                break;
            case 1:
                fragment = InfosFragment.newInstance();
                break;
            case 2:
                fragment = CollectionFragment.newInstance();
                break;
            case 3:
                fragment = NoteFragment.newInstance();
                break;
        }
        // Overwrites the map entry if the same position is built again.
        fragments.put(position, fragment);
        return fragment;

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    public void clearFragments() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Walks keys 0 up to size minus one, so it expects the stored positions to start at 0 with
        // no gaps.
        for (int i = 0; i < fragments.size(); i++) {
            ft.remove(fragments.get(i));
        }
        ft.commit();
    }
}
