package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;

import org.xutils.common.Callback;

/**
 * Handles the upload response carrying the voice url. Result 0 stores the url and passes it to
 * publishWork. Result 116 redirects to login; any other result closes the progress and shows the
 * remark.
 */
class VoiceUrlCallback implements Callback.CommonCallback<String> {
    final MyVoiceEditorActivity activity;
    /**
     * mode is not read here; it is passed unchanged to publishWork.
     */
    final int mode;

    VoiceUrlCallback(MyVoiceEditorActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onSuccess(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.type = jsonObject.getIntValue("result");
        apiRequest.token = jsonObject.getString("remark");
        apiRequest.result = jsonObject.getString("url");
        apiRequest.timestamp = jsonObject.getLong("timestamp");

        if (apiRequest.type == 0) {
            // The url is stored on the activity before the content request, so both use the same
            // value.
            activity.uploadedUrl = apiRequest.result;
            activity.publishWork(activity.uploadedUrl, mode);
        } else if (apiRequest.type == 116) {
            Toast.makeText(activity, apiRequest.token, Toast.LENGTH_SHORT).show();
            activity.startActivity(new Intent().setClass(activity, LoginActivity.class));
            BaseApplication.getApplicationInstance().finishAllActivities();
        } else {
            activity.progressHud.dismiss();
            Toast.makeText(activity, apiRequest.token, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // No content request follows an error, so the progress indicator is dismissed here.
        activity.progressHud.dismiss();
        Log.i("MyVoiceEditorAvtivity", ex.toString());
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        Log.i("MyVoiceEditorAvtivity", cex.toString());
    }

    @Override
    public void onFinished() {
        Log.i("MyVoiceEditorAvtivity", "finsih");
    }
}
