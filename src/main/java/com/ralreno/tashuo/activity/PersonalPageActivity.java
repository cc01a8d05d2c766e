/*
 * Shows one user's profile page: a header with avatar, name, gender, sign and location above a
 * pull-to-refresh list of that user's posts (TopicItem), loaded from the server in pages. onCreate
 * reads the "type" and "userId" extras, wires views and listeners, then calls loadProfile, whose
 * response goes to PersonalPageCallback along with the paging flag; refreshAdapter pushes the
 * shared items list into the adapter. The "MySpaceFragment" source type marks the viewer's own
 * space, which hides the interest and chat buttons and makes an avatar tap open the profile
 * editor. Otherwise an avatar tap shows a full-screen enlarged image that can be saved through
 * SavePictureTask.
 */
package com.ralreno.tashuo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.domain.EaseUser;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.adapter.PersonalPageAdapter;
import com.ralreno.tashuo.data.MainItem;
import com.ralreno.tashuo.data.TopicItem;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.data.WorkItem;
import com.ralreno.tashuo.db.UserDao;
import com.ralreno.tashuo.huanxin.ChatActivity;
import com.ralreno.tashuo.utils.AccountUtils;
import com.ralreno.tashuo.utils.ConfigManager;
import com.ralreno.tashuo.utils.InterestApi;
import com.ralreno.tashuo.widget.IconTextView;
import com.ralreno.tashuo.widget.PullListView;
import com.ralreno.tashuo.widget.PullToRefreshLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class PersonalPageActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener,PullToRefreshLayout.OnRefreshListener{
    private static final String TAG = "PersonalPageActivity";
    PullToRefreshLayout refreshLayout;
    private PullListView listView;
    private PersonalPageAdapter adapter;
    private View headerView;
    private IconTextView backButton;
    private RelativeLayout backLayout;
    TextView pageTitle;
    TextView emptyText;
    ImageView listBg;
    TextView interestText;
    private TextView talkText;
    private Typeface typeface;
    private String sourceType;

    private Map<String, EaseUser> easeUsers;

    int focused;
    long userId;
    String nickName;
    int interestState;//兴趣状态
    String avatarUrl;
    String sign;
    int gender;
    long serverTime; //个人页时间
    List<TopicItem> items;
    SharedPreferences prefs;
    ImageView bgImage;
    ImageView headImage;
    TextView usernameText;
    ImageView sexIcon;
    TextView signText;
    ImageView locateIcon;
    TextView locateText;

    String location="";



    /**
     * Header avatar options: a circular crop, memory caching, and the bighead drawable when
     * loading fails.
     */
    org.xutils.image.ImageOptions headOptions = new org.xutils.image.ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.net_error)
            .setFailureDrawableId(R.drawable.bighead).setUseMemCache(true).setCircular(true).setIgnoreGif(false)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must be non-null, so every caller has to supply extras; a missing "userId"
        // leaves 0.
        sourceType=getIntent().getExtras().getString("type");

        userId=getIntent().getExtras().getLong("userId",0);

        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_persnalpage);

        // initData must run before loadProfile, because loadProfile reads the token from prefs,
        // which initData assigns.
        initViews();
        initData();
        setListeners();

        loadProfile(false);
    }

    private void setListeners() {
        headImage.setOnClickListener(this);
        backButton.setOnClickListener(this);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        interestText.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        talkText.setOnClickListener(this);
    }

    private void initData() {
        typeface = Typeface.createFromAsset(getAssets(), "front/fanzhenqingkeben.TTF");
        emptyText.setTypeface(typeface);
        // The "userinfo" preferences hold the login token and the viewer's own id and profile,
        // which onResume and onItemClick compare against userId.
        prefs = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        if("MySpaceFragment".equals(sourceType)) {
            interestText.setVisibility(View.GONE);
            talkText.setVisibility(View.GONE);
        }
        else{
            interestText.setVisibility(View.VISIBLE);
            talkText.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        refreshLayout=(PullToRefreshLayout)findViewById(R.id.personal_pullToRefreshLayout);
        listView=(PullListView)findViewById(R.id.personal_pullListView);
        backButton=(IconTextView)findViewById(R.id.page_btn_back);
        backLayout=(RelativeLayout)findViewById(R.id.back_btn_ll);
        pageTitle=(TextView)findViewById(R.id.page_name);
        emptyText=(TextView)findViewById(R.id.null_work_tv); //空数据提示文本控件
        listBg=(ImageView)findViewById(R.id.listview_bg);


        //个人资料头布局
        headerView=getLayoutInflater().inflate(R.layout.personal_page_layout,null);
        bgImage=(ImageView)headerView.findViewById(R.id.bg_iv); //头布局背景图片控件
        headImage=(ImageView)headerView.findViewById(R.id.userpage_headview_iv); //头像控件
        usernameText=(TextView)headerView.findViewById(R.id.userpage_username_tv); //用户昵称控件
        sexIcon=(ImageView)headerView.findViewById(R.id.userpage_sex_iv); //性别控件
        signText=(TextView)headerView.findViewById(R.id.userpage_sign_tv); //用户说控件
        locateText=(TextView)headerView.findViewById(R.id.userpage_locate_tv); //用户定位控件
        locateIcon=(ImageView)headerView.findViewById(R.id.locate_iv); //用户定位图标控件
        interestText=(TextView)headerView.findViewById(R.id.userpage_interest_tv); //兴趣控件
        talkText=(TextView)headerView.findViewById(R.id.talk_tv); //聊天控件

        talkText.setCompoundDrawablePadding(5);

        // The header takes list position 0, which is why onItemClick ignores position 0 and
        // indexes items with position - 1.
        listView.addHeaderView(headerView); //添加头布局
        items = new ArrayList<>(); //Said数据集合
        // The adapter shares the same items list, so clearing or appending to items changes what
        // the list shows once the adapter is refreshed.
        adapter = new PersonalPageAdapter(PersonalPageActivity.this, items);
        listView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.page_btn_back:
                onBackPressed();
                break;
            case R.id.userpage_headview_iv:

                // In own-space mode, an avatar tap opens the profile editor instead of enlarging
                // the picture.
                if("MySpaceFragment".equals(sourceType)){
                    Intent intent = new Intent(PersonalPageActivity.this, PersonalInfoActivity.class);
                    startActivity(intent);
                }
                else {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    final View popview = inflater.inflate(R.layout.bigimage_popwindow,null);
                    WindowManager manager = getWindowManager();
                    int width = manager.getDefaultDisplay().getWidth();
                    int height = manager.getDefaultDisplay().getHeight();
                    // 创建PopupWindow对象，其中：
                    // 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
                    // 第三个参数是PopupWindow的高度
                    final PopupWindow popupWindow = new PopupWindow(popview, width, height);
                    final WindowManager.LayoutParams lp = getWindow().getAttributes();
                    // Sets the activity window to fully transparent while the enlarged avatar is
                    // shown; the same lp object goes to the popup listeners.
                    lp.alpha = 0f;
                    getWindow().setAttributes(lp);
                    popupWindow.setFocusable(true);
                    popview.setOnTouchListener(new PersonalPagePopupTouchListener(PersonalPageActivity.this,popupWindow,lp));
                    popupWindow.showAtLocation((View) findViewById(R.id.userpage_headview_iv), Gravity.CENTER,0,0);

                    ImageView bigImage = (ImageView)popview.findViewById(R.id.bigimage_iv);
                    TextView saveImage = (TextView)popview.findViewById(R.id.saveimage_tv);
                    org.xutils.x.image().bind(bigImage,avatarUrl,new org.xutils.image.ImageOptions.Builder().setFailureDrawableId(R.drawable.bighead).build());
                    bigImage.setOnClickListener(new PersonalPagePopupClickListener(PersonalPageActivity.this,popupWindow,lp));
                    saveImage.setOnClickListener(new PersonalPageSaveImageClickListener(PersonalPageActivity.this,saveImage,popupWindow,lp));
                    bigImage.setOnLongClickListener(new PersonalPageLongClickListener(PersonalPageActivity.this,saveImage));

                }


                break;
            case R.id.userpage_interest_tv:
                // Repeated fast taps are dropped so the interest request isn't sent twice.
                if(AccountUtils.isFastDoubleClick()){
                    return;
                }
                // State 1 sends the interest call with 0 and, only if it returns true, switches to
                // state 0 and the "have interest" style; any other state asks first through the
                // bottom popup.
                if(interestState==1) {
                     Boolean send = InterestApi.sendInterest(userId, prefs, 0);
                     if (send) {
                            interestState = 0;
                         interestText.setTextColor(getResources().getColor(R.color.item_time_word_color));
                         interestText.setBackground(getResources().getDrawable(R.drawable.kings_bg_normal));
                         interestText.setText(getString(R.string.have_interest));
                     }
                }
                else {
                    showInterestPopup();
                }
                break;

            case R.id.talk_tv:
                // Before the chat opens, the profile user is added to the contact map and the
                // local contact store under their id as a string, and both sync flags are set.
                EaseUser user=new EaseUser(""+userId);
                user.setAvatar(avatarUrl);
                user.setNick(nickName);
                easeUsers = ConfigManager.getInstance().getContactList();
                easeUsers.put(""+userId,user);
                new UserDao(PersonalPageActivity.this).saveContact(user);
                ConfigManager.getInstance().getModel().setContactSynced(true);
                ConfigManager.getInstance().setContactsUpdated(true);

                Intent talkIntent = new Intent(PersonalPageActivity.this, ChatActivity.class);
                // ChatActivity receives the id as a string, matching the key used in the contact
                // map.
                talkIntent.putExtra("userId", ""+userId);
                talkIntent.putExtra("userName", nickName);
                startActivity(talkIntent);

                break;

            default:
                break;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ColorDrawable colorDrawable=new ColorDrawable();
        // firstVisibleItem >= 1 means the header has scrolled out of view, so the title appears
        // and the back bar gets the main color; at 0 the bar is transparent again.
        if(firstVisibleItem>=1)
        {
            pageTitle.setVisibility(View.VISIBLE);
            colorDrawable.setColor(getResources().getColor(R.color.mainColor));
        }
        else
        {
            pageTitle.setVisibility(View.GONE);
            colorDrawable.setColor(getResources().getColor(R.color.transparent));
        }
        backLayout.setBackground(colorDrawable);
    }






    /**
     * Posts a "profile" request with the token and the user id wrapped as {"$numberLong": "<id>"}.
     * With more true, it asks for posts older than the last loaded item's publishTime; with false,
     * it uses the current time to fetch the newest page. The caller must make sure items isn't
     * empty when more is true, because the last item is read directly.
     */
    private void loadProfile(Boolean more)
    {
        Map<String,Object> info;

        Map<String,Object> uid=new HashMap<>();
        uid.put("$numberLong",userId+"");

        info = new HashMap<>();
        info.put("method", "profile");
        info.put(UserPreferences.KEY_TOKEN, prefs.getString(UserPreferences.KEY_TOKEN, ""));
        info.put(UserPreferences.KEY_USER_ID,uid);
        if (more)
        {
            info.put("more", 1);
            info.put("timestamp", items.get(items.size()-1).publishTime);
        }
        else
        {
            info.put("more", 0);
            info.put("timestamp", System.currentTimeMillis());
        }
        // The whole request is sent as one JSON string in the multipart "param" field, together
        // with client version headers.
        String paramJson = JSON.toJSONString(info);

        org.xutils.http.RequestParams request = new org.xutils.http.RequestParams("https://dev.app.example/user");
        request.addHeader("Tashuo-ver", "1.5.0");
        request.addHeader("Tashuo-build", "150");
        request.addBodyParameter("param", paramJson);
        request.setMultipart(true);

        // The response is handled asynchronously by PersonalPageCallback, which is told whether
        // this was a next-page load.
        org.xutils.x.http().post(request, new PersonalPageCallback(PersonalPageActivity.this, more));

    }

    /**
     * Package-visible, so other classes in this package can call it; it builds the adapter only if
     * none exists and otherwise hands it the current items.
     */
    final void refreshAdapter()
    {
        if (adapter == null)
        {
            adapter = new PersonalPageAdapter(PersonalPageActivity.this, items);
            listView.setAdapter(adapter);
        }
        else
        {
            adapter.setItems(items);
        }
    }



    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Clears the list first, so the request below is a fresh first page based on the current
        // time.
        items.clear();
        loadProfile(false);
        refreshAdapter();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Paging needs at least one loaded item to supply the timestamp cursor; with an empty list
        // it ends the load-more gesture at once.
        if(items.size()!=0){
            loadProfile(true);
            refreshAdapter();
        }else{
            pullToRefreshLayout.finishLoadMore(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(items.size()==0 || position==0)
            return;
        else {
            // Only items whose state is 2 open a detail page; a tap on any other item does
            // nothing. For example, position 3 reads items.get(2).
            if(items.get(position-1).state==2){

                Intent intent = new Intent();
                Bundle data = new Bundle();
                // When the page belongs to the logged-in user, the post is passed as a WorkItem
                // with "note" and iswork; otherwise it is passed as a MainItem with "Community".
                // Both carry the same fields copied from the TopicItem and the page's profile
                // data.
                if(userId==prefs.getLong(UserPreferences.KEY_USER_ID, 0))
                {
                    WorkItem item = new WorkItem();

                    item.id = items.get(position - 1).id;
                    item.userId = userId;
                    item.nickName = nickName;
                    item.gender = gender;
                    // serverTime is passed as the detail page's current time, in place of the
                    // device clock.
                    item.nowtime = serverTime;
                    item.publishTime = items.get(position - 1).publishTime;
                    item.theme = items.get(position - 1).theme;
                    item.content = items.get(position - 1).content;
                    item.url = items.get(position - 1).url;
                    item.popularity = items.get(position - 1).popularity;
                    // The item's state is filled from the TopicItem's sort, not from its state.
                    item.state = items.get(position - 1).sort;
                    item.smallHead = avatarUrl;
                    item.like = items.get(position - 1).popularity;//这里设置为喜欢数据
                    item.createTime = items.get(position - 1).createTime;
                    item.image = items.get(position - 1).image;
                    item.comments = items.get(position - 1).comments;
                    item.isplay = false;//不需要播放音频


                    intent.putExtra("activity", "note");
                    intent.putExtra("iswork",true);
                    data.putSerializable("workitem", item);

                }
                else
                    {
                      //intent跳转时传递bundle数据
                        MainItem item = new MainItem();

                        item.id = items.get(position - 1).id;
                        item.userid = userId;
                        item.nickName = nickName;
                        item.gender = gender;
                        item.nowtime = serverTime;
                        item.publishTime = items.get(position - 1).publishTime;
                        item.theme = items.get(position - 1).theme;
                        item.content = items.get(position - 1).content;
                        item.url = items.get(position - 1).url;
                        item.popularity = items.get(position - 1).popularity;
                        item.state = items.get(position - 1).sort;
                        item.smallHead = avatarUrl;
                        item.like = items.get(position - 1).popularity;//这里设置为喜欢数据
                        item.createTime = items.get(position - 1).createTime;
                        item.image = items.get(position - 1).image;
                        item.comments = items.get(position - 1).comments;
                        item.isplay = false;//不需要播放音频

                        intent.putExtra("activity", "Community");

                        data.putSerializable("mainItem", item);
                    }



                intent.putExtras(data);
                intent.setClass(PersonalPageActivity.this, SaidDetailActivity.class);
                startActivity(intent);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //根据用户的存储信息填入界面
        if(userId==prefs.getLong(UserPreferences.KEY_USER_ID,0)) {
            String userSign = prefs.getString(UserPreferences.KEY_SIGN, "");
            String userName = prefs.getString(UserPreferences.KEY_NICK_NAME, "");
            String userLocate = prefs.getString(UserPreferences.KEY_LOCATED, "");
            String smallHead = prefs.getString(UserPreferences.KEY_SMALL_HEAD, ""); //获取到小头像路径
            int userGender = prefs.getInt(UserPreferences.KEY_GENDER, 1);

            locateText.setText(userLocate);
            org.xutils.x.image().bind(headImage, smallHead, headOptions);
            usernameText.setText(userName);
            signText.setText(userSign);
            // Gender values below 1 show the male icon and all others the female one; a missing
            // preference defaults to 1, which shows the female icon.
            if (userGender < 1) {
                sexIcon.setImageResource(R.drawable.male);
            } else {
                sexIcon.setImageResource(R.drawable.female);
            }
        }

    }

    private void showInterestPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popview = inflater.inflate(R.layout.interest_bottom_popwindow,null);
        WindowManager manager = getWindowManager();
        int width = manager.getDefaultDisplay().getWidth();
        int height = manager.getDefaultDisplay().getHeight();
        // 创建PopupWindow对象，其中：
        // 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
        // 第三个参数是PopupWindow的高度
        final PopupWindow popupWindow = new PopupWindow(popview, width, height/3);
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupAlphaRestoreListener(this, lp));
        popview.setOnTouchListener(new PopupTouchDismissListener(this,popupWindow,lp));

        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.showAtLocation((View) findViewById(R.id.personal_pullListView), Gravity.BOTTOM,0,0);

        Button needInterestButton = (Button) popview.findViewById(R.id.btn_delect);
        Button cancleInterest = (Button) popview.findViewById(R.id.btn_cancle);
        // The confirm button's listener receives the popup and lp; the cancel button gets a
        // separate close listener.
        needInterestButton.setOnClickListener(new NeedInterestClickListener(PersonalPageActivity.this,popupWindow,lp));

        cancleInterest.setOnClickListener(new PopupCloseClickListener2(PersonalPageActivity.this,popupWindow,lp));


    }

    /**
     * Downloads avatarUrl on a background thread and reports the outcome as a toast on the UI
     * thread; it takes no use of its string parameters beyond passing them on.
     */
    class SavePictureTask extends AsyncTask<String,Integer,String>{


        @Override
        protected String doInBackground(String... params) {
            return downloadPicture(params);

        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        /**
         * Saves into the DCIM folder of external storage, creating it if missing. The file is
         * named with the current time in milliseconds plus everything from the URL's last dot, so
         * ".../head.png" becomes "<millis>.png". Any exception, including a null avatarUrl, a URL
         * without a dot, or a non-200 response turned into an IOException carrying the status
         * code, becomes a "save failed" text with the exception message.
         */
        protected String downloadPicture(String...url)
        {
            String result = null;

            try
            {
                String picturePath = Environment.getExternalStorageDirectory().toString();
                //保存到dcim
                File pictureFile = new File(picturePath+"/DCIM/");
                if(!pictureFile.exists())
                    pictureFile.mkdirs();
                String path = avatarUrl;
                String picName = path.substring(path.lastIndexOf("."));
                //创建保存文件
                File file = new File(picturePath+"/DCIM/"+new Date().getTime()+picName);
                URL pictureUrl = new URL(path);
                HttpURLConnection connection = (HttpURLConnection) pictureUrl.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(20000);
                InputStream in =null;

                if(connection.getResponseCode()==HttpURLConnection.HTTP_OK)
                    in = connection.getInputStream();
                else {
                    connection.disconnect();
                    throw new IOException(String.valueOf(connection.getResponseCode()));
                }

                byte[]buf = new byte[1024*4];
                int length = 0;
                FileOutputStream fos = new FileOutputStream(file);

                // The finally block closes the file, the stream and the connection even when a
                // read or write fails midway.
                try {
                    while ((length=in.read(buf))!=-1)
                    {
                        fos.write(buf,0,length);
                    }
                } finally {
                    fos.close();
                    in.close();
                    connection.disconnect();
                }
                result = getString(R.string.save_picture_success)+file.getAbsolutePath();
            }catch (Exception e)
            {
                result=getString(R.string.save_picture_fail)+e.getLocalizedMessage();
            }
            return result;
        }

        protected void showResult(String result)
        {
            Toast.makeText(PersonalPageActivity.this, result, Toast.LENGTH_SHORT).show();
        }
    }
}
