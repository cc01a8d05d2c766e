/*
 * Tests the main screen's feeds against works published on driver.server: recommend with its
 * banner pager, the square tab with its all/followed filter and channel buttons, a channel's own
 * list, and a topic's list. Lists page ten works at a time, newest first. A pull-up appends the
 * next page and a pull-down loads the first page again, which the counts below trace. Recommend
 * and the square keep a header row at position 0, so their works start at position 1, while
 * channel and topic lists start at 0.
 */
package com.ralreno.tashuo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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
import com.ralreno.tashuo.servers.PlayerService;
import com.ralreno.tashuo.utils.PasswordEncoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The home feeds: recommend with its banners, the square with its filter, channels and topics. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedsTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    /**
     * Registers a user by phone and returns their token, which is then used to publish works as
     * that author.
     */
    private String author(String phone) {
        return driver.server.register(phone, PasswordEncoder.encode("secret1")).getString("token");
    }

    /**
     * Reads the theme of the MainItem at a list position. getItemAtPosition counts header rows, so
     * callers pass 1 for the first work on a feed with a header.
     */
    private static String theme(ListView list, int position) {
        return ((MainItem) list.getItemAtPosition(position)).theme;
    }

    @Test
    public void recommendShowsNewestFirstPullsAndGoesBackToTop() throws Exception {
        String b = author("13800000011");
        // As the channel and topic tests show, the third argument of publish is the channel and
        // the fourth the topic, which is empty here. Twelve works fill one page and part of a
        // second.
        for (int i = 1; i <= 12; i++) driver.publish(b, "w" + i, "心情", "");
        driver.logIn("13800000010", "secret1");
        ListView list = driver.current.findViewById(R.id.recodmend_pullListView);
        assertEquals(1 + 10, list.getCount()); // the banners' header and one page
        // Child 1 is the row of the newest work; its item_user_sign view shows the theme w12.
        assertEquals("w12", ((TextView) list.getChildAt(1).findViewById(R.id.item_user_sign)).getText().toString());
        driver.pullUp(R.id.recodmend_pullToRefreshLayout);
        // The pull-up loads the remaining two works, giving 12 works plus the header, with the
        // oldest, w1, at position 12.
        assertEquals(1 + 12, list.getCount());
        assertEquals("w1", theme(list, 12));
        // After the second page has loaded, the go-top button is shown, and clicking it scrolls
        // back to position 0.
        assertEquals(View.VISIBLE, driver.current.findViewById(R.id.recomendgotop_iv).getVisibility());
        driver.click(R.id.recomendgotop_iv);
        assertEquals(0, list.getFirstVisiblePosition());
        driver.publish(b, "w13", "心情", "");
        driver.pullDown(R.id.recodmend_pullToRefreshLayout);
        // The pull-down loads only the first page again. Thirteen works exist, but the list holds
        // ten plus the header, with w13 first.
        assertEquals(1 + 10, list.getCount());
        assertEquals("w13", theme(list, 1));
    }

    @Test
    public void pullingUpEmptyFeedsLoadsNothingAndTheBannerRowOpensNoWork() throws Exception {
        driver.logIn("13800000010", "secret1");
        // Pulling up an empty recommend feed has to leave the screen usable. On the square the
        // pull-up then leaves the header plus the single empty row.
        MainActivity main = (MainActivity) driver.pullUp(R.id.recodmend_pullToRefreshLayout);
        driver.click(R.id.main_tab1);
        assertEquals(1 + 1, ((ListView) driver.pullUp(R.id.pullToRefreshLayout).findViewById(R.id.pullListView)).getCount());
        driver.click(R.id.main_tab0);
        driver.publish(author("13800000011"), "w1", "心情", "");
        driver.pullDown(R.id.recodmend_pullToRefreshLayout);
        ListView list = main.findViewById(R.id.recodmend_pullListView);
        assertEquals("w1", theme(list, 1));
        // Position 0 is the banners' header, so clicking it starts no activity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(driver.app).getNextStartedActivity());
    }

    @Test
    public void aBannerOpensItsPageWhoseTopicButtonOpensTheTopicToPlayLikeAndShare() throws Exception {
        String b = author("13800000011");
        driver.publish(b, "t1", "心情", "毕业季");
        driver.publish(b, "o1", "心情", "");
        long t2 = driver.publish(b, "t2", "搞笑", "毕业季");
        // Adds a banner with an uploaded image, the link the web screen must load, and the topic
        // 毕业季 that the web screen's topic button opens.
        driver.server.addBanner(driver.server.putFile("banner.png", new byte[]{1}), 1, "http://www.voiceapp.example/campaign", "毕业季");
        driver.logIn("13800000010", "secret1");
        ImageView banner = (ImageView) ((ViewPager) driver.current.findViewById(R.id.viewPager)).getChildAt(0);
        // The banner's drawable is no longer the loading placeholder, so the uploaded image was
        // fetched and set.
        assertNotEquals(R.drawable.detail_loading, shadowOf(banner.getDrawable()).getCreatedFromResId());
        banner.performClick();
        assertTrue(driver.follow() instanceof WebViewActivity);
        assertEquals("http://www.voiceapp.example/campaign", shadowOf((WebView) driver.current.findViewById(R.id.webView)).getLastLoadedUrl());

        // Only t1 and t2 carry the topic, so o1 is left out; newest first puts t2 at position 0.
        assertTrue(driver.click(R.id.topic_btn) instanceof TopicActivity);
        ListView list = driver.current.findViewById(R.id.topic_pullListView);
        assertEquals(2, list.getCount());
        assertEquals("t2", theme(list, 0));
        // The row's play control hands the work's url to PlayerService's media player. The driver
        // follows to the playing screen, which shows the total time.
        list.getChildAt(0).findViewById(R.id.item_broadcaste).performClick();
        driver.follow();
        assertEquals(DataSource.toDataSource(((MainItem) list.getItemAtPosition(0)).url), shadowOf(PlayerService.mediaPlayer).getDataSource());
        assertEquals("00:30", ((TextView) driver.current.findViewById(R.id.total_time_tv)).getText().toString());
        driver.click(R.id.like_iv);
        // The like turns the icon to the liked drawable and raises the work's popularity on the
        // server from 0 to 1.
        assertEquals(R.drawable.liked, shadowOf(((ImageView) driver.current.findViewById(R.id.like_iv)).getDrawable()).getCreatedFromResId());
        assertEquals(1, driver.server.call("/said", new JSONObject().fluentPut("method", "work").fluentPut("id", t2))
                .getJSONObject("work").getIntValue("popularity"));
        driver.click(R.id.share_iv);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTopicWithoutWorksClosesItsFooterOnPullUp() throws Exception {
        driver.logIn("13800000010", "secret1");
        driver.open(new Intent(driver.app, TopicActivity.class).putExtra("topic", "毕业季"));
        // A topic with no works still closes its footer after a pull-up, which the scroll offset
        // of 0 shows.
        driver.pullUp(R.id.topicRefreshLayout);
        assertEquals(0, driver.current.findViewById(R.id.topicRefreshLayout).getScrollY());
    }

    @Test
    public void theSquareFilterSwitchesBetweenAllAndFollowedUsers() throws Exception {
        driver.publish(author("13800000011"), "b1", "心情", "");
        JSONObject c = driver.server.register("13800000012", PasswordEncoder.encode("secret1"));
        driver.publish(c.getString("token"), "c1", "心情", "");
        driver.logIn("13800000010", "secret1");
        driver.click(R.id.main_tab1);
        ListView list = driver.current.findViewById(R.id.pullListView);
        assertEquals(1 + 2, list.getCount()); // the channels' header and both works
        driver.click(R.id.select_iv);
        // The filter menu opens in its own window. focus_tv keeps only works of followed users,
        // and all_tv brings every work back.
        driver.clickInWindows(R.id.focus_tv);
        assertEquals(1 + 1, list.getCount());
        assertNull(list.getItemAtPosition(1)); // following nobody: the empty row
        driver.click(R.id.select_iv);
        driver.clickInWindows(R.id.all_tv);
        assertEquals(1 + 2, list.getCount());

        // Makes the logged-in user follow c straight on the server, using interest with mode 0 and
        // the app's own token. The followed filter then shows only c1.
        driver.server.call("/user", new JSONObject().fluentPut("method", "interest").fluentPut("mode", 0)
                .fluentPut("token", driver.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("token", ""))
                .fluentPut("userId", c.getLongValue("userId")));
        driver.click(R.id.select_iv);
        driver.clickInWindows(R.id.focus_tv);
        assertEquals(1 + 1, list.getCount());
        assertEquals("c1", theme(list, 1));
    }

    @Test
    public void aChannelButtonOpensTheChannelsWorksToRefreshAndLoadMore() throws Exception {
        String b = author("13800000011");
        // Eleven 心情 works and one 搞笑 work: the mood channel lists only the eleven, ten of them on
        // its first page.
        for (int i = 1; i <= 11; i++) driver.publish(b, "m" + i, "心情", "");
        driver.publish(b, "f1", "搞笑", "");
        driver.logIn("13800000010", "secret1");
        driver.click(R.id.main_tab1);
        // The click goes to the view directly rather than through the driver, so the started
        // activity is picked up with follow.
        driver.current.findViewById(R.id.mood_iv).performClick();
        assertTrue(driver.follow() instanceof ChannelActivity);
        ListView channel = driver.current.findViewById(R.id.channel_pullListView);
        assertEquals(10, channel.getCount());
        assertEquals("m11", theme(channel, 0));
        driver.pullUp(R.id.channelRefreshLayout);
        assertEquals(11, channel.getCount());
        assertEquals("m1", theme(channel, 10));
        driver.publish(b, "m12", "心情", "");
        driver.pullDown(R.id.channelRefreshLayout);
        assertEquals("m12", theme(channel, 0));
        // After the pull-down, m12 heads a first page of ten out of the twelve mood works.
        assertEquals(10, channel.getCount());
    }
}
