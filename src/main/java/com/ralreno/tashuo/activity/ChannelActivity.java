/*
 * Shows a paged feed for one channel, named by the launching intent's channel extra. loadChannel
 * posts an open request sorted by publishTime with a timestamp cursor: the current time for a
 * fresh load, or the last loaded item's publishTime when loading more. ChannelDataCallback handles
 * the reply. Tapping an item opens SaidDetailActivity, as a work item when it belongs to the
 * stored user and as a community post otherwise.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.adapter.MainAdapter;
import com.ralreno.tashuo.data.MainItem;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.data.WorkItem;
import com.ralreno.tashuo.widget.PullListView;
import com.ralreno.tashuo.widget.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChannelActivity extends TitleBarActivity implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener,PullToRefreshLayout.OnRefreshListener {
	PullToRefreshLayout refreshLayout ;
	private PullListView listView;
	private MainAdapter adapter;
	private SharedPreferences prefs;
	private String channel;
	/**
	 * Built once in initViews and given to the adapter. The same list instance supplies
	 * loadChannel's paging cursor and onItemClick's lookups, and pull-to-refresh clears it.
	 */
	List<MainItem> mainItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);

		// Must be read before setupTitleBar, which shows it as the title. A missing key gives an
		// empty title and an empty channel parameter.
		channel = getIntent().getExtras().getString("channel","");

		setupTitleBar();
		// Views come before bindListeners, which attaches to them. initPrefs comes before
		// loadChannel, which reads the token from prefs.
		initViews();
		initPrefs();
		bindListeners();
		loadChannel(false);
	}

	 private void bindListeners() {
	        refreshLayout.setOnRefreshListener(this);
	        listView.setOnItemClickListener(this);
	        listView.setOnScrollListener(this);
	    }

	private void initPrefs() {
		prefs=getSharedPreferences("userinfo", MODE_PRIVATE);
	}

	private void initViews() {
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.channelRefreshLayout);
		listView = (PullListView) findViewById(R.id.channel_pullListView);
		mainItems = new ArrayList<MainItem>();
		adapter = new MainAdapter(this, mainItems);
		listView.setAdapter(adapter);
	}

	 private void setupTitleBar() {
	        setLeftButtons(false, true, 0);
	        showTitle(true, channel);
	    }

	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Clearing first makes this a fresh load from the current time. The post is asynchronous,
		// so refreshAdapter runs before any reply arrives and shows the emptied list.
		mainItems.clear();
        loadChannel(false);
        refreshAdapter();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// With an empty list, loadChannel sends nothing and only ends the load-more state.
		loadChannel(true);
        refreshAdapter();
	}

	// 点击跳转事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Taps on an empty list do nothing.
        if (mainItems.size() != 0) {
            Intent intent = new Intent();
            Bundle data = new Bundle();
            // Compares with the stored KEY_USER_ID. When no id is stored the default 0 is used, so
            // items whose userid is 0 take this branch.
            if (mainItems.get(position).userid == prefs.getLong( UserPreferences.KEY_USER_ID,0)) {
                // Copies the item field by field into a WorkItem and sets isplay to false, then
                // sends it under workitem with activity note and iswork true.
                WorkItem workItem = new WorkItem();
                workItem.id = (mainItems.get(position).id);
                workItem.userId = (mainItems.get(position).userid);
                workItem.nickName = (mainItems.get(position).nickName);
                workItem.gender = (mainItems.get(position).gender);
                workItem.theme = (mainItems.get(position).theme);
                workItem.content = (mainItems.get(position).content);
                workItem.url = (mainItems.get(position).url);
                workItem.duration = (mainItems.get(position).duration);
                workItem.popularity = (mainItems.get(position).popularity);
                workItem.state = (mainItems.get(position).state);
                workItem.timestamp = (mainItems.get(position).timestamp);
                workItem.smallHead = (mainItems.get(position).smallHead);
                workItem.like = (mainItems.get(position).like);
                workItem.collect = (mainItems.get(position).collect);
                workItem.createTime = (mainItems.get(position).createTime);
                workItem.image = (mainItems.get(position).image);
                workItem.comments = (mainItems.get(position).comments);
                workItem.isplay = false;
                intent.putExtra("activity", "note");
                intent.putExtra("iswork", true);
                data.putSerializable("workitem", workItem);
                intent.putExtras(data);
                startActivity(intent.setClass(ChannelActivity.this,  SaidDetailActivity.class));
            } else {
                // Other users' items go over as the MainItem itself, serialized under mainItem
                // with activity Community.
                intent.putExtra("activity", "Community");
                data.putSerializable("mainItem", mainItems.get(position));
                intent.putExtras(data);
                startActivity(intent.setClass(ChannelActivity.this, SaidDetailActivity.class));
            }

        }
    }



	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
	
	final void refreshAdapter() {
        // initViews always sets the adapter, so normally the else branch runs and hands the same
        // list back through setItems.
        if (adapter == null) {
            adapter = new MainAdapter(this, mainItems);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(mainItems);
        }
    }
	
	 /**
     * 加载频道内容
     * @param isloadmore
     */
    private void loadChannel(boolean isloadmore){
      	Map<String, Object> params = new HashMap<String, Object>();

        params.put("method", "open");
        params.put("token", prefs.getString(UserPreferences.KEY_TOKEN, ""));
        params.put("channel", channel);
        params.put("sort", "publishTime");
        if (isloadmore) {
            // With no items there is no cursor, so the load-more state is finished with true and
            // no request is sent. Otherwise the last item's publishTime is sent: a last item at
            // time T sends timestamp T.
            if (mainItems.size() == 0) {
                refreshLayout.finishLoadMore(true);
                return;
            } else
               params.put("timestamp", mainItems
                        .get(mainItems.size() - 1).publishTime);
        } else {
        	 // A fresh load starts the cursor at the current time.
        	 params.put("timestamp", System.currentTimeMillis());
        }

        String json = JSON.toJSONString(params);
        RequestParams requestParams = new RequestParams("https://dev.api.example/home");
		requestParams.addHeader("Tashuo-ver", "1.5.0");
        requestParams.addHeader("Tashuo-build", "150");
        requestParams.addBodyParameter("param", json);
        requestParams.setMultipart(true);

    	// The post is asynchronous; ChannelDataCallback receives the reply after loadChannel has
    	// returned.
    	x.http().post(requestParams, new ChannelDataCallback(ChannelActivity.this));
	 }
}
