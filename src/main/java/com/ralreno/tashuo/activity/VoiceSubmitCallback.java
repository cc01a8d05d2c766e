/*
 * Completes the publish step for MyVoiceEditorActivity. The mode fixed at construction decides
 * which MainActivity page a successful reply opens. postButton and saveNoteButton are re-enabled
 * on success and again in onFinished. The progress HUD is closed on transport errors and on
 * unrecognised result codes.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;
import com.ralreno.tashuo.utils.FileUtils;

import org.xutils.common.Callback;

/**
 * Handles the content submit. Result 0 deletes the composed file, re-enables post and save, and
 * returns to MainActivity with a "type" extra. Result 116 redirects to login; any other result
 * closes the progress and shows the remark.
 */
class VoiceSubmitCallback implements Callback.CommonCallback<String> {
    final MyVoiceEditorActivity activity;
    /**
     * Set by the caller and read only when the result is 0.
     */
    final int mode;

    VoiceSubmitCallback(MyVoiceEditorActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onSuccess(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.param = jsonObject.getString("method");
        apiRequest.type = jsonObject.getIntValue("result");
        apiRequest.token = jsonObject.getString("remark");
        apiRequest.timestamp = jsonObject.getLong("timestamp");

        if (apiRequest.type == 0) {
            // The composed file is deleted only after the server accepts the submit, so after a
            // failed attempt it is still on disk.
            FileUtils.deleteFile(activity.composedFilePath);
            activity.postButton.setEnabled(true);
            activity.saveNoteButton.setEnabled(true);

            // Both branches show the remark and finish the editor, and only the type extra
            // differs. For example, mode 0 gives type 3 and mode 2 gives type 1.
            if (mode == 0) {
                Toast.makeText(activity, apiRequest.token, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("type", 3);
                intent.setClass(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            } else {
                Toast.makeText(activity, apiRequest.token, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("type", 1);
                intent.setClass(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        } else if (apiRequest.type == 116) {
            Toast.makeText(activity, apiRequest.token, Toast.LENGTH_SHORT).show();
            activity.startActivity(new Intent().setClass(activity, LoginActivity.class));
            BaseApplication.getApplicationInstance().finishAllActivities();
        } else {
            // progressHud is dismissed only here and in onError. On results 0 and 116, the editor
            // or all activities are finished instead.
            activity.progressHud.dismiss();
            Toast.makeText(activity, apiRequest.token, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // A transport failure is logged, the progress is hidden, and a system-busy toast is shown.
        Log.i("MyVoiceEditorAvtivity", ex.toString());
        activity.progressHud.dismiss();
        Toast.makeText(activity, R.string.system_busy, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {
        // onFinished runs after success, error or cancellation, so the buttons come back on
        // whichever path was taken.
        activity.postButton.setEnabled(true);
        activity.saveNoteButton.setEnabled(true);
    }
}
