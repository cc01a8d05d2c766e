/*
 * Fires ACTION_PICK on external images with the activity's PICK_PHOTO_REQUEST code, so the chosen
 * image comes back tagged with that code, then closes the activity's popupWindow.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Opens the gallery to pick a head picture; onActivityResult reads the chosen image.
 */
class PersonalInfoPickPhotoClickListener implements View.OnClickListener {

    final PersonalInfoActivity activity;

    PersonalInfoPickPhotoClickListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, activity.PICK_PHOTO_REQUEST);
        activity.popupWindow.dismiss();
    }
}
