/*
 * Confirm action of the QQ prompt. It dismisses the dialog and launches the QQ app through its
 * package's launch intent, and reaches the FeedbackActivity through the CopyQqClickListener that
 * built the dialog.
 */
package com.ralreno.tashuo.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 打开QQ
 */
class OpenQqDialogListener implements DialogInterface.OnClickListener {
    final CopyQqClickListener parent;

    OpenQqDialogListener(final CopyQqClickListener copyQqClickListener) {
        this.parent = copyQqClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first, so it closes even when QQ cannot be launched.
        dialog.dismiss();
        Intent launchIntent = parent.activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
        // 未安装QQ时没有启动Intent
        if (launchIntent != null) {
            parent.activity.startActivity(launchIntent);
        }
    }
}
