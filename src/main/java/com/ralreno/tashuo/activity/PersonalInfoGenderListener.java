/*
 * Maps the gender radio selection onto activity.sex: male_rb gives 0 and female_rb gives 1. Any
 * other checked id, including -1 when the group is cleared, leaves sex as it was.
 */
package com.ralreno.tashuo.activity;

import android.widget.RadioGroup;

import com.ralreno.tashuo.R;

class PersonalInfoGenderListener implements RadioGroup.OnCheckedChangeListener {

    final PersonalInfoActivity activity;

    PersonalInfoGenderListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.male_rb) {
            activity.sex = 0;
        } else if (checkedId == R.id.female_rb) {
            activity.sex = 1;
        }
    }
}
