/*
 * Lists the user's works as notes in a pull-to-refresh list, fetched page by page from the server
 * with the stored token. loadWorks posts a JSON request whose timestamp is the current time for a
 * fresh load, or the last item's createTime for the next page, and NoteLoadCallback handles the
 * reply. workItems is shared with the adapter, and refreshAdapter hands it over again after each
 * request is sent. Tapping a row opens its detail screen; a long press asks to delete it, and the
 * confirming listener calls the static deleteWork, which posts a delete request for that row's id.
 */
package com.ralreno.tashuo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.activity.NoteDetailActivity;
import com.ralreno.tashuo.adapter.WorkItemAdapter;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.data.WorkItem;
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
 * 便签页面
 * 
 */

public   class NoteFragment extends BaseNewTabFragment implements
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener ,
        PullToRefreshLayout.OnRefreshListener{
    private static final String TAG = "NoteFragment";
    private static final String POSITION_KEY = "position";
    PullToRefreshLayout refreshLayout;
    private PullListView listView;
    private WorkItemAdapter adapter;
    /**
     * Backing list shared with the adapter from initViews on; a pull-down refresh clears it in
     * place.
     */
    List<WorkItem> workItems;
    SharedPreferences userPrefs;
   
    private boolean isInitialized = false;
    private boolean canLoadMore = true;

    public static BaseFragment newInstance() {
        BaseFragment fragment = new NoteFragment();
        return fragment;
    }

    // Entry point for the delete confirmation listener, which lives outside this class.
    static void deleteWork(NoteFragment fragment, int position) {
        fragment.deleteWork(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        initViews();

        setListeners();
        initData();

    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * 加载View组件
     */
    private void initViews() {

        userPrefs = activity.getSharedPreferences("userinfo",Activity.MODE_PRIVATE);
        refreshLayout = (PullToRefreshLayout)activity.findViewById(R.id.note_pullToRefreshLayout);
        listView = (PullListView)activity.findViewById(R.id.note_pullListView);

        workItems = new ArrayList<>();

        adapter = new WorkItemAdapter(activity,workItems);
        listView.setAdapter(adapter);
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    private void initData() {
        // The first page is requested as soon as the views exist, before loadData marks the page
        // initialized.
        loadWorks(false);
    }


    @Override
    protected void loadData() {
        if (!isInitialized) {
            isInitialized = true;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_note;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    /**
     * 点击列表条目事件处理
     * */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Guards against an empty list; position indexes workItems directly, so list rows and
        // adapter rows must stay in step.
        if(workItems.size() != 0){
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("workitem", workItems.get(position));
            intent.putExtras(bundle);
            startActivity(intent.setClass(activity, NoteDetailActivity.class));
        }

    }

    /**
     * 长按列表条目删除
     * */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if(workItems.size() != 0){
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setMessage(activity.getString(R.string.cancle_note));

            builder.setPositiveButton(R.string.makesure, new NoteDeleteListener(
                    NoteFragment.this, position));


            builder.setNegativeButton(R.string.canlcle, new NoteCancelListener(
                    NoteFragment.this));
            builder.create().show();

        }

        // Returns true to consume the long press, so no item click follows it.
        return true;
    }

    // 上拉加载更多，下拉刷新
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {


        // 下拉刷新操作
        //移除已有缓存数据,重新加载
        workItems.clear();

        // The list was just emptied, so loadWorks asks for the first page using the current time.
        loadWorks(false);
        // Runs right after the asynchronous request is queued, so the cleared list shows until the
        // reply arrives.
        refreshAdapter();

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作(注意：不要缓存数据)
        loadWorks(true);
        refreshAdapter();
    }

    /**刷新适配器*/
    final void refreshAdapter(){
            // The adapter is normally created in initViews; this branch builds it only if that
            // never happened.
            if (adapter == null) {
                adapter = new WorkItemAdapter(activity, workItems);
                listView.setAdapter(adapter);
            }else{
                adapter.setItems(workItems);
            }
        }

    /**
     * 删除工作
     * @param target 目标工作项的位置
     *
     */
    private void deleteWork(final int target){


        final RequestParams params =  new RequestParams("https://dev.voiceapp.example/my");
        Map<String,Object> param = new HashMap<>();
        Map<String,String> workId = new HashMap<>();
        // The id is sent as a string inside a $numberLong object, the MongoDB extended JSON form
        // for a 64-bit number.
        workId.put("$numberLong", workItems.get(target).id + "");
        param.put("method","delwork");
        // When no token is stored, an empty string is sent.
        param.put(UserPreferences.KEY_TOKEN, userPrefs.getString
                (UserPreferences.KEY_TOKEN, ""));
        param.put("id",workId);
        String output = JSON.toJSONString(param);

        params.addHeader("Tashuo-ver","1.5.0");
        params.addHeader("Tashuo-build","150");
        // The whole request travels as one JSON string in the multipart field param.
        params.addBodyParameter("param",output);
        params.setMultipart(true);

        // The callback receives the work so it knows which row the delete applies to.
        x.http().post(params
                ,new NoteDeleteCallback(this, workItems.get(target)));

    }
    /**
     * 加载工作列表
     *
     */
    private void loadWorks(final Boolean isLoadMore){


        final RequestParams params =  new RequestParams("https://dev.voiceapp.example/my");
        Map<String,Object> param = new HashMap<>();
        param.put("method","works");
        param.put("token", userPrefs.getString
                (UserPreferences.KEY_TOKEN, ""));
        // A next-page request needs a last item to page from; with none, it ends the load-more
        // gesture at once and sends nothing.
        if(isLoadMore){
            //若最后数据为空，则无网络直接返回
            if(workItems.size() == 0){
                refreshLayout.finishLoadMore(true);
                return;
            }
            // The last item's createTime is the cursor for the next page.
            param.put("timestamp",workItems.get(workItems.size()-1).createTime);
        }else{
            // A fresh load uses the current time in milliseconds as its cursor.
            param.put("timestamp",System.currentTimeMillis());
        }
        param.put("state",0);
        String output = JSON.toJSONString(param);
        params.addHeader("Tashuo-ver","1.5.0");
        params.addHeader("Tashuo-build","150");
        params.addBodyParameter("param",output);
        params.setMultipart(true);
        // Only list loads set a 20-second connect timeout; the delete request keeps the default.
        params.setConnectTimeout(20000);

        x.http().post(params
                ,new NoteLoadCallback(this));
    }//loadWorks

}
