/*
 * On a click, puts a fixed number on the clipboard and then asks, in a CustomDialog, whether to
 * switch to QQ. The dialog's confirm button goes to OpenQqDialogListener and its cancel button to
 * CancelQqDialogListener, and both get this listener so they can reach the same FeedbackActivity.
 */
package com.ralreno.tashuo.activity;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.widget.CustomDialog;

/**
 * 复制qq事件
 */
class CopyQqClickListener implements View.OnClickListener {
    final FeedbackActivity activity;

    CopyQqClickListener(final FeedbackActivity feedbackActivity) {
        activity = feedbackActivity;
    }

    @Override
    public void onClick(final View v) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is a constant in the code, not read from any view, so changing it means
        // editing this call.
        cmb.setText("123456789");
        // 自定义对话框
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.turn2qq));
        builder.setPositiveButton(R.string.makesure, new OpenQqDialogListener(this));
        builder.setNegativeButton(R.string.canlcle, new CancelQqDialogListener(this));
        builder.create().show();
    }
}
