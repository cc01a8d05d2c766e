/*
 * Handles the version-check reply. On result 0 it records in the "systeminfo" preferences whether
 * a newer version exists and, if one does, shows MainActivity's new-version dialog. Any other
 * result toasts the server remark, and errors, cancellation and completion are ignored.
 */
package com.ralreno.tashuo.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.data.ApiRequest;

import org.xutils.common.Callback;

class VersionCheckCallback implements Callback.CommonCallback<String> {

    final MainActivity activity;

    VersionCheckCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onSuccess(String s) {
        JSONObject jsonObject = JSON.parseObject(s);
        ApiRequest request = new ApiRequest();
        request.param = jsonObject.getString("method");
        request.type = jsonObject.getIntValue("result");
        request.token = jsonObject.getString("remark");
        request.timestamp = jsonObject.getLong("timestamp");
        if (request.type == 0) {
            SharedPreferences systeminfo = activity.getSharedPreferences("systeminfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = systeminfo.edit();
            JSONArray array = jsonObject.getJSONArray("data");
            // An empty data array means no update, so new_ver is saved as false; one or more
            // entries save true instead.
            if (array.size() == 0) {
                editor.putBoolean("new_ver", false);
                editor.apply();
            }
            if (array.size() > 0) {
                editor.putBoolean("new_ver", true);
                editor.apply();
                // Only the first array entry is read. For data [{"version":"A","note":"B"}, ...],
                // showNewVersionDialog receives "A" and "B", and any later entries are ignored.
                JSONObject jobj = array.getJSONObject(0);
                String version = jobj.getString("version");
                String note = jobj.getString("note");
                activity.showNewVersionDialog(version, note);
            }
        } else {
            Toast.makeText(activity, request.token, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(Callback.CancelledException e) {

    }

    @Override
    public void onFinished() {

    }
}
