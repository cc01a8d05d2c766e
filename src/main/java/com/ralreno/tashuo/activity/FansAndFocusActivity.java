/*
 * Lists the users in either the fans list or the interested list, chosen by the intent's "type"
 * extra, with pull-to-refresh and paging. The same type string sets the title and is sent as the
 * request method. loadUsers posts the request and hands the reply to FansListCallback, while
 * onFinished redraws the shared userList and closes the pull indicators. Tapping a row opens that
 * user's personal page.
 */
package com.ralreno.tashuo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.adapter.FansFocusAdapter;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.data.UserProfile;
import com.ralreno.tashuo.widget.PullListView;
import com.ralreno.tashuo.widget.PullToRefreshLayout;
import com.ralreno.tashuo.widget.PullToRefreshLayout.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 粉丝和感兴趣人的列表
 */
public class FansAndFocusActivity extends TitleBarActivity implements OnItemClickListener,OnRefreshListener{

	private static final String TAG = "FansAndFocusActivity";
	PullToRefreshLayout refreshLayout;
	private PullListView listView;
	List<UserProfile> userList;
	private FansFocusAdapter adapter;
	private SharedPreferences prefs;
	private String listType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans_focus);

		// Defaults to an empty string when "type" is absent, which shows the interested title.
		listType = getIntent().getExtras().getString("type","");
		initTitleBar();
		findViews();
		initAdapter();
		bindListeners();
		loadUsers(false,listType);
	}
	private void bindListeners() {
		listView.setOnItemClickListener(this);
		refreshLayout.setOnRefreshListener(this);
	}

	private void initAdapter() {
		// prefs is set here rather than in findViews; loadUsers reads the token from it, so this
		// must run before the first load.
		prefs = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		userList = new ArrayList<UserProfile>();
		// The activity is passed twice, once as the context and again as a later constructor
		// argument after listType.
		adapter = new FansFocusAdapter(this, userList,listType,this);
		
		listView.setAdapter(adapter);
	}
	private void findViews() {
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.fanspullToRefreshLayout);
		listView = (PullListView) findViewById(R.id.fanspullListView);
	}
	private void initTitleBar() {
		setLeftButtons(false, true, 0);
		if(listType.equals("fans")){
			showTitle(true, getString(R.string.fans));
		}else {
			showTitle(true, getString(R.string.interested));
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent();
		Bundle bundle = new Bundle();
		// The personal page receives type "Main" and the tapped user's id.
		bundle.putString("type", "Main");
		bundle.putLong("userId", userList.get(position).userId);
		i.putExtras(bundle);
		startActivity(i.setClass(FansAndFocusActivity.this, PersonalPageActivity.class));
	}
	/***
	 * 加载粉丝或感兴趣的人的列表
	 */
	private void loadUsers(final boolean loadMore,String method) {
		Map<String, Object> rparam = new HashMap<String, Object>();
		rparam.put("method", method);
		rparam.put("token", prefs.getString(UserPreferences.KEY_TOKEN, ""));
		// Paging cursor: the current time for a fresh list, otherwise the timestamp of the last
		// user loaded; with an empty list, load-more returns without sending anything.
		if(loadMore){
			if(userList.size()==0){
				return;
			}
			rparam.put("timestamp", userList.get(userList.size()-1).timestamp);
		}else {
			rparam.put("timestamp", System.currentTimeMillis());
		}
		//参数提交到services
		String r = JSON.toJSONString(rparam);
		final String url = "https://api.example/home";
		RequestParams params = new RequestParams(url);
		params.addHeader("Tashuo-ver", "1.5.0");
		params.addHeader("Tashuo-build", "150");
		params.addBodyParameter("param", r);
		params.setMultipart(true);
		// Connect timeout of 20 seconds (1000 × 20 ms).
		params.setConnectTimeout(1000*20);
		x.http().post(params, new CommonCallback<String>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String response) {
				new FansListCallback(FansAndFocusActivity.this).onSuccess(response);
			}
			
			@Override
			public void onFinished() {
				// Called after success or error, so the list redraws and both indicators close
				// either way.
				refreshList();
				refreshLayout.finishRefresh(PullToRefreshLayout.SUCCEED);
				refreshLayout.finishLoadMore(PullToRefreshLayout.SUCCEED);
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				
			}
			
			@Override
			public void onCancelled(CancelledException cex) {
				
			}
		});
	}
	/**
	 * 更新listview中的条目数据
	 */
	final void refreshList() {
		if (adapter == null) {
			adapter = new FansFocusAdapter(FansAndFocusActivity.this,
					userList,listType,FansAndFocusActivity.this);
			listView.setAdapter(adapter);
		} else {
			adapter.setItems(userList);
		}

	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Clears before reloading so the fresh page replaces the old rows; the immediate
		// refreshList shows the empty list until onFinished redraws.
		userList.clear();
		loadUsers(false,listType);
		refreshList();
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The request is asynchronous, so the appended page appears only when onFinished
		// refreshes.
		loadUsers(true,listType);
		refreshList();
	}
}
