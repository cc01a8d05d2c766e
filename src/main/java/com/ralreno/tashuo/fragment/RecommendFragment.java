/*
 * Builds the home recommendation feed: a banner pager with indicator dots in a list header, above
 * a pull-to-refresh list of MainItem posts. onViewCreated finds views, requests banners, binds
 * listeners and requests the first page; responses arrive in BannerLoadCallback and
 * RecommendLoadCallback, while refresh and load-more page through the feed by timestamp. The
 * scroll position drives a go-to-top button, and resuming or becoming visible syncs the activity's
 * shared play control with BaseApplication.playerBarShown. Tapping a post opens SaidDetailActivity
 * either as the user's own work or as a community post.
 */
package com.ralreno.tashuo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.activity.MainActivity;
import com.ralreno.tashuo.activity.SaidDetailActivity;
import com.ralreno.tashuo.adapter.MainItemAdapter;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.BannerItem;
import com.ralreno.tashuo.data.MainItem;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.data.WorkItem;
import com.ralreno.tashuo.widget.PullListView;
import com.ralreno.tashuo.widget.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;


public class RecommendFragment extends BaseNewTabFragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

    protected static final String TAG = "RecommendFragment";
    /**
     * Style value passed to MainItemAdapter when refreshList builds it.
     */
    private static final int ADAPTER_STYLE = 0;
    /**
     * Feed items; list row 0 is not an item, so row n maps to items.get(n - 1) in onItemClick.
     */
    List<MainItem> items;
    PullToRefreshLayout refreshLayout;
    PullListView listView;
    MainItemAdapter adapter;
    View headerView;
    ViewGroup indicatorGroup;
    ViewPager bannerPager;
    /**
     * One dot per banner; updateIndicator highlights the dot whose index matches the current page.
     */
    ImageView[] indicatorDots;
    /**
     * onPageSelected uses this array's length to wrap pager positions onto dots.
     */
    ImageView[] bannerImages;
    ArrayList<BannerItem> banners;
    protected boolean loaded = false;
    protected boolean hasMore = false;
    private ImageView gotoTopButton;
    private SharedPreferences prefs;
    /**
     * Shared image options: detail_loading is shown both while loading and on failure, with memory
     * caching on and GIFs allowed.
     */
    final org.xutils.image.ImageOptions imageOptions = new org.xutils.image.ImageOptions.Builder().setLoadingDrawableId(R.drawable.detail_loading)
            .setFailureDrawableId(R.drawable.detail_loading).setUseMemCache(true)
            .setCircular(false).setIgnoreGif(false).build();

    Timer bannerTimer = new Timer();
    Handler bannerHandler = new BannerHandler(this);

    public static BaseFragment newInstance() {
        return new RecommendFragment();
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
        // banners exists before loadBanners sends its request.
        banners = new ArrayList<>();
        initViews();
        loadBanners();
        bindListeners();
        emptyInit();
        // The first feed page is requested last, after all listeners are bound.
        loadRecommend(false);

    }

    /**
     * Views are looked up in the host activity's hierarchy, not in this fragment's view. The
     * header is inflated with a null parent, and the pager and indicator group are found inside
     * the header rather than in the activity.
     */
    private void initViews() {
        refreshLayout = (PullToRefreshLayout) activity.findViewById(R.id.recodmend_pullToRefreshLayout);
        listView = (PullListView) activity.findViewById(R.id.recodmend_pullListView);
        gotoTopButton = (ImageView) activity.findViewById(R.id.recomendgotop_iv);
        items = new ArrayList<>();
        headerView = activity.getLayoutInflater().inflate(
                R.layout.listview_head, null);
        bannerPager = (ViewPager) headerView.findViewById(R.id.viewPager);
        indicatorGroup = (ViewGroup) headerView.findViewById(R.id.viewGroup);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Returning on zero images also keeps the modulo below from dividing by zero.
        if (bannerImages.length == 0) return;
        // Pager positions wrap onto the image count, e.g. with 4 images position 9 selects dot 1.
        int count = position % bannerImages.length;
        updateIndicator(count);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Exactly one dot gets splash_circle3 and every other dot splash_circle2; an index outside the
     * array leaves all dots on splash_circle2.
     */
    private void updateIndicator(int index) {
        for (int i = 0; i < indicatorDots.length; i++) {
            if (i == index) {
                indicatorDots[i]
                        .setBackgroundResource(R.drawable.splash_circle3);
            } else {
                indicatorDots[i]
                        .setBackgroundResource(R.drawable.splash_circle2);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The play control is a static view on MainActivity, shared by every tab, so this tab
        // re-applies the global flag when it resumes.
        if (BaseApplication.playerBarShown) {
            MainActivity.playControl.setVisibility(View.VISIBLE);
        } else {
            MainActivity.playControl.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        bannerPager.setOnPageChangeListener(this);
        listView.setOnTouchListener(new ListTouchListener(this));
        gotoTopButton.setOnClickListener(this);
    }

    private void emptyInit() {
    }

    @Override
    protected void loadData() {
        // Only marks the tab loaded; the feed and banners are already requested in onViewCreated.
        if (!loaded)
            loaded = true;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recomendgotop_iv:
                // Jumps straight to the first row, without a scroll animation.
                listView.setSelection(0);
                break;

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only acts when the tab becomes visible; hiding the tab leaves the play control as it is.
        if (isVisibleToUser) {
            if (BaseApplication.playerBarShown) {
                MainActivity.playControl.setVisibility(View.VISIBLE);
            } else {
                MainActivity.playControl.setVisibility(View.GONE);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The button appears once the first visible row index reaches 8, e.g. row 7 hides it and
        // row 8 shows it.
        if (firstVisibleItem >= 8) {
            gotoTopButton.setVisibility(View.VISIBLE);
        } else {
            gotoTopButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Cleared first so the fresh page replaces the feed rather than extending it; the post is
        // asynchronous, so refreshList here shows the emptied list until a response is processed.
        items.clear();
        loadRecommend(false);
        refreshList();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadRecommend(true);
        refreshList();
    }

    /**
     * Builds the adapter on first use, since initViews creates none; later calls pass the list to
     * setItems.
     */
    final void refreshList() {
        if (adapter == null) {
            adapter = new MainItemAdapter(activity, items, ADAPTER_STYLE);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
        }
    }

    private void loadRecommend(boolean isLoadMore) {
        // prefs is fetched again on each request, and the token defaults to an empty string when
        // none is stored.
        prefs = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        Map<String, Object> params = new HashMap<>();
        params.put("method", "recommend");
        params.put("token", prefs.getString(UserPreferences.KEY_TOKEN, ""));
        // Paging cursor: load-more sends the last item's timestamp, and with no items it finishes
        // load-more at once and sends nothing; a refresh sends the current time.
        if (isLoadMore) {
            if (items.size() == 0) {
                refreshLayout.finishLoadMore(true);
                return;
            }
            params.put("timestamp", items.get(items.size() - 1).timestamp);
        } else {
            params.put("timestamp", System.currentTimeMillis());
        }
        String param = JSON.toJSONString(params);
        org.xutils.http.RequestParams request = new org.xutils.http.RequestParams("https://server.example/home");
        request.addHeader("Tashuo-ver", "1.5.0");
        request.addHeader("Tashuo-build", "150");
        request.addBodyParameter("param", param);
        request.setMultipart(true);
        // isLoadMore is handed to the callback, so it is told whether this response answers a
        // refresh or a load-more.
        org.xutils.x.http().post(request, new RecommendLoadCallback(this, isLoadMore));
    }

    /**
     * Sends only the method and token, with no paging; BannerLoadCallback receives the response.
     */
    private void loadBanners() {
        prefs = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        Map<String, Object> params = new HashMap<>();
        params.put("method", "banners");
        params.put("token", prefs.getString(UserPreferences.KEY_TOKEN, ""));
        String param = JSON.toJSONString(params);

        org.xutils.http.RequestParams request = new org.xutils.http.RequestParams("https://server.example/option");
        request.addHeader("Tashuo-ver", "1.5.0");
        request.addHeader("Tashuo-build", "150");
        request.addBodyParameter("param", param);
        request.setMultipart(true);
        org.xutils.x.http().post(request, new BannerLoadCallback(this));
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        // Row 0 and an empty feed are ignored; every other row n reads items.get(n - 1).
        if (items.size() == 0 || position == 0) return;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        prefs = activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Own-post test: the item's userid is compared with the saved user id, which defaults to 0
        // when none is stored, so with no id saved only items with userid 0 count as the user's
        // own.
        if (items.get(position - 1).userid == prefs.getLong(UserPreferences.KEY_USER_ID, 0L)) {
            // The MainItem is copied field by field into a WorkItem with isplay false and opened
            // like an entry from the user's own works, with the "note" tag and iswork true.
            WorkItem item = new WorkItem();
            item.id = items.get(position - 1).id;
            item.userId = items.get(position - 1).userid;
            item.nickName = items.get(position - 1).nickName;
            item.gender = items.get(position - 1).gender;
            item.theme = items.get(position - 1).theme;
            item.content = items.get(position - 1).content;
            item.url = items.get(position - 1).url;
            item.duration = items.get(position - 1).duration;
            item.popularity = items.get(position - 1).popularity;
            item.state = items.get(position - 1).state;
            item.timestamp = items.get(position - 1).timestamp;
            item.smallHead = items.get(position - 1).smallHead;
            item.like = items.get(position - 1).like;
            item.collect = items.get(position - 1).collect;
            item.createTime = items.get(position - 1).createTime;
            item.image = items.get(position - 1).image;
            item.comments = items.get(position - 1).comments;
            item.isplay = false;
            intent.putExtra("activity", "note");
            intent.putExtra("iswork", true);
            bundle.putSerializable("workitem", item);
            intent.putExtras(bundle);
            startActivity(intent.setClass(activity, SaidDetailActivity.class));

        } else {
            // Posts by other users go as the MainItem itself under "mainItem", with the
            // "Community" tag.
            intent.putExtra("activity", "Community");
            bundle.putSerializable("mainItem", items.get(position - 1));
            intent.putExtras(bundle);
            startActivity(intent.setClass(activity, SaidDetailActivity.class));
        }
    }


}
