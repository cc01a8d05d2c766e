/*
 * Shows the signed-in user's collected works in a pull-to-refresh list backed by one shared items
 * list. onViewCreated finds the views, wires the listeners and posts the first load. Refresh
 * starts again from the current time, and load-more uses the createTime of the last item as its
 * cursor. A tap opens the detail screen for the work. A long press opens a confirm dialog, whose
 * listener calls back through deleteWork into cancelCollect; that posts a removal request and
 * hands the affected item to CollectionRemoveCallback.
 */
package com.ralreno.tashuo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.activity.SaidDetailActivity;
import com.ralreno.tashuo.adapter.WorkListAdapter;
import com.ralreno.tashuo.data.MainItem;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.widget.CustomDialog;
import com.ralreno.tashuo.widget.PullListView;
import com.ralreno.tashuo.widget.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * "个人的音频收藏"界面.
 */
public class CollectionFragment extends BaseNewTabFragment implements AdapterView.OnItemClickListener,
        PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemLongClickListener {
    private static final String TAG = "CollectionFragment";
    private static final String POSITION_KEY = "position";

    private PullListView listView;// 数据
    PullToRefreshLayout refreshLayout;

    private WorkListAdapter adapter;
    /**
     * The same list instance is given to the adapter and read by load-more and cancelCollect, so
     * it must stay in step with what the list shows.
     */
    List<MainItem> items;

    private SharedPreferences prefs;
    private boolean dataLoaded = false;
    private boolean firstShow = true;

    public static BaseFragment newInstance() {
        CollectionFragment fragment = new CollectionFragment();
        return fragment;
    }

    // Entry point for the remove confirmation listener, which lives outside this class.
    static void deleteWork(CollectionFragment fragment, int position) {
        fragment.cancelCollect(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: bindListeners and initData use the views, prefs and list that initViews
        // creates.
        initViews();
        bindListeners();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        prefs = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        prefs = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);

        // Views are looked up through the activity rather than the fragment's view, so these ids
        // must be reachable from the activity's window.
        refreshLayout = (PullToRefreshLayout) activity.findViewById(R.id.collect_pullToRefreshLayout);
        listView = (PullListView) activity.findViewById(R.id.collect_pullListView);

        items = new ArrayList<MainItem>();
        adapter = new WorkListAdapter(activity, items);
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    private void initData() {
        loadCollections(false);
    }

    @Override
    protected void loadData() {
        if (!dataLoaded) {
            dataLoaded = true;
        }
    }

    @Override
    protected void onTabShown() {
        super.onTabShown();
        if (firstShow) {
            firstShow = false;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_collection;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header, so position indexes items directly; an empty list ignores taps.
        if (items.size() != 0) {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            intent.putExtra("activity", "Community");
            b.putSerializable("mainItem", items.get(position));
            intent.putExtras(b);
            startActivity(intent.setClass(activity, SaidDetailActivity.class));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        if (items.size() != 0) {
            CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity);
            customBuilder.setMessage(activity.getString(R.string.cancle_collect)).setPositiveButton(R.string.makesure,
                    new CollectionDeleteListener(this, position));

            customBuilder.setNegativeButton(R.string.canlcle, new CollectionDismissClickListener(this));
            customBuilder.create().show();
        }
        // Returning true consumes the long press, so the normal click does not fire as well.
        return true;
    }

    private void cancelCollect(final int position) {
        Map<String, Object> param = new HashMap<String, Object>();
        Map<String, Object> work = new HashMap<String, Object>();
        // The id is sent as a string wrapped under $numberLong; for example id 42 becomes
        // {"$numberLong":"42"}.
        work.put("$numberLong", "" + items.get(position).id);
        param.put("method", "collect");
        // If no token has been saved, an empty string is sent.
        param.put(UserPreferences.KEY_TOKEN, prefs.getString(UserPreferences.KEY_TOKEN, ""));
        param.put("workId", work);
        param.put("mode", 1);

        String paramStr = JSON.toJSONString(param);

        RequestParams paramCollect = new RequestParams("https://dev.server.example/said");
        paramCollect.addHeader("Tashuo-ver", "1.5.0");
        paramCollect.addHeader("Tashuo-build", "150");
        paramCollect.addBodyParameter("param", paramStr);
        paramCollect.setMultipart(true);
        // The item object, not its position, is passed on, so the callback still refers to the
        // right work if the list changes before the reply arrives.
        x.http().post(paramCollect, new CollectionRemoveCallback(this, items.get(position)));
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        loadCollections(false);
        // refreshList runs as soon as the request is posted, so it rebinds the items held at that
        // moment.
        refreshList();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadCollections(true);
        refreshList();
    }

    final void refreshList() {
        if (adapter == null) {
            adapter = new WorkListAdapter(activity, items);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
        }
    }

    /**
     * A null loadmore would throw when it is unboxed.
     */
    private void loadCollections(Boolean loadmore) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("method", "follow");
        param.put("token", prefs.getString(UserPreferences.KEY_TOKEN, ""));

        if (loadmore) {
            // With nothing loaded there is no cursor, so the load-more spinner is closed and no
            // request is sent.
            if (items.size() == 0) {
                refreshLayout.finishLoadMore(true);
                return;
            }

            // The cursor is the last item's createTime; if the last item has createTime 1500, then
            // 1500 is sent as timestamp.
            param.put("timestamp", items.get(items.size() - 1).createTime);
        } else {
            param.put("timestamp", System.currentTimeMillis());
        }

        String paramStr = JSON.toJSONString(param);

        RequestParams paramCollect = new RequestParams("https://dev.server.example/my");
        paramCollect.addHeader("Tashuo-ver", "1.5.0");
        paramCollect.addHeader("Tashuo-build", "150");
        paramCollect.addBodyParameter("param", paramStr);
        paramCollect.setMultipart(true);
        // 20000 ms, a 20 second connect timeout, set only on this request.
        paramCollect.setConnectTimeout(20000);
        x.http().post(paramCollect, new CollectionLoadCallback(this, loadmore));
    }
}
