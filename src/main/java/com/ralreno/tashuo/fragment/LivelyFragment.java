/*
 * Lists the lively background-music channel, paging by timestamp. onViewCreated wires the list to
 * one shared dataList and asks for the first page. loadMusic posts the request, and LivelyCallback
 * receives the answer, told whether it is a further page. refreshAdapter gives the shared list
 * back to the adapter. Pulling up asks for older tracks.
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

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 轻快背景音乐列表界面
 */
public class LivelyFragment extends BaseNewTabFragment implements PullToRefreshLayout.OnRefreshListener {
    private PullListView listView;
    PullToRefreshLayout refreshLayout;

    private MusicListAdapter adapter;
    List<AudioItem> dataList;

    public static BaseFragment newInstance() {
        return new LivelyFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are found through the activity, so the fragment's layout must already be attached
        // when this runs.
        refreshLayout = (PullToRefreshLayout) activity.findViewById(R.id.lively_pullToRefreshLayout);
        listView = (PullListView) activity.findViewById(R.id.lively_pullListView);
        refreshLayout.setOnRefreshListener(this);
        // The adapter is built with this same list, and loadMusic reads its last entry when
        // paging.
        dataList = new ArrayList<AudioItem>();
        adapter = new MusicListAdapter(activity, dataList);
        listView.setAdapter(adapter);
        loadMusic(false);
    }

    /**
     * The list is loaded once in onViewCreated; showing the tab again loads nothing.
     */
    @Override
    protected void loadData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lively;
    }

    private void loadMusic(boolean loadmore) {
        SharedPreferences prefs = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("method", "background");
        param.put("token", prefs.getString(UserPreferences.KEY_TOKEN, ""));
        // The channel is the bg_title_qingkuai string from resources, so the value sent follows
        // the resources' language.
        param.put("channel", activity.getString(R.string.bg_title_qingkuai));
        if (loadmore) {
            // Further pages start from the timestamp of the last track shown; with five tracks
            // that is dataList.get(4).timestamp.
            param.put("timestamp", dataList.get(dataList.size() - 1).timestamp);
        } else {
            // The first page sends the current time in milliseconds rather than a track's
            // timestamp.
            param.put("timestamp", System.currentTimeMillis());
        }
        RequestParams request = new RequestParams("https://server.example/home");
        request.addHeader("Tashuo-ver", "1.5.0");
        request.addHeader("Tashuo-build", "150");
        request.addBodyParameter("param", JSON.toJSONString(param));
        // The body is a multipart form with the whole request as one JSON string in the param
        // field; no connect timeout is set here.
        request.setMultipart(true);
        x.http().post(request, new LivelyCallback(this, loadmore));
    }

    /**
     * Pulling down only stops the spinner; the list is not reloaded.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refreshLayout.finishRefresh(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // An empty list has no last timestamp to page from, and dataList.get(-1) would throw, so
        // only the footer is stopped.
        if (dataList.size() == 0) {
            refreshLayout.finishLoadMore(true);
            return;
        }
        loadMusic(true);
    }

    final void refreshAdapter() {
        adapter.setItems(dataList);
    }
}
