package com.ralreno.tashuo.adapter;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ralreno.tashuo.data.UserProfile;
import com.ralreno.tashuo.utils.InterestApi;

/**
 * Unfollow action in the popup menu.
 */
class UnfollowClickListener implements View.OnClickListener {
    final FansFocusAdapter adapter;
    final UserProfile user;
    final int position;
    final PopupWindow popupWindow;
    final WindowManager.LayoutParams windowParams;

    UnfollowClickListener(FansFocusAdapter adapter, UserProfile user, int position, PopupWindow popupWindow, WindowManager.LayoutParams windowParams) {
        this.adapter = adapter;
        this.user = user;
        this.position = position;
        this.popupWindow = popupWindow;
        this.windowParams = windowParams;
    }

    @Override
    public void onClick(View v) {
        // On the "fans" list the row is marked fans = 1 only when sendInterest returns true. Other
        // lists send the request on a background thread and report through removeItemHandler.
        if (adapter.type.equals("fans")) {
            if (InterestApi.sendInterest(user.userId, adapter.userPrefs, 1)) {
                adapter.items.get(position).fans = 1;
                adapter.notifyDataSetChanged();
            }
        } else {
            new Thread(new UnfollowRequestRunnable(this)).start();
        }
        // The popup closes and the window is undimmed straight away, whatever the request's
        // outcome.
        popupWindow.dismiss();
        windowParams.alpha = 1f;
        adapter.activity.getWindow().setAttributes(windowParams);
    }
}
