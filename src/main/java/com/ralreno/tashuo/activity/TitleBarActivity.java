/*
 * Gives every subclass a shared title bar. setContentView puts in the bar's frame, inflates the
 * subclass layout into its content area and wires all four bar buttons to one
 * TitleBarClickListener. Subclasses call setContentView first; setLeftButtons, setRightButtons and
 * showTitle find their views in that frame, so they only work after it.
 */
package com.ralreno.tashuo.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ralreno.tashuo.R;

/**
 * 带标题栏的界面：子类的布局放在标题栏下面。返回键和左按钮调用 onLeftButtonClick，右按钮调用 onRightButtonClick。
 */
public class TitleBarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the window's own title, which has to happen before any content is set;
        // subclasses set theirs only after super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_title_bar);
        // Passing the container as root attaches the subclass layout beneath the bar.
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.title_bar_content));
        TitleBarClickListener listener = new TitleBarClickListener(this);
        findViewById(R.id.title_bar_btn_back).setOnClickListener(listener);
        findViewById(R.id.title_left_btn).setOnClickListener(listener);
        findViewById(R.id.title_right_btn).setOnClickListener(listener);
        findViewById(R.id.title_right_blue_btn).setOnClickListener(listener);
    }

    /**
     * 左边文字按钮、返回按钮是否显示，textRes 是文字按钮的文字
     */
    public void setLeftButtons(boolean showText, boolean showBack, int textRes) {
        showButton(R.id.title_left_btn, showText, textRes);
        findViewById(R.id.title_bar_btn_back).setVisibility(showBack ? View.VISIBLE : View.GONE);
    }

    /**
     * 右边文字按钮、蓝色按钮是否显示，textRes 是显示的按钮的文字
     */
    public void setRightButtons(boolean showText, boolean showBlue, int textRes) {
        showButton(R.id.title_right_btn, showText, textRes);
        // Both right buttons share textRes, so showing both gives them the same text.
        showButton(R.id.title_right_blue_btn, showBlue, textRes);
    }

    private void showButton(int id, boolean show, int textRes) {
        TextView button = (TextView) findViewById(id);
        button.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            button.setText(textRes);
        }
    }

    public void showTitle(boolean show, String title) {
        TextView titleTv = (TextView) findViewById(R.id.title_bar_title);
        titleTv.setVisibility(show ? View.VISIBLE : View.GONE);
        // The text is set even while hidden, so a later change of visibility shows it without
        // another call.
        titleTv.setText(title);
    }

    public void showTitleRes(boolean show, int titleRes) {
        showTitle(show, getString(titleRes));
    }

    /**
     * 返回键、左按钮
     */
    public void onLeftButtonClick() {
        onBackPressed();
    }

    /**
     * 右按钮
     */
    public void onRightButtonClick() {
    }
}
