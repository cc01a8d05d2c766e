/*
 * Click handler in PersonalPageActivity's interest popup. It calls InterestApi.sendInterest with
 * mode 1 for the shown user and, when that reports success, sets interestState to 1 and gives
 * interestText the same state-1 color and text that PersonalPageCallback uses.
 */
package com.ralreno.tashuo.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.utils.InterestApi;

class NeedInterestClickListener implements View.OnClickListener{

    final PersonalPageActivity activity;
    final PopupWindow popup;
    final WindowManager.LayoutParams params;

    NeedInterestClickListener(PersonalPageActivity activity, PopupWindow popup, WindowManager.LayoutParams params) {
        this.activity = activity;
        this.popup = popup;
        this.params = params;
    }

    @Override
    public void onClick(View v) {
        Boolean sent = InterestApi.sendInterest(activity.userId, activity.prefs, 1);
        if (sent) {
            activity.interestState = 1;
            activity.interestText.setTextColor(activity.getResources().getColor(R.color.mainColor));
            activity.interestText.setBackground(activity.getResources().getDrawable(R.drawable.kings_bg_maincolor));
            activity.interestText.setText(activity.getString(R.string.need_interest));
        }
        // The popup closes and opacity is restored whether or not the send succeeded.
        popup.dismiss();
        // Changing alpha on the params alone has no effect; it reaches the window only through
        // setAttributes.
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);
    }
}
