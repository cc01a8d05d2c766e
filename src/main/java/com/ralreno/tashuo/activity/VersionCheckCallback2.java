/*
 * Handles the version check reply for SettingActivity. Result 0 toasts is_new_version when the
 * data array is empty and have_new_version when it has entries. Any other result toasts the
 * remark.
 */
package com.ralreno.tashuo.activity;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.ApiRequest;

import org.xutils.common.Callback;

class VersionCheckCallback2 implements Callback.CommonCallback<String> {

    final SettingActivity activity;

    VersionCheckCallback2(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        JSONObject jo = JSON.parseObject(result);
        ApiRequest request = new ApiRequest();
        request.param = jo.getString("method");
        request.type = jo.getIntValue("result");
        request.token = jo.getString("remark");
        request.timestamp = jo.getLong("timestamp");
        if (request.type == 0) {
            JSONArray versions = jo.getJSONArray("data");
            // The two size checks are exclusive, so exactly one of the two toasts appears. For
            // example, size 0 shows is_new_version and size 2 shows have_new_version.
            if (versions.size() == 0) {
                Toast.makeText(activity, R.string.is_new_version, Toast.LENGTH_SHORT).show();
            }
            if (versions.size() > 0) {
                Toast.makeText(activity, R.string.have_new_version, Toast.LENGTH_SHORT).show();
            }
            for (int i = 0; i < versions.size(); i++) {
            }
        } else {
            // For non-zero results the server's remark is the toast text.
            Toast.makeText(activity, request.token, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onFinished() {
    }
}
