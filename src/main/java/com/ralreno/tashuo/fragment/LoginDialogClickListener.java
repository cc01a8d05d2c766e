/*
 * Dialog button handler that dismisses the dialog, opens LoginActivity from MyVoiceFragment, and
 * finishes the hosting activity so that pressing back cannot return to it.
 */
package com.ralreno.tashuo.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralreno.tashuo.activity.LoginActivity;

class LoginDialogClickListener implements DialogInterface.OnClickListener {
    final MyVoiceFragment fragment;

    LoginDialogClickListener(MyVoiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.startActivity(new Intent().setClass(fragment.activity,
                LoginActivity.class));
        fragment.activity.finish();
    }
}
