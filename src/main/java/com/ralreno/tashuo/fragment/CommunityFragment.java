/*
 * Main community feed: a pull-to-refresh list with a header row of channel icons and an interest
 * selector. onViewCreated builds the views and posts the first page with the current interest.
 * Refresh reloads from the current time, and load-more pages by the publishTime of the last item.
 * Taps open the detail screen, in different forms for the user's own works and for other works.
 * onResume and visibility changes keep the static MainActivity.playControl bar in step with
 * BaseApplication.playerBarShown.
 */
package com.ralreno.tashuo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.activity.ChannelActivity;
import com.ralreno.tashuo.activity.MainActivity;
import com.ralreno.tashuo.activity.SaidDetailActivity;
import com.ralreno.tashuo.adapter.MainItemAdapter;
import com.ralreno.tashuo.app.BaseApplication;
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

/**
 * 秀说列表界面
 *
 */
public class CommunityFragment extends BaseNewTabFragment implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
    protected static final String TAG = "CommunityFragment";
    private PullListView listView;// 数据
    PullToRefreshLayout refreshLayout;
    private ImageView gotopButton;

    private MainItemAdapter adapter;
    /**
     * Shared with the adapter and read for the load-more cursor and item taps; the header row is
     * not in this list.
     */
    List<MainItem> items;

    protected boolean dataLoaded = false;
    protected boolean listReady = false;

    private View headerView;
    ImageView selectIv;
    private ImageView moodIv;
    private ImageView funnyIv;
    private ImageView liveIv;
    private ImageView schoolIv;

    private SharedPreferences prefs;

    /**
     * Starts at -1 and is sent unchanged with every load. The popup treats 0 as focused mode and
     * any other value as all.
     */
    int interest = -1;

    public static BaseFragment newInstance() {
        CommunityFragment fragment = new CommunityFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first, because bindListeners and the load use the views and the list
        // it creates.
        initViews();
        bindListeners();
        initPrefs();
        loadData(false, interest);
    }

    private void initViews() {
        refreshLayout = (PullToRefreshLayout) activity.findViewById(R.id.pullToRefreshLayout);
        listView = (PullListView) activity.findViewById(R.id.pullListView);
        gotopButton = (ImageView) activity.findViewById(R.id.gotop_iv);

        // The header is inflated with a null parent and added before setAdapter. It takes list
        // position 0, which shifts every item position by one.
        headerView = activity.getLayoutInflater().inflate(R.layout.gc_listview_head, null);
        selectIv = (ImageView) headerView.findViewById(R.id.select_iv);
        moodIv = (ImageView) headerView.findViewById(R.id.mood_iv);
        funnyIv = (ImageView) headerView.findViewById(R.id.funny_iv);
        liveIv = (ImageView) headerView.findViewById(R.id.live_iv);
        schoolIv = (ImageView) headerView.findViewById(R.id.school_iv);
        listView.addHeaderView(headerView);

        items = new ArrayList<MainItem>();
        adapter = new MainItemAdapter(activity, items, 1);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the current items and then shows or hides the player bar to match the shared
        // flag.
        refreshList();

        if (BaseApplication.playerBarShown) {
            MainActivity.playControl.setVisibility(View.VISIBLE);
        } else {
            MainActivity.playControl.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        selectIv.setOnClickListener(this);
        moodIv.setOnClickListener(this);
        funnyIv.setOnClickListener(this);
        liveIv.setOnClickListener(this);
        schoolIv.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        gotopButton.setOnClickListener(this);
    }

    private void initPrefs() {
    }

    @Override
    protected void loadData() {
        if (!dataLoaded) {
            dataLoaded = true;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_community;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        // Each channel icon starts ChannelActivity with its channel name from string resources
        // under the channel key.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.gotop_iv:
                // Rebinds first, then jumps to position 0, the header.
                refreshList();
                listView.setSelection(0);
                break;
            case R.id.mood_iv:
                bundle.putString("channel", activity.getString(R.string.mood));
                intent.putExtras(bundle);
                startActivity(intent.setClass(activity, ChannelActivity.class));
                break;
            case R.id.funny_iv:
                bundle.putString("channel", activity.getString(R.string.funny));
                intent.putExtras(bundle);
                startActivity(intent.setClass(activity, ChannelActivity.class));
                break;
            case R.id.live_iv:
                bundle.putString("channel", activity.getString(R.string.live));
                intent.putExtras(bundle);
                startActivity(intent.setClass(activity, ChannelActivity.class));
                break;
            case R.id.school_iv:
                bundle.putString("channel", activity.getString(R.string.school));
                intent.putExtras(bundle);
                startActivity(intent.setClass(activity, ChannelActivity.class));
                break;
            case R.id.select_iv:
                showInterestPopup(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The bar is synced before super runs, and only when the tab becomes visible; hiding the
        // tab leaves the bar as it is.
        if (isVisibleToUser) {
            if (BaseApplication.playerBarShown) {
                MainActivity.playControl.setVisibility(View.VISIBLE);
            } else {
                MainActivity.playControl.setVisibility(View.GONE);
            }
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Not the loadData() that onTabShown calls; only onViewCreated, onRefresh and onLoadMore call
     * this overload. It reads prefs again on every call.
     */
    final void loadData(boolean loadMore, int interest) {
        prefs = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("method", "open");
        param.put("interest", interest);
        param.put("token", prefs.getString(UserPreferences.KEY_TOKEN, ""));
        param.put("sort", "publishTime");
        if (loadMore) {
            // With no items there is no cursor, so the spinner is closed and nothing is sent.
            if (items.size() == 0) {
                refreshLayout.finishLoadMore(true);
                return;
            }
            // Load-more cursor is the last item's publishTime, matching the publishTime sort sent
            // with it.
            param.put("timestamp", items.get(items.size() - 1).publishTime);
        } else {
            param.put("timestamp", System.currentTimeMillis());
        }
        String paramStr = JSON.toJSONString(param);
        RequestParams paramChannel = new RequestParams("https://dev.server.example/home");// 秀说列表数据
        paramChannel.addHeader("Tashuo-ver", "1.5.0");
        paramChannel.addHeader("Tashuo-build", "150");
        paramChannel.addBodyParameter("param", paramStr);
        paramChannel.setMultipart(true);
        x.http().post(paramChannel, new CommunityListCallback(this, loadMore));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header and is ignored; row n maps to items.get(n - 1), so tapping
        // position 1 opens items.get(0).
        if (position != 0) {
            if (items.size() != 0) {
                Intent intent = new Intent();
                Bundle b = new Bundle();

                prefs = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                // Compared with the stored user id, which defaults to 0 when none is saved. A
                // match means the user's own work, which is copied into a WorkItem and sent with
                // iswork set. Any other work is sent as mainItem.
                if (items.get(position - 1).userid == prefs.getLong(UserPreferences.KEY_USER_ID, 0L)) {
                    WorkItem workItem = new WorkItem();

                    workItem.id = items.get(position - 1).id;
                    workItem.userId = items.get(position - 1).userid;
                    workItem.nickName = items.get(position - 1).nickName;
                    workItem.gender = items.get(position - 1).gender;
                    workItem.theme = items.get(position - 1).theme;
                    workItem.content = items.get(position - 1).content;
                    workItem.url = items.get(position - 1).url;
                    workItem.duration = items.get(position - 1).duration;
                    workItem.popularity = items.get(position - 1).popularity;
                    workItem.state = items.get(position - 1).state;
                    workItem.timestamp = items.get(position - 1).timestamp;
                    workItem.smallHead = items.get(position - 1).smallHead;
                    workItem.like = items.get(position - 1).like;
                    workItem.collect = items.get(position - 1).collect;
                    workItem.createTime = items.get(position - 1).createTime;
                    workItem.image = items.get(position - 1).image;
                    workItem.comments = items.get(position - 1).comments;
                    // Copied works always start not playing.
                    workItem.isplay = false;
                    intent.putExtra("activity", "note");
                    intent.putExtra("iswork", true);
                    b.putSerializable("workitem", workItem);
                    intent.putExtras(b);
                    startActivity(intent.setClass(activity, SaidDetailActivity.class));

                } else {
                    intent.putExtra("activity", "Community");
                    b.putSerializable("mainItem", items.get(position - 1));
                    intent.putExtras(b);
                    startActivity(intent.setClass(activity, SaidDetailActivity.class));
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header counts as row 0, so the go-top button appears once the first visible row
        // index reaches 8, for example after scrolling past the header and seven items.
        if (firstVisibleItem >= 8) {
            gotopButton.setVisibility(View.VISIBLE);
        } else {
            gotopButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        loadData(false, interest);
        // Rebinds the items held now; the posted request has only been sent at this point.
        refreshList();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadData(true, interest);
        refreshList();
    }

    final void refreshList() {
        if (adapter == null) {
            adapter = new MainItemAdapter(activity, items, 1);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
        }
    }
    
    private void showInterestPopup(View v) {
        View popupView = LayoutInflater.from(activity).inflate(R.layout.item_select_window, null);

        // The last argument makes the popup focusable.
        final PopupWindow selectPopupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        selectPopupWindow.setTouchable(true);
        selectPopupWindow.setTouchInterceptor(new CommunityTouchListener(this));

        ColorDrawable cd = new ColorDrawable();
        cd.setColor(activity.getResources().getColor(R.color.transparent));
        // A background drawable is set together with the touch interceptor; PopupWindow needs a
        // background to dismiss on outside touches on older Android versions.
        selectPopupWindow.setBackgroundDrawable(cd);
        selectPopupWindow.showAsDropDown(v);

        TextView focus_Tv = (TextView) popupView.findViewById(R.id.focus_tv);
        TextView all_Tv = (TextView) popupView.findViewById(R.id.all_tv);
        final ImageView foucsIv = (ImageView) popupView.findViewById(R.id.foucsed_iv);
        final ImageView allIv = (ImageView) popupView.findViewById(R.id.all_iv);

        // Interest 0 shows the focused tick and hides the all tick. Any other value, including the
        // starting -1, marks all. INVISIBLE keeps both ticks' space in the layout.
        if (interest == 0) {
            foucsIv.setVisibility(View.VISIBLE);
            allIv.setVisibility(View.INVISIBLE);
        } else {
            foucsIv.setVisibility(View.INVISIBLE);
            allIv.setVisibility(View.VISIBLE);
        }

        // Both listeners receive the fragment, both tick views and the popup.
        focus_Tv.setOnClickListener(new InterestModeClickListener(this, foucsIv, allIv, selectPopupWindow));
        all_Tv.setOnClickListener(new SelectModeClickListener(this, foucsIv, allIv, selectPopupWindow));
    }
}
