/*
 * Fills MySpaceFragment's profile header from a user-info response. On result code 0, onSuccess
 * reads a nested object, found under UserPreferences.PREF_NAME, into a UserPreferences bean. It
 * then copies the counts, avatar, name, sign, city and gender icon into the fragment's views. When
 * the request fails, onError draws the same views from the fragment's stored preferences. Nonzero
 * codes change nothing, and neither path writes preferences back.
 */
package com.ralreno.tashuo.fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.ApiRequest;
import com.ralreno.tashuo.data.UserPreferences;

import org.xutils.common.Callback;
import org.xutils.x;

class MySpaceCallback implements Callback.CommonCallback<String> {
    final MySpaceFragment fragment;

    MySpaceCallback(MySpaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String resultString) {
        ApiRequest request = new ApiRequest();
        JSONObject jsonObject = JSON.parseObject(resultString);
        request.param = jsonObject.getString("method");
        request.type = jsonObject.getIntValue("result");
        request.token = jsonObject.getString("remark");
        request.timestamp = jsonObject.getLong("timestamp");
        if (request.type == 0) {
            // The profile object uses the same KEY_ constants as the stored preferences, so
            // onSuccess and onError read fields by the same names.
            JSONObject dataObject = jsonObject.getJSONObject(UserPreferences.PREF_NAME);
            UserPreferences bean = new UserPreferences();
            bean.userId = dataObject.getIntValue(UserPreferences.KEY_USER_ID);
            bean.smallHead = dataObject.getString(UserPreferences.KEY_SMALL_HEAD);
            bean.head = dataObject.getString(UserPreferences.KEY_HEAD);
            bean.gender = dataObject.getIntValue(UserPreferences.KEY_GENDER);
            bean.fansCount = dataObject.getIntValue(UserPreferences.KEY_FANS);
            bean.interestedCount = dataObject.getIntValue(UserPreferences.KEY_INTEREST);
            bean.nickName = dataObject.getString(UserPreferences.KEY_NICK_NAME);
            bean.sign = dataObject.getString(UserPreferences.KEY_SIGN);
            //赋值
            fragment.fansCountView.setText(bean.fansCount + "");
            // Both counts are concatenated with an empty string first, because TextView.setText
            // with a plain int would treat it as a string resource id.
            fragment.interestView.setText(bean.interestedCount + "");
            x.image().bind(fragment.headView, bean.smallHead, fragment.imageOptions);
            fragment.nameView.setText(bean.nickName);
            fragment.signView.setText(bean.sign);
            // City goes straight from the response to its view and is not kept on the bean.
            fragment.cityView.setText(dataObject.getString(UserPreferences.KEY_LOCATED));
            // Gender below 1, including negatives, shows the male icon; 1 and above show the
            // female icon.
            if (bean.gender < 1) {
                fragment.sexView.setImageResource(R.drawable.male);
            } else {
                fragment.sexView.setImageResource(R.drawable.female);
            }
        }
    }

    /**
     * When the request fails, every view is filled from preferences. Missing values fall back to
     * an empty name and city, the default_sign string, and zero counts.
     */
    @Override
    public void onError(Throwable throwable, boolean b) {
        fragment.nameView.setText(fragment.preferences.getString(UserPreferences.KEY_NICK_NAME, ""));
        fragment.signView.setText(fragment.preferences.getString(UserPreferences.KEY_SIGN, fragment.activity.getString(R.string.default_sign)));
        fragment.cityView.setText(fragment.preferences.getString(UserPreferences.KEY_LOCATED, ""));
        fragment.interestView.setText(fragment.preferences.getInt(UserPreferences.KEY_INTEREST, 0) + "");
        fragment.fansCountView.setText(fragment.preferences.getInt(UserPreferences.KEY_FANS, 0) + "");
        // A missing gender defaults to 0 and so takes the male branch, matching onSuccess.
        if (fragment.preferences.getInt(UserPreferences.KEY_GENDER, 0) < 1) {
            fragment.sexView.setImageResource(R.drawable.male);
        } else {
            fragment.sexView.setImageResource(R.drawable.female);
        }
        // Passing "null" as the default makes a missing avatar and one stored as the text "null"
        // the same case; both bind the view with no address.
        if (fragment.preferences.getString(UserPreferences.KEY_SMALL_HEAD, "null").equals("null")) {
            x.image().bind(fragment.headView, "", fragment.imageOptions);
        } else {
            x.image().bind(fragment.headView, fragment.preferences.getString(UserPreferences.KEY_SMALL_HEAD, ""), fragment.imageOptions);
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException e) {
    }

    @Override
    public void onFinished() {
    }
}
