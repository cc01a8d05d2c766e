package com.ralreno.tashuo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.activity.FansAndFocusActivity;
import com.ralreno.tashuo.data.UserPreferences;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 小窝 页面：登录用户的资料头部
 */
public class MySpaceFragment extends BaseNewTabFragment implements View.OnClickListener {
    ImageView headView, sexView;
    TextView nameView, signView, cityView, fansCountView, interestView;
    SharedPreferences preferences;
    final ImageOptions imageOptions = new ImageOptions.Builder().setLoadingDrawableId(R.drawable.female_head)
            .setFailureDrawableId(R.drawable.female_head).setUseMemCache(true)
            .setCircular(true).setIgnoreGif(false).build();

    public static BaseFragment newInstance() {
        return new MySpaceFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headView = (ImageView) activity.findViewById(R.id.myspace_head_iv);
        sexView = (ImageView) activity.findViewById(R.id.myspace_sex_iv);
        nameView = (TextView) activity.findViewById(R.id.myspace_name_tv);
        signView = (TextView) activity.findViewById(R.id.myspace_sign_tv);
        cityView = (TextView) activity.findViewById(R.id.myspace_city_tv);
        fansCountView = (TextView) activity.findViewById(R.id.myspace_fans_tv);
        interestView = (TextView) activity.findViewById(R.id.myspace_interest_tv);
        preferences = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        activity.findViewById(R.id.myspace_setting_tv).setOnClickListener(new MySpaceSettingClickListener(activity));
        fansCountView.setOnClickListener(this);
        interestView.setOnClickListener(this);
    }

    /**
     * The fans count opens the list of fans, the interest count the list of followed users; the
     * list's type is the key of the count.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, FansAndFocusActivity.class);
        intent.putExtra("type", v == fansCountView ? UserPreferences.KEY_FANS : UserPreferences.KEY_INTEREST);
        startActivity(intent);
    }

    /**
     * Reloads the profile every time the page comes back, so changes made on other screens show.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadProfile();
    }

    /**
     * The profile is loaded in onResume; showing the tab loads nothing more.
     */
    @Override
    protected void loadData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_myspace;
    }

    private void loadProfile() {
        Map<String, Object> uid = new HashMap<String, Object>();
        uid.put("$numberLong", preferences.getLong(UserPreferences.KEY_USER_ID, 0L) + "");
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("method", "profile");
        param.put(UserPreferences.KEY_TOKEN, preferences.getString(UserPreferences.KEY_TOKEN, ""));
        param.put(UserPreferences.KEY_USER_ID, uid);
        param.put("more", 0);
        param.put("timestamp", System.currentTimeMillis());
        RequestParams request = new RequestParams("http://dev.app.example/user");
        request.addHeader("Tashuo-ver", "1.5.0");
        request.addHeader("Tashuo-build", "150");
        request.addBodyParameter("param", JSON.toJSONString(param));
        request.setMultipart(true);
        x.http().post(request, new MySpaceCallback(this));
    }
}
