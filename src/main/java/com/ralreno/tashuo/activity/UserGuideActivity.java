/*
 * Runs a three-page first-launch guide in a ViewPager and then opens MainActivity. The page
 * listener keeps currentPage and scrollState up to date and redraws the three dot indicators on
 * each page change. It treats a drag past the last page as a request to leave, and the start
 * button on the last page leads to the same place. goToMain guards both paths with the navigated
 * flag, so MainActivity is started and this activity finished only once.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.adapter.GuidePagerAdapter;

import java.util.ArrayList;

public class UserGuideActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private int currentPage;
    private int scrollState;
    private Button startButton;
    /**
     * Holds the three inflated pages in order; its size decides which page counts as the last one
     * in onPageScrolled.
     */
    final ArrayList<View> pageViews = new ArrayList<View>();
    private ImageView pageIndicator0, pageIndicator1, pageIndicator2;
    /**
     * Set on the first goToMain call, so a button tap plus a last-page drag, or repeated drag
     * callbacks, start MainActivity only once.
     */
    boolean navigated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_guide);
        bindViews();
        // The listener is attached before the pages exist; its callbacks read pageViews and the
        // indicator views, which are filled by the time the user can swipe.
        initPagerListener();
        initPages();
    }

    private void bindViews(){
        viewPager = (ViewPager) findViewById(R.id.guide_vp_whatsnew);
        pageIndicator0 = (ImageView) findViewById(R.id.page0);
        pageIndicator1 = (ImageView) findViewById(R.id.page1);
        pageIndicator2 = (ImageView) findViewById(R.id.page2);
    }

    private void initPagerListener(){
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    //新功能引导图片初始化
    private void initPages() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view0 = inflater.inflate(R.layout.whats_news_gallery0, null);
        View view1 = inflater.inflate(R.layout.whats_news_gallery1, null);
        View view2 = inflater.inflate(R.layout.whats_news_gallery2, null);
        // The start button sits in the third page's layout, so it is found through view2 and not
        // through the activity layout.
        startButton = (Button) view2.findViewById(R.id.start_btn);
        startButton.setOnClickListener(this);

        pageViews.add(view0);
        pageViews.add(view1);
        pageViews.add(view2);

        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the page views when the activity ends.
        if(pageViews != null){
            pageViews.clear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_btn:
                goToMain();
                break;
        }
    }

    private void goToMain(){
        if(!navigated){
            navigated = true;
            Intent intent = new Intent();
            intent.setClass(this,MainActivity.class);
            startActivity(intent);
            finish();
        }
    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int page){
            // Saved for onPageScrolled, which uses it to tell when the user is on the last page.
            currentPage = page;
            //更新小圆点状态
            switch (page) {
                case 0:
                    pageIndicator0.setImageDrawable(getResources().getDrawable(R.drawable.splash_circle1));
                    pageIndicator1.setImageDrawable(getResources().getDrawable(R.drawable.splash_circle));
                    pageIndicator2.setImageDrawable(getResources().getDrawable(R.drawable.splash_circle));
                    break;
                case 1:
                    pageIndicator1.setImageDrawable(getResources().getDrawable(R.drawable.splash_circle1));
                    pageIndicator0.setImageDrawable(getResources().getDrawable(R.drawable.splash_circle));
                    pageIndicator2.setImageDrawable(getResources().getDrawable(R.drawable.splash_circle));
                    break;
                case 2:
                    pageIndicator2.setImageDrawable(getResources().getDrawable(R.drawable.splash_circle1));
                    pageIndicator1.setImageDrawable(getResources().getDrawable(R.drawable.splash_circle));
                    pageIndicator0.setImageDrawable(getResources().getDrawable(R.drawable.splash_circle));
                    break;
            }
        }

        @Override
        public void onPageScrolled(int page,float positionOffset,int positionOffsetPixels){
            //在最后一页再滑动时 进入MainActivity
            if(currentPage==pageViews.size()-1){
                if(positionOffsetPixels==0){
                    if(scrollState==ViewPager.SCROLL_STATE_DRAGGING){
                        goToMain();
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state){
            // Saved for onPageScrolled, which leaves only while this equals SCROLL_STATE_DRAGGING.
            scrollState = state;
        }
    }
}
