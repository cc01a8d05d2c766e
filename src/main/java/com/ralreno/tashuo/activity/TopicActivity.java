/*
 * Shows the works posted under one topic, passed in as the "topic" intent extra, in a
 * pull-to-refresh list, and hosts a play, like and share control bar. onCreate reads the topic,
 * finds the views and opens the "userinfo" prefs, then posts the first page request. Refresh and
 * load-more post the same request again with a new timestamp cursor, and TopicLoadCallback handles
 * each reply. Tapping an item opens SaidDetailActivity in one of two modes. The like and share
 * buttons both check for a stored token first, then read the current track's id, theme, content
 * and like flag from the "voiceinfo" prefs.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.adapter.MainItemAdapter2;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.MainItem;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.data.WorkItem;
import com.ralreno.tashuo.servers.PlayerService;
import com.ralreno.tashuo.widget.CustomDialog;
import com.ralreno.tashuo.widget.PullListView;
import com.ralreno.tashuo.widget.PullToRefreshLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class TopicActivity extends TitleBarActivity implements View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener,PullToRefreshLayout.OnRefreshListener{


    private PullListView listView;
    private MainItemAdapter2 adapter;
    /**
     * Backing list for the adapter. onRefresh clears it, and a load-more request uses its last
     * element's publishTime as the paging cursor.
     */
    List<MainItem> mainItems;
    PullToRefreshLayout refreshLayout;
    private SharedPreferences prefs;
    private String topic;
    /**
     * Tracks only the play button icon. It starts false and flips on each play click; it is never
     * read back from PlayerService.
     */
    private boolean playing=false;
    /**
     * Public static, so the player bar views can be reached without a reference to this instance;
     * each initViews call points them at the newest activity's views.
     */
    public static ImageView playBtn;
    public static ImageView likeIv;
    public static ImageView shareIv;
    public static ImageView playBgIv;
    public static SeekBar progressSeekBar;
    public static TextView nowPositionTv;
    public static TextView totalTimeTv;
    public static LinearLayout playControlLayout;
    /**
     * Created once with this activity and passed to every ShareAction the share button opens.
     */
    private  UMShareListener shareListener = new TopicShareListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);

        // Read before setupTitleBar and loadWorks, because both use the topic.
        topic=getIntent().getStringExtra("topic");
        setupTitleBar();
        initViews();
        // Must run before loadWorks and any click handling, since those read the token and user
        // id from prefs.
        loadPrefs();
        bindListeners();
        loadWorks(false);
    }

    /**
     * Must run after initViews, since every view it uses is found there. The activity itself
     * handles refresh, item clicks, scrolling and the three control buttons.
     */
    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        playBtn.setOnClickListener(this);
        likeIv.setOnClickListener(this);
        shareIv.setOnClickListener(this);
    }

    private void loadPrefs() {
        prefs=getSharedPreferences("userinfo", MODE_PRIVATE);
    }

    private void initViews() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.topicRefreshLayout);
        listView = (PullListView) findViewById(R.id.topic_pullListView);
        mainItems = new ArrayList<>();
        // The adapter gets the same mainItems list that the loads fill.
        adapter=new MainItemAdapter2(this,mainItems);
        listView.setAdapter(adapter);
        playControlLayout = (LinearLayout) findViewById(R.id.web_play_control);
        playBtn = (ImageView) findViewById(R.id.btnPlayUrl);
        playBgIv = (ImageView) findViewById(R.id.btnPlay_bg);
        progressSeekBar = (SeekBar) findViewById(R.id.skbProgress);
        nowPositionTv = (TextView) findViewById(R.id.now_position_tv);
        totalTimeTv = (TextView) findViewById(R.id.total_time_tv);
        likeIv = (ImageView) findViewById(R.id.like_iv);
        shareIv = (ImageView) findViewById(R.id.share_iv);
    }

    /**
     * Shows the back button and uses the topic as the title; topic is null if the intent carries
     * no "topic" extra.
     */
    private void setupTitleBar() {
        setLeftButtons(false,true,0);
        showTitle(true,topic);
    }


    /**
     *  发送指令调用播放服务，具体实现是去调用播放服务的onStartCommand()方法
     * @param msg  播放服务的控制码
     */
    public void sendPlayerMessage(int msg) {
        // Each call builds an explicit intent to PlayerService with the code under "MSG".
        // startService delivers it even when the service is already running, so each call is a
        // separate command.
        Intent intent = new Intent();
        intent.putExtra("MSG", msg);
        intent.setClass(this, PlayerService.class);
        startService(intent);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Clearing first makes the next load a fresh first page stamped with the current time.
        // refreshAdapter then pushes the emptied list while the request is still pending.
        mainItems.clear();
        loadWorks(false);
        refreshAdapter();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // An empty list has no last item to page from: the footer just closes.
        if (mainItems.size() == 0) {
            refreshLayout.finishLoadMore(true);
            return;
        }
        loadWorks(true);
        refreshAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used as a direct index into mainItems.
        if (mainItems.size() != 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Compares the item's owner with the stored user id, which defaults to 0 when none is
            // stored. A match opens the detail screen as "note" with a WorkItem copy and iswork
            // true; otherwise it opens as "Community" with the MainItem itself.
            if (mainItems.get(position).userid == prefs.getLong(UserPreferences.KEY_USER_ID, 0)) {
                // Field-by-field copy from MainItem into WorkItem, with isplay forced to false. A
                // field added to both types must also be copied here, or it arrives empty on the
                // detail screen.
                WorkItem workItem = new WorkItem();
                workItem.id = mainItems.get(position).id;
                workItem.userId = mainItems.get(position).userid;
                workItem.nickName = mainItems.get(position).nickName;
                workItem.gender = mainItems.get(position).gender;
                workItem.theme = mainItems.get(position).theme;
                workItem.content = mainItems.get(position).content;
                workItem.url = mainItems.get(position).url;
                workItem.duration = mainItems.get(position).duration;
                workItem.popularity = mainItems.get(position).popularity;
                workItem.state = mainItems.get(position).state;
                workItem.timestamp = mainItems.get(position).timestamp;
                workItem.smallHead = mainItems.get(position).smallHead;
                workItem.like = mainItems.get(position).like;
                workItem.collect = mainItems.get(position).collect;
                workItem.createTime = mainItems.get(position).createTime;
                workItem.image = mainItems.get(position).image;
                workItem.comments = mainItems.get(position).comments;
                workItem.isplay = false;
                intent.putExtra("activity", "note");
                intent.putExtra("iswork", true);
                bundle.putSerializable("workitem", workItem);
                intent.putExtras(bundle);
                startActivity(intent.setClass(this, SaidDetailActivity.class));
            } else {
                intent.putExtra("activity", "Community");
                bundle.putSerializable("mainItem", mainItems.get(position));
                intent.putExtras(bundle);
                startActivity(intent.setClass(this, SaidDetailActivity.class));
            }
        }
    }

    /**
     *  刷新adapter
     */
    final void refreshAdapter() {
        // The adapter is built in initViews, so the null branch runs only if the field has been
        // cleared; otherwise mainItems is handed to setItems.
        if (adapter == null) {
            adapter = new MainItemAdapter2(this, mainItems);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(mainItems);
        }
    }

    /**
     *  加载该话题下的说
     */
    private void loadWorks(boolean isloadmore) {
        // Builds the request as a map: method "open", the stored token (an empty string when
        // signed out), the topic, the sort key and a timestamp cursor.
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("method", "open");
        parameter.put("token", prefs.getString(UserPreferences.KEY_TOKEN,""));
        parameter.put("topic",topic);
        parameter.put("sort","publishTime");
        // Load-more pages back from the last loaded item's publishTime, so the list must not be
        // empty, as onLoadMore checks. For example, with three items loaded the cursor is the
        // third item's publishTime. A first load uses the current time instead.
        if(isloadmore){
            parameter.put("timestamp",mainItems.get(mainItems.size()-1).publishTime);
        }else {
            parameter.put("timestamp", System.currentTimeMillis());
        }
        // fastjson turns the map into one JSON string, which is sent as the multipart form field
        // "param".
        String param = JSON.toJSONString(parameter);

        RequestParams requestParams = new RequestParams("https://dev.voiceapp.example/home");
        requestParams.addHeader("Tashuo-ver", "1.5.0");
        requestParams.addHeader("Tashuo-build", "150");
        requestParams.addBodyParameter("param", param);
        requestParams.setMultipart(true);
        // The post is asynchronous; TopicLoadCallback receives this activity and handles the
        // reply.
        x.http().post(requestParams,new TopicLoadCallback(this));
    }

    /**
     * Required by OnScrollListener. It is registered in bindListeners, but both scroll callbacks
     * do nothing.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onBackPressed() {
        // Leaving by the back key stops PlayerService so playback does not outlive this screen. It
        // also clears BaseApplication.playerBarShown.
        super.onBackPressed();
        Intent intent=new Intent();
        intent.setClass(this,PlayerService.class);
        stopService(intent);
        BaseApplication.playerBarShown=false;
    }

    /**
     * 控件点击响应
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Re-read on each click. It holds the current track's id, theme, content and like flag,
        // which the like and share branches use.
        SharedPreferences playinfo = getSharedPreferences("voiceinfo", MODE_PRIVATE);
        switch (view.getId()) {
            case R.id.btnPlayUrl:
                // The flag picks the icon and flips. Both branches send the same code 2, so the
                // two states differ here only in icon and flag.
                if(!playing) {
                    playBtn.setImageResource(R.drawable.start_play);
                    sendPlayerMessage(2);
                    playing=true;
                }else if (playing){
                    playBtn.setImageResource(R.drawable.stop_play);
                    sendPlayerMessage(2);
                    playing=false;
                }
                break;
            case R.id.like_iv:
                // An empty stored token counts as signed out. The dialog offers sign-in through
                // TopicLoginDialogListener, or dismissal through TopicDialogCancelListener.
                if(prefs.getString(UserPreferences.KEY_TOKEN,"").equals("")){
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage(getString(R.string.turntologin));
                    builder.setPositiveButton(getString(R.string.i_said), new TopicLoginDialogListener(this));
                    builder.setNegativeButton(getString(R.string.listern_first), new TopicDialogCancelListener(this));
                    builder.create().show();
                }else{
                    // Disabled before the request is sent, so repeat taps cannot start more
                    // requests while the button stays disabled.
                    likeIv.setEnabled(false);
                    sendLikeRequest();
                }
                break;
            case R.id.share_iv:
                if(prefs.getString(UserPreferences.KEY_TOKEN,"").equals("")){
                    // Signed-out sharing shows the same prompt, but with
                    // TopicLoginDialogConfirmListener on a button with empty text and a cancel
                    // button.
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage(getString(R.string.turntologin));
                    builder.setPositiveButton("", new TopicLoginDialogConfirmListener(this));
                    builder.setNegativeButton(R.string.canlcle, new TopicDialogDismissListener(this));
                    builder.create().show();
                }else{
                    // The web card is built from the current track id in voiceinfo, which defaults
                    // to 0, and is titled with its theme.
                    com.umeng.socialize.media.UMWeb web = new com.umeng.socialize.media.UMWeb("http://api.voiceapp.example/article/"+playinfo.getLong("id",0));
                    UMImage image=new UMImage(this,R.drawable.sharelogo);
                    web.setThumb(image);
                    web.setTitle(playinfo.getString("theme", ""));
                    SHARE_MEDIA[] displaylist=new SHARE_MEDIA[]{
                            SHARE_MEDIA.WEIXIN,
                            SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.SINA,SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
                    };
                    String content="";
                    // Empty stored content falls back to the turntologin string resource as the
                    // share text.
                    if(("").equals(playinfo.getString("content",""))){
                        content=getString(R.string.turntologin);
                    }else{
                        content=playinfo.getString("content","");
                    }
                    // Opens the share panel with the five targets above, the text and the web
                    // card, and reports results to shareListener.
                    new ShareAction(this).setDisplayList(displaylist).withText(content).withMedia(web).setListenerList(shareListener).open();
                }

                break;
        }

    }

    /**
     * Posts a like or unlike for the current track. The id is sent as a string wrapped in a map
     * under "$numberLong". The mode is 0 when the voiceinfo like flag is 1, and 1 otherwise. For
     * example, like 1 sends mode 0, and like 0 or a missing flag sends mode 1.
     */
    private void sendLikeRequest() {
        SharedPreferences playinfo = getSharedPreferences("voiceinfo", MODE_PRIVATE);
        Map<String, Object> parameter = new HashMap<>();
        Map<String, Object> id = new HashMap<>();
        parameter.put("method", "like");
        parameter.put(UserPreferences.KEY_TOKEN, prefs.getString(UserPreferences.KEY_TOKEN, ""));
        id.put("$numberLong", "" + playinfo.getLong("id", 0));
        parameter.put("workId", id);
        if (playinfo.getInt("like", 0) == 1) {
            parameter.put("mode", 0);
        } else {
            parameter.put("mode", 1);
        }
        String param = JSON.toJSONString(parameter);

        RequestParams requestParams = new RequestParams("https://dev.voiceapp.example/said");
        requestParams.addHeader("Tashuo-ver", "1.5.0");
        requestParams.addHeader("Tashuo-build", "150");
        requestParams.addBodyParameter("param", param);
        requestParams.setMultipart(true);
        // TopicLikeCallback receives both this activity and the voiceinfo prefs.
        x.http().post(requestParams,new TopicLikeCallback(this,playinfo));
    }

}
