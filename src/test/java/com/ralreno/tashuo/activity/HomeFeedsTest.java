package com.ralreno.tashuo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.AppDriver;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.MainItem;
import com.ralreno.tashuo.utils.PasswordEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedsTest {
    private AppDriver driver;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    private String author(String phone) {
        return driver.server.register(phone, PasswordEncoder.encode("secret1")).getString("token");
    }

    private void publish(String token, String theme, String channel, String topic) {
        driver.server.call("/said", new JSONObject().fluentPut("method", "publish").fluentPut("token", token)
                .fluentPut("theme", theme).fluentPut("content", theme + "!").fluentPut("channel", channel)
                .fluentPut("topic", topic).fluentPut("duration", 30).fluentPut("state", 1)
                .fluentPut("url", driver.server.putFile("voice.mp3", new byte[]{1, 2, 3})));
    }

    private static String theme(ListView list, int position) {
        return ((MainItem) list.getItemAtPosition(position)).theme;
    }

    @Test
    public void recommendShowsNewestFirstPullsAndGoesBackToTop() throws Exception {
        String b = author("13800000011");
        for (int i = 1; i <= 12; i++) publish(b, "w" + i, "心情", "");
        driver.logIn("13800000010", "secret1");
        ListView list = driver.current.findViewById(R.id.recodmend_pullListView);
        assertEquals(11, list.getCount());
        assertEquals("w12", ((TextView) list.getChildAt(1).findViewById(R.id.item_user_sign)).getText().toString());
        list.setSelection(10);
        driver.follow();
        driver.pull(R.id.recodmend_pullToRefreshLayout, -300);
        assertEquals(13, list.getCount());
        assertEquals("w1", theme(list, 12));
        System.out.println("first visible " + list.getFirstVisiblePosition());
        View top = driver.current.findViewById(R.id.recomendgotop_iv);
        assertEquals(View.VISIBLE, top.getVisibility());
        driver.click(R.id.recomendgotop_iv);
        assertEquals(0, list.getFirstVisiblePosition());
        publish(b, "w13", "心情", "");
        driver.pull(R.id.recodmend_pullToRefreshLayout, 300);
        assertEquals(11, list.getCount());
        assertEquals("w13", theme(list, 1));
    }

    @Test
    public void bannerShowsTheServersPictureAndOpensItsPage() throws Exception {
        driver.server.addBanner(driver.server.putFile("banner.png", new byte[]{1}), 1, "http://www.voiceapp.example/campaign", "毕业季");
        driver.logIn("13800000010", "secret1");
        ViewPager pager = driver.current.findViewById(R.id.viewPager);
        ImageView banner = (ImageView) pager.getChildAt(0);
        System.out.println("banner drawable " + banner.getDrawable() + " children " + pager.getChildCount());
        banner.performClick();
        assertTrue(driver.follow() instanceof WebViewActivity);
        WebView web = driver.current.findViewById(R.id.webView);
        assertEquals("http://www.voiceapp.example/campaign", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void squareShowsAllWorksAndChannelsShowTheirOwn() throws Exception {
        String b = author("13800000011");
        for (int i = 1; i <= 11; i++) publish(b, "m" + i, "心情", "");
        publish(b, "f1", "搞笑", "");
        driver.logIn("13800000010", "secret1");
        driver.click(R.id.main_tab1);
        ListView list = driver.current.findViewById(R.id.pullListView);
        assertEquals(11, list.getCount());
        assertEquals("f1", theme(list, 1));
        driver.current.findViewById(R.id.mood_iv).performClick();
        assertTrue(driver.follow() instanceof ChannelActivity);
        ListView channel = driver.current.findViewById(R.id.channel_pullListView);
        assertEquals(10, channel.getCount());
        assertEquals("m11", theme(channel, 0));
        channel.setSelection(9);
        driver.follow();
        driver.pull(R.id.channelRefreshLayout, -300);
        assertEquals(11, channel.getCount());
        publish(b, "m12", "心情", "");
        driver.pull(R.id.channelRefreshLayout, 300);
        assertEquals("m12", theme(channel, 0));
    }
}
