/*
 * Recolors the text of VoiceEndActivity's graduateCheckBox when a checked state changes: checked
 * uses R.color.mainColor and unchecked uses R.color.forget_pwd_register. It always colors that
 * box, not buttonView.
 */
package com.ralreno.tashuo.activity;

import android.widget.CompoundButton;

import com.ralreno.tashuo.R;

class VoiceEndCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final VoiceEndActivity activity;

    VoiceEndCheckedListener(VoiceEndActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
        {
            activity.graduateCheckBox.setTextColor(activity.getResources().getColor(R.color.mainColor));
        }
        else
        {
            activity.graduateCheckBox.setTextColor(activity.getResources().getColor(R.color.forget_pwd_register));
        }
    }

}
