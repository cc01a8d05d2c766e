/*
 * Shows a PopupWindow holding a TextView above the seek bar while the user drags. The seek bar
 * registers its own change listener. Starting a drag measures the hint and shows the popup, each
 * progress change sets the text and moves the popup if it is showing, and stopping the drag
 * dismisses it.
 */
package com.ralreno.tashuo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 拖动时在滑块上方弹出提示文字的SeekBar。提示文字由监听器给出，监听器返回null时显示进度值。
 */
public class SeekBarHint extends SeekBar {

    // 弹出框跟随滑块；其他值时固定在进度条中间
    private static final int POPUP_FOLLOW = 0;

    public interface OnProgressChangeListener {
        String onHintTextChanged(SeekBarHint seekBarHint, int progress);
    }

    private OnProgressChangeListener listener;
    private int popupStyle = POPUP_FOLLOW;
    private final TextView hintView;
    private final PopupWindow popup;

    public SeekBarHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        hintView = new TextView(context);
        hintView.setTextColor(Color.WHITE);
        hintView.setBackgroundColor(0xCC333333);
        hintView.setPadding(padding, padding / 2, padding, padding / 2);
        popup = new PopupWindow(hintView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A seek bar keeps only one change listener, so calling setOnSeekBarChangeListener from
        // outside replaces this one and the popup stops appearing.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String hint = listener != null ? listener.onHintTextChanged(SeekBarHint.this, progress) : null;
                hintView.setText(hint != null ? hint : String.valueOf(progress));
                if (popup.isShowing()) {
                    measureHint();
                    // Width and height of -1 keep the popup's current size; only its position
                    // follows the new text width and the thumb.
                    popup.update(SeekBarHint.this, hintX(), hintY(), -1, -1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                measureHint();
                popup.showAsDropDown(SeekBarHint.this, hintX(), hintY());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                popup.dismiss();
            }
        });
    }

    public void setPopupStyle(int popupStyle) {
        this.popupStyle = popupStyle;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    private void measureHint() {
        // Must run before hintX and hintY, which read the measured size. UNSPECIFIED lets the text
        // take its natural size.
        hintView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    private int hintX() {
        if (popupStyle == POPUP_FOLLOW) {
            // Thumb bounds are relative to the padded track, so the padding is added back. For
            // example, paddingLeft 20, thumbOffset 10 and thumb center 110 give x 120, so a 60 px
            // wide hint starts at 90.
            int thumbX = getPaddingLeft() - getThumbOffset() + getThumb().getBounds().centerX();
            return thumbX - hintView.getMeasuredWidth() / 2;
        }
        return (getWidth() - hintView.getMeasuredWidth()) / 2;
    }

    // showAsDropDown从进度条底部算起，向上移过进度条和提示框的高度
    private int hintY() {
        return -(getHeight() + hintView.getMeasuredHeight());
    }
}
