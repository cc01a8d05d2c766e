/*
 * Click handler that only dismisses the activity's popupWindow and leaves the window attributes
 * untouched.
 */
package com.ralreno.tashuo.activity;

import android.view.View;

class PersonalInfoDismissClickListener implements View.OnClickListener {

    final PersonalInfoActivity activity;

    PersonalInfoDismissClickListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();
    }
}
