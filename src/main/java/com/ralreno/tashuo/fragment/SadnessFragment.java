/*
 * Lists background music tracks for the channel named by the bg_title_sad string, in a
 * pull-to-refresh list. onViewCreated finds views, binds the refresh listener, creates the list
 * and adapter, then requests the first page; SadnessLoadCallback handles the responses.
 * Pull-to-refresh only ends the refresh animation, while load-more pages on from the last item's
 * timestamp.
 */
package com.ralreno.tashuo.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.adapter.MusicListAdapter;
import com.ralreno.tashuo.data.AudioItem;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.widget.PullListView;
import com.ralreno.tashuo.widget.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class SadnessFragment extends BaseNewTabFragment implements
        PullToRefreshLayout.OnRefreshListener {

    protected static final String TAG = "SadnessFragment";
    /**
     * Shared with MusicListAdapter; initList must create it before any load-more reads its last
     * element.
     */
    List<AudioItem> items;

    PullToRefreshLayout refreshLayout;
    private PullListView listView;
    private MusicListAdapter adapter;
    protected boolean loaded = false;

    public static BaseFragment newInstance() {
        return new SadnessFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        bindListeners();
        // The list and adapter are created before the first request is sent.
        initList();
        loadBackground(false, activity.getString(R.string.bg_title_sad));

    }

    private void initViews() {
        refreshLayout = (PullToRefreshLayout) activity.findViewById(R.id.sad_pullToRefreshLayout);
        listView = (PullListView) activity.findViewById(R.id.sad_pullListView);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
    }

    private void initList() {
        items = new ArrayList<>();
        adapter = new MusicListAdapter(activity, items);
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        if (!loaded) {
            loaded = true;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sadness;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * channel is sent as given in the request; this fragment always passes the bg_title_sad
     * string.
     */
    private void loadBackground(boolean isLoadMore, String channel) {
        SharedPreferences prefs = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        Map<String, Object> params = new HashMap<>();
        params.put("method", "background");
        params.put("token", prefs.getString(UserPreferences.KEY_TOKEN, ""));
        params.put("channel", channel);
        if (isLoadMore) {
            // No items means no cursor, so load-more finishes at once without a request; otherwise
            // the last item's timestamp is sent, and a first load sends the current time.
            if (items.size() == 0) {
                refreshLayout.finishLoadMore(true);
                return;
            }
            params.put("timestamp", items.get(items.size() - 1).timestamp);
        } else {
            params.put("timestamp", System.currentTimeMillis());
        }
        String param = JSON.toJSONString(params);
        org.xutils.http.RequestParams request = new org.xutils.http.RequestParams("https://server.example/home");
        request.addHeader("Tashuo-ver", "1.5.0");
        request.addHeader("Tashuo-build", "150");
        request.addBodyParameter("param", param);
        request.setMultipart(true);
        // isLoadMore goes to the callback together with this fragment.
        org.xutils.x.http().post(request, new SadnessLoadCallback(this, isLoadMore));
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Refresh sends no request: the list stays as it is and the pull simply ends.
        refreshLayout.finishRefresh(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadBackground(true, activity.getString(R.string.bg_title_sad));
        // The post is asynchronous, so this refresh shows the list as it stands before the new
        // page arrives.
        refreshList();
    }

    /**
     * adapter already exists from initList, so this normally passes the list to setItems.
     */
    final void refreshList() {
        if (adapter == null) {
            adapter = new MusicListAdapter(activity, items);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
        }
    }
}
