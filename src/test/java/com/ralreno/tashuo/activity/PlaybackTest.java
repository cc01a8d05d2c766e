package com.ralreno.tashuo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralreno.tashuo.AppDriver;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.servers.PlayerService;
import com.ralreno.tashuo.utils.PasswordEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private AppDriver driver;

    @Before
    public void startServer() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void stopServer() {
        driver.stop();
    }

    private View row(int listId, int position, int viewId) {
        ListView list = driver.current.findViewById(listId);
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(viewId);
    }

    @Test
    public void thePlayBarShowsPausesSeeksLikesAndOpensThePlayingWork() throws Exception {
        String b = driver.server.register("13800000021", PasswordEncoder.encode("secret1")).getString("token");
        long w1 = driver.publish(b, "w1", "心情", "");
        driver.logIn("13800000020", "secret1");
        row(R.id.recodmend_pullListView, 1, R.id.item_broadcaste).performClick();
        driver.follow();
        assertTrue(driver.services.containsKey(PlayerService.class.getName()));
        assertTrue(PlayerService.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, driver.current.findViewById(R.id.play_control).getVisibility());
        assertEquals("00:30", ((TextView) driver.current.findViewById(R.id.total_time_tv)).getText().toString());
        Thread.sleep(1500);
        driver.follow();
        System.out.println("now " + ((TextView) driver.current.findViewById(R.id.now_position_tv)).getText() + " pos " + PlayerService.mediaPlayer.getCurrentPosition());
        SeekBar bar = driver.current.findViewById(R.id.skbProgress);
        assertTrue(bar.getProgress() > 0);
        driver.click(R.id.btnPlayUrl);
        assertFalse(PlayerService.mediaPlayer.isPlaying());
        driver.click(R.id.btnPlayUrl);
        assertTrue(PlayerService.mediaPlayer.isPlaying());
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        bar.setProgress(20000);
        seek.onStopTrackingTouch(bar);
        driver.follow();
        System.out.println("after seek " + PlayerService.mediaPlayer.getCurrentPosition());
        driver.click(R.id.like_iv);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        assertEquals(1, driver.server.call("/said", new com.alibaba.fastjson.JSONObject().fluentPut("method", "work")
                .fluentPut("id", w1)).getJSONObject("work").getIntValue("popularity"));
        assertTrue(driver.click(R.id.buttomtodetail_rl) instanceof SaidDetailActivity);
    }

    private static int icon(View view) {
        return shadowOf(((android.widget.ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playingAnotherRowStopsTheFirstAndTheBarSharesThePlayingWork() throws Exception {
        String b = driver.server.register("13800000021", PasswordEncoder.encode("secret1")).getString("token");
        driver.publish(b, "w1", "心情", "");
        driver.publish(b, "w2", "心情", "");
        driver.logIn("13800000020", "secret1");
        row(R.id.recodmend_pullListView, 1, R.id.item_broadcaste).performClick();
        driver.follow();
        row(R.id.recodmend_pullListView, 2, R.id.item_broadcaste).performClick();
        driver.follow();
        System.out.println("ds " + shadowOf(PlayerService.mediaPlayer).getDataSource());
        assertEquals(R.drawable.broadcast, icon(row(R.id.recodmend_pullListView, 1, R.id.item_broadcaste)));
        assertEquals(R.drawable.broadcasting, icon(row(R.id.recodmend_pullListView, 2, R.id.item_broadcaste)));
        driver.click(R.id.share_iv);
        driver.popup().findViewById(R.id.wechat_share_iv).performClick();
        driver.follow();
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowLikesAndUnlikesAndAGuestIsAskedToLogIn() throws Exception {
        String b = driver.server.register("13800000021", PasswordEncoder.encode("secret1")).getString("token");
        long w1 = driver.publish(b, "w1", "心情", "");
        driver.logIn("13800000020", "secret1");
        driver.current.findViewById(R.id.recodmend_pullListView);
        row(R.id.recodmend_pullListView, 1, R.id.item_like).performClick();
        driver.follow();
        assertEquals(R.drawable.liked, icon(row(R.id.recodmend_pullListView, 1, R.id.item_like)));
        assertEquals("1", ((TextView) row(R.id.recodmend_pullListView, 1, R.id.item_likecount)).getText().toString());
        row(R.id.recodmend_pullListView, 1, R.id.item_like).performClick();
        driver.follow();
        assertEquals(R.drawable.likecount, icon(row(R.id.recodmend_pullListView, 1, R.id.item_like)));
        assertEquals("0", ((TextView) row(R.id.recodmend_pullListView, 1, R.id.item_likecount)).getText().toString());
        driver.current.finish();
        driver.app.getSharedPreferences("userinfo", 0).edit().clear().commit();
        driver.launch();
        driver.click(R.id.guest_tv);
        row(R.id.recodmend_pullListView, 1, R.id.item_like).performClick();
        assertTrue(driver.press(R.string.i_said) instanceof LoginActivity);
    }
}
