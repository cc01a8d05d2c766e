/*
 * Lists background audio for one fixed channel, whose title comes from the bg_title_shuqing
 * string, in a pull-to-refresh list. onViewCreated sets up the views, wires the refresh listener,
 * creates the list and adapter, and posts the first page. Load-more pages use the timestamp of the
 * last item as the cursor and go to ExpressEmotionCallback with the loadmore flag. Pull-to-refresh
 * only closes its indicator and sends no request.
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
 * 分享心情列表界面
 *
 */
public class ExpressEmotionFragment extends BaseNewTabFragment implements PullToRefreshLayout.OnRefreshListener {
    protected static final String TAG = "ExpressEmotionFragment";
    private PullListView listView;// 数据
    PullToRefreshLayout refreshLayout;

    private MusicListAdapter adapter;
    List<AudioItem> items;

    protected boolean dataLoaded = false;

    public static BaseFragment newInstance() {
        ExpressEmotionFragment fragment = new ExpressEmotionFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: bindListeners and initList use the views that initViews finds, and
        // load-more reads the items list that initList creates.
        initViews();
        bindListeners();
        initList();
        loadMusic(false, activity.getString(R.string.bg_title_shuqing));
    }

    private void initViews() {
        refreshLayout = (PullToRefreshLayout) activity.findViewById(R.id.music_pullToRefreshLayout);
        listView = (PullListView) activity.findViewById(R.id.music_pullListView);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);

    }

    private void initList() {
        // The adapter holds the same list instance that the load-more cursor reads.
        items = new ArrayList<AudioItem>();
        adapter = new MusicListAdapter(activity, items);
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        if (!dataLoaded) {
            dataLoaded = true;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sharemod;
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
     * Uses the same endpoint as the community feed but with method background. The channel title
     * is sent so results stay within that channel. If no token is saved, an empty string is sent.
     */
    private void loadMusic(boolean loadmore, String title) {
        SharedPreferences prefs = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("method", "background");
        param.put("token", prefs.getString(UserPreferences.KEY_TOKEN, ""));
        param.put("channel", title);

        if (loadmore) {
            // With nothing loaded there is no cursor, so the spinner is closed and no request is
            // sent.
            if (items.size() == 0) {
                refreshLayout.finishLoadMore(true);
                return;
            }
            // Here the cursor is the last AudioItem's timestamp field; for example a last
            // timestamp of 1500 sends 1500.
            param.put("timestamp", items.get(items.size() - 1).timestamp);
        } else {
            param.put("timestamp", System.currentTimeMillis());
        }
        String paramStr = JSON.toJSONString(param);
        RequestParams paramChannel = new RequestParams("https://dev.server.example/home");
        paramChannel.addHeader("Tashuo-ver", "1.5.0");
        paramChannel.addHeader("Tashuo-build", "150");
        paramChannel.addBodyParameter("param", paramStr);
        paramChannel.setMultipart(true);

        x.http().post(paramChannel, new ExpressEmotionCallback(this, loadmore));
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Only ends the refresh animation; the list keeps its current items.
        refreshLayout.finishRefresh(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Passes the same title as the first load, so later pages come from the same channel.
        loadMusic(true, activity.getString(R.string.bg_title_shuqing));
        refreshList();
    }

    final void refreshList() {
        // The adapter is recreated only when it is missing; otherwise the current list is pushed
        // into the existing one.
        if (adapter == null) {
            adapter = new MusicListAdapter(activity, items);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
        }
    }
}
