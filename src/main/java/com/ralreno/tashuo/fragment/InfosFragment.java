/*
 * Acts as a menu. onViewCreated makes this fragment the click listener of four entries, and
 * onClick opens the screen for whichever was tapped. The fragment loads and holds no data itself.
 */
package com.ralreno.tashuo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.activity.SystemInfoActivity;
import com.ralreno.tashuo.activity.XiaowoDiscussActivity;
import com.ralreno.tashuo.activity.ZangActivity;
import com.ralreno.tashuo.data.ChatEventConstants;
import com.ralreno.tashuo.huanxin.ChatActivity;

/**
 * 小窝的“动态”标签：收到的评论、赞、系统消息和新的朋友（好友请求与群邀请）的入口
 */
public class InfosFragment extends BaseNewTabFragment implements View.OnClickListener {
    /**
     * Returned by getPageName as this tab's page name.
     */
    private static final String TAG = "InfosFragment";

    public static BaseFragment newInstance() {
        return new InfosFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are found through the activity, so the fragment's layout must be attached by now.
        activity.findViewById(R.id.infos_discuss_tv).setOnClickListener(this);
        activity.findViewById(R.id.infos_zang_tv).setOnClickListener(this);
        activity.findViewById(R.id.infos_system_tv).setOnClickListener(this);
        activity.findViewById(R.id.infos_new_friends_tv).setOnClickListener(this);
    }

    /**
     * The four lists are loaded by the screens they open; showing the tab loads nothing.
     */
    @Override
    protected void loadData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_infos;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        // Only the four ids registered in onViewCreated reach here; any other view does nothing.
        switch (v.getId()) {
            case R.id.infos_discuss_tv:
                startActivity(new Intent(activity, XiaowoDiscussActivity.class));
                break;
            case R.id.infos_zang_tv:
                startActivity(new Intent(activity, ZangActivity.class));
                break;
            case R.id.infos_system_tv:
                startActivity(new Intent(activity, SystemInfoActivity.class));
                break;
            case R.id.infos_new_friends_tv:
                // New friends reuses the chat screen: userId is the ITEM_NEW_FRIENDS constant
                // rather than a user's id, and userName carries the localized new-friends title.
                startActivity(new Intent(activity, ChatActivity.class).putExtra("userId", ChatEventConstants.ITEM_NEW_FRIENDS)
                        .putExtra("userName", getString(R.string.new_friends)));
                break;
        }
    }
}
