/*
 * Shows the server's system notices in a pull-to-refresh list. onCreate builds the adapter around
 * one shared items list and asks for the first page. Pulling down clears that list and asks again;
 * pulling up asks for notices older than the last one shown. loadInfos only posts the request, and
 * SystemInfoCallback receives the answer, told whether it is a further page.
 */
package com.ralreno.tashuo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.adapter.SystemInfoAdapter;
import com.ralreno.tashuo.data.NoteItem;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.widget.PullListView;
import com.ralreno.tashuo.widget.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 系统消息：服务器的通知，新的在前；下拉刷新，上拉加载更早的
 */
public class SystemInfoActivity extends TitleBarActivity implements PullToRefreshLayout.OnRefreshListener {
	PullToRefreshLayout refreshLayout;
	private PullListView listView;
	private SystemInfoAdapter adapter;
	/**
	 * The adapter is built with this same list object, and loadInfos reads its last entry to page
	 * backwards.
	 */
	List<NoteItem> items;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systeminfo);
		setLeftButtons(false, true, 0);
		showTitleRes(true, R.string.system_info);
		preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.systeminfo_pullToRefreshLayout);
		listView = (PullListView) findViewById(R.id.systeminfo_pullListView);
		items = new ArrayList<NoteItem>();
		adapter = new SystemInfoAdapter(this, items);
		listView.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(this);
		loadInfos(false);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Clearing before the request and refreshing the adapter at once empties the screen while
		// the new first page is in flight.
		items.clear();
		loadInfos(false);
		refreshAdapter();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		loadInfos(true);
	}

	final void refreshAdapter() {
		adapter.setItems(items);
	}

	/**
	 * Loading more sends the time of the last notice shown (kept in its id by SystemInfoCallback).
	 */
	private void loadInfos(boolean loadMore) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("method", "systeminfo");
		map.put("token", preferences.getString(UserPreferences.KEY_TOKEN, ""));
		if (loadMore) {
			// With nothing shown there is no last notice to page from, and items.get(-1) would
			// throw, so only the footer is stopped.
			if (items.size() == 0) {
				refreshLayout.finishLoadMore(true);
				return;
			}
			map.put("timestamp", items.get(items.size() - 1).id);
		} else {
			// The first page sends the current time in milliseconds rather than a notice's id.
			map.put("timestamp", System.currentTimeMillis());
		}
		RequestParams params = new RequestParams("https://dev.service.example/my");
		params.addHeader("Tashuo-ver", "1.5.0");
		params.addHeader("Tashuo-build", "150");
		params.addBodyParameter("param", JSON.toJSONString(map));
		params.setMultipart(true);
		// 20000 ms, so connecting gives up after 20 seconds.
		params.setConnectTimeout(20000);
		org.xutils.x.http().post(params, new SystemInfoCallback(this, loadMore));
	}
}
