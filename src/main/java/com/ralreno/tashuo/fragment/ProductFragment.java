/*
 * Shows the signed-in user's works in a pull-to-refresh list and lets the user open or delete one.
 * Views are looked up in the host activity, listeners are bound and the first page is requested;
 * refresh and load-more post to the server with xUtils and hand the response to
 * ProductLoadCallback. A long press opens a confirmation dialog whose positive button leads back
 * into deleteWork. Every request reads its token from the "userinfo" preferences, so initViews
 * must run before any request.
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
import com.ralreno.tashuo.adapter.WorkItemAdapter2;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.data.WorkItem;
import com.ralreno.tashuo.widget.CustomDialog;
import com.ralreno.tashuo.widget.PullListView;
import com.ralreno.tashuo.widget.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class ProductFragment extends BaseNewTabFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshLayout.OnRefreshListener {
    private static final String TAG = "ProductFragment";
    PullToRefreshLayout refreshLayout;
    private PullListView listView;
    /**
     * Backing list shared with the adapter; load-more reads its last element as the paging cursor,
     * and clicks index into it directly by list position.
     */
    List<WorkItem> workItems;
    private WorkItemAdapter2 adapter;
    private boolean loaded = false;
    SharedPreferences prefs;
    private boolean hasMore = true;

    // Entry point for the delete confirmation listener, which lives outside this class.
    static void deleteWork(ProductFragment fragment, int position) {
        fragment.deleteWork(position);
    }

    public static BaseFragment newInstance() {
        return new ProductFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must come first: bindListeners and loadWorks both use the views and
        // preferences it assigns and would throw NullPointerException otherwise.
        initViews();
        bindListeners();
        loadWorks(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void initViews() {
        prefs = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        refreshLayout = (PullToRefreshLayout) activity.findViewById(R.id.product_pullToRefreshLayout);
        listView = (PullListView) activity.findViewById(R.id.product_pullListView);
        workItems = new ArrayList<>();
        adapter = new WorkItemAdapter2(activity, workItems);
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    private void emptyInit() {
    }

    @Override
    protected void loadData() {
        if (!loaded) {
            loaded = true;
        }
    }

    @Override
    protected void onTabHidden() {
        super.onTabHidden();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_product;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Cleared before requesting so the new first page, stamped with the current time, is not
        // appended to old items. The post is asynchronous, so refreshList runs with the list as it
        // stands before any response.
        workItems.clear();
        loadWorks(false);
        refreshList();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadWorks(true);
        refreshList();
    }

    /**
     * Normally takes the else branch, because initViews already built the adapter; setItems hands
     * it the current list.
     */
    final void refreshList() {
        if (adapter == null) {
            adapter = new WorkItemAdapter2(activity, workItems);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(workItems);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no items there is nothing to open, and get(position) would throw.
        if (workItems.size() == 0) return;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.putExtra("activity", "note");
        intent.putExtra("iswork", true);
        // The whole WorkItem travels as a Serializable extra, together with the "note" source tag
        // and the iswork flag.
        bundle.putSerializable("workitem", workItems.get(position));
        intent.putExtras(bundle);
        startActivity(intent.setClass(activity, SaidDetailActivity.class));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press in every case, so no item click follows it.
        if (workItems.size() == 0) return true;
        CustomDialog.Builder mBuilder = new CustomDialog.Builder(activity);
        mBuilder.setMessage(activity.getString(R.string.delect_work)).setPositiveButton(R.string.makesure, new ProductDeleteClickListener(this, position));
        mBuilder.setNegativeButton(R.string.canlcle, new ProductDismissClickListener(this));
        mBuilder.create().show();
        return true;
    }

    private void deleteWork(int position) {
        Map<String, Object> params = new HashMap<>();
        Map<String, String> workId = new HashMap<>();
        // The id is sent as a string inside a nested object under the "$numberLong" key, e.g. id
        // 42 becomes {"$numberLong":"42"}.
        workId.put("$numberLong", workItems.get(position).id + "");
        params.put("method", "delwork");
        // A missing token falls back to an empty string rather than null.
        params.put(UserPreferences.KEY_TOKEN, prefs.getString(UserPreferences.KEY_TOKEN, ""));
        params.put("id", workId);
        String param = JSON.toJSONString(params);
        org.xutils.http.RequestParams request = new org.xutils.http.RequestParams("https://server.example/my");
        request.addHeader("Tashuo-ver", "1.5.0");
        request.addHeader("Tashuo-build", "150");
        request.addBodyParameter("param", param);
        request.setMultipart(true);
        // The callback receives the WorkItem itself, not its index.
        org.xutils.x.http().post(request, new ProductDeleteCallback(this, workItems.get(position)));
    }

    private void loadWorks(Boolean isLoadMore) {

        Map<String, Object> params = new HashMap<>();
        params.put("method", "works");
        params.put("token", prefs.getString(UserPreferences.KEY_TOKEN, ""));
        // Paging: load-more sends the last item's timestamp as the cursor, e.g. items stamped 900,
        // 800, 700 ask for the page after 700; a refresh sends the current time instead.
        if (isLoadMore) {
            // With nothing loaded there is no cursor, so load-more finishes at once and no request
            // is sent.
            if (workItems.size() == 0) {
                refreshLayout.finishLoadMore(true);
                return;
            } else
                params.put("timestamp", workItems.get(workItems.size() - 1).timestamp);
        } else {
            params.put("timestamp", System.currentTimeMillis());
        }
        params.put("state", 1);
        String param = JSON.toJSONString(params);
        org.xutils.http.RequestParams request = new org.xutils.http.RequestParams("https://server.example/my");
        request.addHeader("Tashuo-ver", "1.5.0");
        request.addHeader("Tashuo-build", "150");
        request.addBodyParameter("param", param);
        request.setMultipart(true);
        // Only this request sets a connect timeout, 20 seconds.
        request.setConnectTimeout(20000);
        org.xutils.x.http().post(request, new ProductLoadCallback(this));
    }
}
