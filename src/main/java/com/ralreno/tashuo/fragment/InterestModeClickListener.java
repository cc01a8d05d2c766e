/*
 * Popup option handler in CommunityFragment's feed filter that picks the interest option. It swaps
 * the filter icon, shows interestIcon and hides selectIcon in mirror image of
 * SelectModeClickListener, then closes the popup.
 */
package com.ralreno.tashuo.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ralreno.tashuo.R;

class InterestModeClickListener implements View.OnClickListener {
    final CommunityFragment fragment;
    final ImageView interestIcon;
    final ImageView selectIcon;
    final PopupWindow popup;

    InterestModeClickListener(CommunityFragment fragment, ImageView interestIcon, ImageView selectIcon, PopupWindow popup) {
        this.fragment = fragment;
        this.interestIcon = interestIcon;
        this.selectIcon = selectIcon;
        this.popup = popup;
    }

    /**
     * Switches to interest mode, stored as interest 0, and reloads the feed from an empty list.
     */
    @Override
    public void onClick(View view) {
        fragment.selectIv.setImageResource(R.drawable.select_interest);
        interestIcon.setVisibility(View.VISIBLE);
        selectIcon.setVisibility(View.INVISIBLE);
        fragment.interest = 0;
        // The list is cleared and redrawn right away, so it shows empty until the fresh,
        // non-loadMore response fills it.
        fragment.items.clear();
        fragment.loadData(false, fragment.interest);
        fragment.refreshList();
        popup.dismiss();
    }
}
