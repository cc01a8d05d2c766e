/*
 * Click handler that launches the camera capture intent with its output file set to picDir plus a
 * name built from the current time. It stores that time string in activity.timeStamp, starts the
 * capture for TAKE_PHOTO_REQUEST and closes the picker popup.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.ralreno.tashuo.utils.ImageUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

class PersonalInfoCameraClickListener implements View.OnClickListener {

    final PersonalInfoActivity activity;

    PersonalInfoCameraClickListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        activity.timeStamp= ImageUtils.formatTimestamp(date);
        // The name is IMG_ followed by the formatted time and .png, so two captures within the
        // same formatted time get the same file name.
        String fileName = "IMG_" + activity.timeStamp+ ".png"; //照片命名
        String path = activity.picDir;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera app writes the full image to this file rather than
        // returning a thumbnail in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path, fileName)));
        intent.putExtra("fileName", fileName);
        activity.startActivityForResult(intent, activity.TAKE_PHOTO_REQUEST);
        activity.popupWindow.dismiss();
    }
}
