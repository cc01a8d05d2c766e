/*
 * Long-click handler that makes the given TextView visible and returns true, consuming the long
 * press so no ordinary click follows it.
 */
package com.ralreno.tashuo.activity;

import android.view.View;
import android.widget.TextView;

class PersonalPageLongClickListener implements View.OnLongClickListener {

    final PersonalPageActivity activity;
    final TextView textView;

    PersonalPageLongClickListener(PersonalPageActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public boolean onLongClick(View v) {
        textView.setVisibility(View.VISIBLE);
        return true;
    }
}
