package com.ralreno.tashuo.activity;

import android.view.View;

import com.ralreno.tashuo.R;

class TitleBarClickListener implements View.OnClickListener {

    final TitleBarActivity activity;

    TitleBarClickListener(TitleBarActivity activity) {
        this.activity = activity;
    }

    /**
     * The back and left buttons both call onLeftButtonClick, and the right and right-blue buttons
     * both call onRightButtonClick. Other ids are ignored.
     */
    @Override
    public void onClick (View view) {
        switch (view.getId()) {
            case R.id.title_bar_btn_back:
                activity.onLeftButtonClick();
                break;
            case R.id.title_left_btn:
                activity.onLeftButtonClick();
                break;
            case R.id.title_right_btn:
                activity.onRightButtonClick();
                break;
            case R.id.title_right_blue_btn:
                activity.onRightButtonClick();
                break;
            default:
                break;
        }
    }
}
