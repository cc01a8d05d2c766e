/*
 * Shows a pull-to-refresh list of EventItem entries, fetched from the "my" endpoint with method
 * "action" and drawn by DynamicListAdapter, with ZangItemClickListener handling per-item actions.
 * Tapping a row requests that work's detail from the "said" endpoint with method "work". The
 * replies go to EventListCallback and WorkDetailCallback3. Both receive this activity and can use
 * its package-visible items, refreshLayout and preferences.
 */
package com.ralreno.tashuo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.adapter.DynamicListAdapter;
import com.ralreno.tashuo.app.ClickListeners;
import com.ralreno.tashuo.data.EventItem;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.widget.PullListView;
import com.ralreno.tashuo.widget.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class ZangActivity extends TitleBarActivity implements
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
	protected static final String TAG = "DynamicsActivity";
	PullToRefreshLayout refreshLayout;
	private PullListView listView;
	private DynamicListAdapter adapter;
	List<EventItem> items;
	SharedPreferences preferences;
	protected boolean firstLoad = true;
	/**
	 * Created during field initialization, before onCreate, so it already exists when initViews
	 * builds the adapter.
	 */
	private ClickListeners.IndexedClickListener actionListener = new ZangItemClickListener(
			this);
	private EventItem selectedWork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zang);
		setupTitleBar();
		initViews();
		bindListeners();
		loadActions(false);
	}

	private void setupTitleBar() {
		setLeftButtons(false, true, 0);
		showTitleRes(true, R.string.zang);
	}

	private void initViews() {
		preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.zang_pullToRefreshLayout);
		listView = (PullListView) findViewById(R.id.zang_pullListView);
		items = new ArrayList<EventItem>();
		adapter = new DynamicListAdapter(this, items, actionListener);
		listView.setAdapter(adapter);
	}

	private void bindListeners() {
		refreshLayout.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no items loaded, a tap is ignored and no detail request is sent.
		if (items.size() == 0)
			return;
		selectedWork = items.get(position);
		loadWorkDetail();
	}

	private void loadWorkDetail() {
		Map<String, Object> workidmap = new HashMap<String, Object>();
		// The work id sent is the item's timestamp field, wrapped as {"$numberLong": "<digits>"}.
		workidmap.put("$numberLong", "" + selectedWork.timestamp);

		Map<String, Object> tomap = new HashMap<String, Object>();
		tomap.put("method", "work");
		// The token falls back to an empty string when none is stored.
		tomap.put("token", preferences.getString(UserPreferences.KEY_TOKEN, ""));
		tomap.put("id", workidmap);
		String paramStr = JSON.toJSONString(tomap);
		RequestParams params = new RequestParams("https://dev.service.example/said");
		params.addHeader("Tashuo-ver", "1.5.0");
		params.addHeader("Tashuo-build", "150");
		params.addBodyParameter("param", paramStr);
		params.setMultipart(true);
		// A 20000 ms connect timeout, which is 20 seconds, is applied to both requests in this
		// class.
		params.setConnectTimeout(20000);
		org.xutils.x.http().post(params, new WorkDetailCallback3(this));
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// The list is emptied before the request is sent, and updateAdapter runs at once, before
		// EventListCallback refills it.
		items.clear();
		loadActions(false);
		updateAdapter();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// loadActions(true) sends nothing when the list is empty; it only ends the pull-up.
		loadActions(true);
		updateAdapter();
	}

	/**
	 * The adapter is normally created in initViews; when it already exists, the current list is
	 * handed back to it.
	 */
	final void updateAdapter() {
		if (adapter == null) {
			adapter = new DynamicListAdapter(this, items, actionListener);
			listView.setAdapter(adapter);
		} else {
			adapter.setItems(items);
		}
	}

	/**
	 * Paging cursor: loading more sends the createTime of the last item, and a fresh load sends
	 * the current time. Loading more on an empty list only finishes the pull-up and sends no
	 * request.
	 */
	private void loadActions(boolean loadMore) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("method", "action");
		map.put("token", preferences.getString(UserPreferences.KEY_TOKEN, ""));
		if (loadMore) {
			if (items.size() == 0) {
				refreshLayout.finishLoadMore(true);
				return;
			}
			map.put("timestamp", items.get(items.size() - 1).createTime);
		} else {
			map.put("timestamp", System.currentTimeMillis());
		}
		String paramStr = JSON.toJSONString(map);
		RequestParams params = new RequestParams("https://dev.service.example/my");
		params.addHeader("Tashuo-ver", "1.5.0");
		params.addHeader("Tashuo-build", "150");
		params.addBodyParameter("param", paramStr);
		params.setMultipart(true);
		params.setConnectTimeout(20000);
		org.xutils.x.http().post(params, new EventListCallback(this));
	}

}
