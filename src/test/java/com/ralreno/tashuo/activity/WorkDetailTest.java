/*
 * Tests the work detail screen reached by tapping a row of the recommended feed, and the report
 * screen it leads to. Before each test one user publishes a work with state 1 directly on the
 * server. Each test then logs in as that author or as another user, and compares what the screen
 * shows with what the server returns to that viewer. The helper call sends the same id, workId,
 * mode 0 and content with any method. That lets one helper comment on, view, like, collect or
 * delete the work.
 */
package com.ralreno.tashuo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.AppDriver;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.servers.PlayerService;
import com.ralreno.tashuo.utils.PasswordEncoder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A work's detail, opened from a row of the recommended feed, and reporting it. */
@RunWith(RobolectricTestRunner.class)
public class WorkDetailTest {
    @Rule
    public final AppDriver driver = new AppDriver();
    private JSONObject author;
    private long workId;

    @Before
    public void publishAWork() throws Exception {
        author = driver.server.register("13800000021", PasswordEncoder.encode("secret1"));
        // The id the server returns is kept as workId and used by every later call.
        workId = driver.server.call("/said", new JSONObject().fluentPut("method", "publish")
                .fluentPut("token", author.getString("token")).fluentPut("state", 1).fluentPut("theme", "晚风")
                .fluentPut("url", "http://upload.service.example/files/1/a.mp3")).getLongValue("id");
    }

    private JSONObject call(String path, String method, String token) {
        // The work id is sent under both "id" and "workId", together with the same mode and
        // content whatever the method.
        return driver.server.call(path, new JSONObject().fluentPut("method", method).fluentPut("token", token)
                .fluentPut("id", workId).fluentPut("workId", workId).fluentPut("mode", 0).fluentPut("content", "好听"));
    }

    private String token() {
        return driver.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("token", "");
    }

    /** The work's field as the server shows it to the viewer (like / collect: 0 yes, 1 no). */
    private int mine(String key) {
        // Uses the token saved in the preferences, so the value is the logged-in viewer's own
        // flag.
        return call("/said", "work", token()).getJSONObject("work").getIntValue(key);
    }

    private SaidDetailActivity openFromFeed() throws Exception {
        ((ListView) driver.current.findViewById(R.id.recodmend_pullListView)).performItemClick(null, 1, 0);
        return (SaidDetailActivity) driver.follow();
    }

    private int drawable(int id) {
        // Reports which drawable resource the ImageView was set from, so icon changes can be
        // checked by resource id.
        return shadowOf(((ImageView) driver.current.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) driver.current.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheServersStateAndPlaysLikesCollectsAndShares() throws Exception {
        driver.logIn("13800000022", "secret1");
        // Before the detail opens, the author comments and the viewer views, likes and collects
        // the work. The screen must then show a play count of 2, one comment and the liked icon.
        call("/said", "comment", author.getString("token"));
        call("/said", "work", token());
        call("/said", "like", token());
        call("/said", "collect", token());
        openFromFeed();
        assertEquals("2", text(R.id.playcount_tv));
        assertEquals("1", text(R.id.comments_tv));
        assertEquals(R.drawable.liked, drawable(R.id.like_count_iv));

        driver.click(R.id.like_count_iv);
        // mine returns 0 for yes and 1 for no, so unliking switches the icon to likecount and sets
        // the server value to 1; a second tap sets it back to 0.
        assertEquals(R.drawable.likecount, drawable(R.id.like_count_iv));
        assertEquals(1, mine("like"));
        driver.click(R.id.like_count_iv);
        assertEquals(0, mine("like"));

        // title_right_btn opens a popup and clickInWindows clicks inside it. The work is already
        // collected, so the first tap cancels the collection (server value 1) and the second
        // collects it again (0).
        driver.click(R.id.title_right_btn);
        driver.clickInWindows(R.id.btn_collection);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(1, mine("collect"));
        driver.click(R.id.title_right_btn);
        driver.clickInWindows(R.id.btn_collection);
        assertEquals(0, mine("collect"));

        driver.click(R.id.detail_play_iv);
        // runServices lets PlayerService handle the play request before the player's state is
        // read.
        driver.runServices();
        assertTrue(PlayerService.mediaPlayer.isPlaying());
        driver.click(R.id.detail_play_iv);
        driver.runServices();
        assertEquals(false, PlayerService.mediaPlayer.isPlaying());
        assertEquals(R.drawable.detail_play, drawable(R.id.detail_play_iv));

        driver.click(R.id.title_right_btn);
        driver.clickInWindows(R.id.btn_share);
        driver.clickInWindows(R.id.qzone_share_iv);
        assertEquals("QZONE 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeletedWorkShowsItsMessageAndCloses() throws Exception {
        driver.logIn("13800000022", "secret1");
        // The author deletes the work before the viewer opens it, so the detail finishes
        // immediately with the deleted-work toast.
        call("/my", "delwork", author.getString("token"));
        assertTrue(openFromFeed().isFinishing());
        assertEquals("该作品已被删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOwnerLikesTheWorkAndDeletesItAfterConfirming() throws Exception {
        driver.logIn("13800000021", "secret1");
        SaidDetailActivity detail = openFromFeed();
        driver.click(R.id.like_count_iv);
        // The owner's tap on like leaves the server value at 0 (liked), keeps the liked icon and
        // shows a count of 1.
        assertEquals(0, mine("like"));
        assertEquals(R.drawable.liked, drawable(R.id.like_count_iv));
        assertEquals("1", text(R.id.like_no_tv));
        driver.click(R.id.title_right_btn);
        driver.clickInWindows(R.id.btn_report);
        // In the owner's menu, the first btn_report click leaves the state at 1. Only the second
        // click sets state 3 and closes the detail.
        assertEquals(1, mine("state"));
        driver.clickInWindows(R.id.btn_report);
        assertEquals(3, mine("state"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theAuthorsHeadOpensTheAuthorsPage() throws Exception {
        driver.logIn("13800000022", "secret1");
        openFromFeed();
        assertTrue(driver.click(R.id.detail_headview) instanceof PersonalPageActivity);
        assertEquals("13800000021", text(R.id.page_name));
    }

    @Test
    public void aReportNeedsAReasonThenReachesTheServerAndReturnsToTheDetail() throws Exception {
        driver.logIn("13800000022", "secret1");
        SaidDetailActivity detail = openFromFeed();
        driver.click(R.id.title_right_btn);
        driver.clickInWindows(R.id.btn_report);
        driver.click(R.id.report_btn);
        // Submitting with no reason only shows a toast, and the report screen stays open.
        assertEquals("请选择或填写举报原因", ShadowToast.getTextOfLatestToast());
        driver.click(R.id.report_rl1);
        driver.click(R.id.report_rl3);
        driver.type(R.id.report_other_et, "盗用");
        driver.click(R.id.report_btn);
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        JSONObject report = driver.server.reports().get(0);
        // The reason array holds the labels of the two tapped rows, and the remark holds the typed
        // text.
        assertEquals("[\"广告\",\"诈骗\"]", report.getJSONArray("reason").toJSONString());
        assertEquals("盗用", report.getString("remark"));
        assertTrue(driver.current.isFinishing());
        // The report screen finishes on success, while the detail underneath it stays open.
        assertTrue(!detail.isFinishing());
    }
}
