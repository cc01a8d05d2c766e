/*
 * Builds a progress dialog in code: a vertical layout with a spinner above a message. The message
 * replays the given animation resource each time the dialog starts.
 */
package com.ralreno.tashuo.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈和提示文字，显示时提示文字播放传入的动画
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;
    private final int animRes;

    public LoadingDialog(Context context, String message, int animRes) {
        super(context);
        this.animRes = animRes;
        // This has to come before setContentView below, because window features can only be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside leave the dialog open, but the back key can still cancel it, since a
        // Dialog stays cancelable by default.
        setCanceledOnTouchOutside(false);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));

        messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setPadding(0, padding / 2, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every show(), so the animation restarts each time. animRes must name an
        // animation resource, or loading it throws.
        messageView.startAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
    }
}
