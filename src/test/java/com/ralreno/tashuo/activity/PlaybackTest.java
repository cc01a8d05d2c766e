/*
 * Robolectric tests cover playing works from the feed and channel lists through the app's
 * PlayerService, the play bar that appears while a work plays, and liking a work from a row or
 * from the bar. Each test publishes works on the in-process server through the driver, logs in a
 * phone user, and taps rows. After each tap it calls driver.follow() to bring the driver up to
 * date before it asserts. Playback state is read from the static PlayerService.mediaPlayer, and
 * like counts from the server's "work" call, so every like is checked both on screen and on the
 * server.
 */
package com.ralreno.tashuo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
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

/** Playing works from the feeds, the play bar, and liking from a row. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    private String author() {
        // Registers the author and returns only the token, which publish needs.
        return driver.server.register("13800000021", PasswordEncoder.encode("secret1")).getString("token");
    }

    /**
     * Position is an adapter position: the first visible position is subtracted because getChildAt
     * counts only the rows on screen, so with first visible 0, position 1 is child 1.
     */
    private View row(int listId, int position, int viewId) {
        ListView list = driver.current.findViewById(listId);
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(viewId);
    }

    private String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Gives the resource id the ImageView's drawable was built from, via Robolectric's shadow, so
     * icons compare as plain ints.
     */
    private static int icon(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * Asks the server for the work's popularity, the like count checked after each like or unlike,
     * with no token.
     */
    private int popularity(long work) {
        return driver.server.call("/said", new JSONObject().fluentPut("method", "work").fluentPut("id", work))
                .getJSONObject("work").getIntValue("popularity");
    }

    @Test
    public void thePlayBarShowsPausesSeeksLikesAndOpensThePlayingWork() throws Exception {
        // B is a third-party (oAuth2) user with an uploaded head, so the bar can show a head other
        // than the default female_head.
        String b = driver.server.call("/user", new JSONObject().fluentPut("method", "oAuth2").fluentPut("uid", "wx-b")
                .fluentPut("name", "B").fluentPut("smallHead", driver.server.putFile("head.png", new byte[]{1}))).getString("token");
        long work = driver.publish(b, "w1", "心情", "");
        driver.logIn("13800000020", "secret1");
        row(R.id.recodmend_pullListView, 1, R.id.item_broadcaste).performClick();
        driver.follow();
        // mediaPlayer is a static field, so it can be read here whichever activity started
        // playback.
        assertTrue(PlayerService.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, driver.current.findViewById(R.id.play_control).getVisibility());
        assertNotEquals(R.drawable.female_head, icon(driver.current.findViewById(R.id.btnPlay_bg)));
        assertEquals("00:30", text(driver.current.findViewById(R.id.total_time_tv)));
        Thread.sleep(1200); // the service reports the position once a second
        // After the wait, follow() is called again so the bar shows the position the service
        // reported.
        driver.follow();
        assertNotEquals("00:00", text(driver.current.findViewById(R.id.now_position_tv)));
        SeekBar bar = driver.current.findViewById(R.id.skbProgress);
        assertTrue(bar.getProgress() > 0);

        // btnPlayUrl toggles the player: the first click pauses and the second resumes.
        driver.click(R.id.btnPlayUrl);
        assertFalse(PlayerService.mediaPlayer.isPlaying());
        driver.click(R.id.btnPlayUrl);
        assertTrue(PlayerService.mediaPlayer.isPlaying());
        // The listener is called by hand around setProgress to act as a drag; after stop tracking
        // the player must be at 20000 ms or later.
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        bar.setProgress(20000);
        seek.onStopTrackingTouch(bar);
        driver.follow();
        assertTrue(PlayerService.mediaPlayer.getCurrentPosition() >= 20000);

        // Like then unlike on the bar moves popularity on the server from 0 to 1 and back to 0,
        // with the icon following.
        driver.click(R.id.like_iv);
        assertEquals(R.drawable.liked, icon(driver.current.findViewById(R.id.like_iv)));
        assertEquals(1, popularity(work));
        driver.click(R.id.like_iv);
        assertEquals(R.drawable.like, icon(driver.current.findViewById(R.id.like_iv)));
        assertEquals(0, popularity(work));
        // The bottom area of the bar opens the detail screen of the playing work.
        assertTrue(driver.click(R.id.buttomtodetail_rl) instanceof SaidDetailActivity);
    }

    @Test
    public void playingAnotherRowStopsTheFirstAndTheBarSharesThePlayingWork() throws Exception {
        String b = author();
        driver.publish(b, "w1", "心情", "");
        driver.publish(b, "w2", "心情", "");
        driver.logIn("13800000020", "secret1");
        // Rows 1 and 2 are the two works; starting row 2 must stop row 1.
        row(R.id.recodmend_pullListView, 1, R.id.item_broadcaste).performClick();
        driver.follow();
        row(R.id.recodmend_pullListView, 2, R.id.item_broadcaste).performClick();
        driver.follow();
        ListView list = driver.current.findViewById(R.id.recodmend_pullListView);
        // The expected url is wrapped the same way the shadow player records its source, so the
        // two compare equal.
        assertEquals(DataSource.toDataSource(((MainItem) list.getItemAtPosition(2)).url),
                shadowOf(PlayerService.mediaPlayer).getDataSource());
        // Row 1's icon returns to the idle one and row 2 shows the playing one.
        assertEquals(R.drawable.broadcast, icon(row(R.id.recodmend_pullListView, 1, R.id.item_broadcaste)));
        assertEquals(R.drawable.broadcasting, icon(row(R.id.recodmend_pullListView, 2, R.id.item_broadcaste)));
        // Sharing from the bar to WeChat ends in a success toast.
        driver.click(R.id.share_iv);
        driver.clickInWindows(R.id.wechat_share_iv);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowLikesAndUnlikesAndAGuestIsAskedToLogIn() throws Exception {
        long work = driver.publish(author(), "w1", "心情", "");
        driver.logIn("13800000020", "secret1");
        row(R.id.recodmend_pullListView, 1, R.id.item_like).performClick();
        driver.follow();
        // A liked row shows the liked icon and a count of "1".
        assertEquals(R.drawable.liked, icon(row(R.id.recodmend_pullListView, 1, R.id.item_like)));
        assertEquals("1", text(row(R.id.recodmend_pullListView, 1, R.id.item_likecount)));
        assertEquals(1, popularity(work));
        row(R.id.recodmend_pullListView, 1, R.id.item_like).performClick();
        driver.follow();
        // An unliked row shows the likecount drawable, not the like drawable used on the bar.
        assertEquals(R.drawable.likecount, icon(row(R.id.recodmend_pullListView, 1, R.id.item_like)));
        assertEquals("0", text(row(R.id.recodmend_pullListView, 1, R.id.item_likecount)));
        assertEquals(0, popularity(work));

        // Finishing the screen and clearing the "userinfo" preferences logs the user out locally,
        // so the relaunch offers the guest entry.
        driver.current.finish();
        driver.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().clear().commit();
        driver.launch();
        driver.click(R.id.guest_tv);
        row(R.id.recodmend_pullListView, 1, R.id.item_like).performClick();
        // A guest's like tap opens a prompt whose i_said button leads to LoginActivity, and
        // popularity on the server stays 0.
        assertTrue(driver.press(R.string.i_said) instanceof LoginActivity);
        assertEquals(0, popularity(work));
    }

    @Test
    public void aChannelRowPlaysAndLikes() throws Exception {
        // The "搞笑" category is what puts the work in the channel that funny_iv opens.
        long work = driver.publish(author(), "w1", "搞笑", "");
        driver.logIn("13800000020", "secret1");
        driver.click(R.id.main_tab1);
        driver.current.findViewById(R.id.funny_iv).performClick();
        assertTrue(driver.follow() instanceof ChannelActivity);
        // In the channel list the work is at position 0, while in the feed it was at position 1.
        row(R.id.channel_pullListView, 0, R.id.item_broadcaste).performClick();
        driver.follow();
        assertTrue(PlayerService.mediaPlayer.isPlaying());
        row(R.id.channel_pullListView, 0, R.id.item_like).performClick();
        driver.follow();
        assertEquals(R.drawable.liked, icon(row(R.id.channel_pullListView, 0, R.id.item_like)));
        assertEquals(1, popularity(work));
    }
}
