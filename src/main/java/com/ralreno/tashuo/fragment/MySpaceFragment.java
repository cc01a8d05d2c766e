/*
 * Shows the signed-in user's space. onViewCreated looks up the header views and the four tab
 * labels through the host activity, wires their clicks, fills the ViewPager from
 * MyspacePagerAdapter and registers MySpaceMessageListener for incoming chat messages. Each
 * onResume posts a profile request whose reply goes to MySpaceCallback. The user id and token come
 * from the "userinfo" preferences opened in onViewCreated; the lifecycle runs that before
 * onResume, so loadProfile always finds them set. Tab clicks and page swipes both end in
 * onPageSelected, which keeps the tab row and the red point in step with the visible page.
 */
package com.ralreno.tashuo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.activity.FansAndFocusActivity;
import com.ralreno.tashuo.activity.PersonalInfoActivity;
import com.ralreno.tashuo.activity.PersonalPageActivity;
import com.ralreno.tashuo.adapter.MyspacePagerAdapter;
import com.ralreno.tashuo.data.UserPreferences;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 小窝 页面：登录用户的资料头部，作品、动态、收藏、草稿四个标签；新消息在“动态”上显示红点
 */
public class MySpaceFragment extends BaseNewTabFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    static ViewPager viewPager;
    /**
     * Hidden in onPageSelected when the dynamics page, index 1, is opened; nothing in this class
     * shows it again.
     */
    View redPointView;
    /**
     * Kept in page order: label i belongs to ViewPager page i, and both onClick and onPageSelected
     * rely on that match.
     */
    private TextView[] tabViews;
    ImageView headView, sexView;
    TextView nameView, signView, cityView, fansCountView, interestView;
    /**
     * Source of the user id (0 when absent) and the token, for the profile request and for the
     * pages opened from here.
     */
    SharedPreferences preferences;
    /**
     * Avatar loading: cropped to a circle, cached in memory, with female_head shown both while
     * loading and when loading fails.
     */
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
        // The settings entry gets its own listener, so its clicks never reach this class's onClick
        // switch.
        activity.findViewById(R.id.myspace_setting_tv).setOnClickListener(new MySpaceSettingClickListener(activity));
        fansCountView.setOnClickListener(this);
        interestView.setOnClickListener(this);
        redPointView = activity.findViewById(R.id.myspace_red_point_iv);
        tabViews = new TextView[]{(TextView) activity.findViewById(R.id.myspace_tab0),
                (TextView) activity.findViewById(R.id.myspace_tab1),
                (TextView) activity.findViewById(R.id.myspace_tab2),
                (TextView) activity.findViewById(R.id.myspace_tab3)};
        for (TextView tab : tabViews) {
            tab.setOnClickListener(this);
        }
        headView.setOnClickListener(this);
        activity.findViewById(R.id.myspace_edit_tv).setOnClickListener(this);
        viewPager = (ViewPager) activity.findViewById(R.id.myspace_viewpager);
        viewPager.addOnPageChangeListener(this);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        viewPager.setAdapter(new MyspacePagerAdapter(getChildFragmentManager(), activity));
        EMClient.getInstance().chatManager().addMessageListener(new MySpaceMessageListener(this));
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

    /**
     * Builds one JSON object and sends it as the form field "param". For a user id of 12345 the id
     * part reads {"$numberLong":"12345"}, with the id as a string. A missing id gives "0" and a
     * missing token an empty string, so the request is sent either way. The reply goes to
     * MySpaceCallback, which is given this fragment.
     */
    private void loadProfile() {
        Map<String, Object> uid = new HashMap<String, Object>();
        uid.put("$numberLong", preferences.getLong(UserPreferences.KEY_USER_ID, 0L) + "");
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("method", "profile");
        param.put(UserPreferences.KEY_TOKEN, preferences.getString(UserPreferences.KEY_TOKEN, ""));
        param.put(UserPreferences.KEY_USER_ID, uid);
        param.put("more", 0);
        param.put("timestamp", System.currentTimeMillis());
        RequestParams request = new RequestParams("https://dev.app.example/user");
        request.addHeader("Tashuo-ver", "1.5.0");
        request.addHeader("Tashuo-build", "150");
        request.addBodyParameter("param", JSON.toJSONString(param));
        request.setMultipart(true);
        x.http().post(request, new MySpaceCallback(this));
    }

    /**
     * The head opens the own page, "personal info" the profile editor; the fans count opens the list
     * of fans, the interest count the list of followed users (the list's type is the key of the
     * count); a tab shows its page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myspace_head_iv:
                Intent page = new Intent(activity, PersonalPageActivity.class);
                page.putExtra("type", "MySpaceFragment");
                page.putExtra("userId", preferences.getLong(UserPreferences.KEY_USER_ID, 0L));
                startActivity(page);
                break;
            case R.id.myspace_edit_tv:
                startActivity(new Intent(activity, PersonalInfoActivity.class));
                break;
            case R.id.myspace_fans_tv:
            case R.id.myspace_interest_tv:
                Intent intent = new Intent(activity, FansAndFocusActivity.class);
                // Both counts share this branch: v equal to fansCountView picks KEY_FANS, and the
                // interest count picks KEY_INTEREST.
                intent.putExtra("type", v == fansCountView ? UserPreferences.KEY_FANS : UserPreferences.KEY_INTEREST);
                startActivity(intent);
                break;
            default:
                // Any other view is matched against the tabs by identity. Clicking tab 2 moves the
                // pager to page 2, and onPageSelected then updates the tab states. A view that is
                // not a tab matches nothing and has no effect.
                for (int i = 0; i < tabViews.length; i++) {
                    if (tabViews[i] == v) {
                        viewPager.setCurrentItem(i);
                    }
                }
        }
    }

    /**
     * The selected tab is shown disabled; opening "dynamics" (page 1) clears the red point.
     */
    @Override
    public void onPageSelected(int position) {
        // For position 2, tabs 0, 1 and 3 are enabled and tab 2 is disabled, so the current tab
        // takes no further clicks.
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setEnabled(i != position);
        }
        // Only this page clears the red point; the other pages leave it as it is.
        if (position == 1) {
            redPointView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
