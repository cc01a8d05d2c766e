/*
 * Tests the comment list of one work. Before each test an author and a fan are registered and one
 * work is published straight on the server. A test then logs a user in, opens that work from the
 * recommend list and taps into its comments. Comments are seeded and read back through the
 * server's /said and /home calls, so what the screen shows can be compared with what was stored.
 * The tests cover paging, sending, empty input, replying, copying, two-step deletion, and closing
 * the item menu with the back key.
 */
package com.ralreno.tashuo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.AppDriver;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.utils.PasswordEncoder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The comments of a work, opened from its detail. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    @Rule
    public final AppDriver driver = new AppDriver();
    /**
     * Users as returned by the server's register call; their token and userId fields are read
     * later.
     */
    private JSONObject author, fan;
    /**
     * Id of the single work every test comments on, set in publishAWork.
     */
    private long workId;

    @Before
    public void publishAWork() throws Exception {
        author = driver.server.register("13800000031", PasswordEncoder.encode("secret1"));
        fan = driver.server.register("13800000032", PasswordEncoder.encode("secret1"));
        // The publish answer carries the new work's id. With state 1 the work appears in the
        // recommend feed that openComments taps into.
        workId = driver.server.call("/said", new JSONObject().fluentPut("method", "publish")
                .fluentPut("token", author.getString("token")).fluentPut("state", 1).fluentPut("theme", "晚风")
                .fluentPut("url", "http://upload.service.example/files/1/a.mp3")).getLongValue("id");
    }

    private void comment(JSONObject user, String text) {
        // Posts a comment as the given user straight through the server, with no screen involved.
        driver.server.call("/said", new JSONObject().fluentPut("method", "comment").fluentPut("token", user.getString("token"))
                .fluentPut("workId", workId).fluentPut("mode", 1).fluentPut("content", text));
    }

    private JSONArray stored() {
        // Reads all stored comments of the work back from the server. The reply test takes index 0
        // as the newest comment.
        return driver.server.call("/home", new JSONObject().fluentPut("method", "comments4work").fluentPut("workId", workId))
                .getJSONArray("data");
    }

    private DiscussActivity openComments(String phone) throws Exception {
        driver.logIn(phone, "secret1");
        ((ListView) driver.current.findViewById(R.id.recodmend_pullListView)).performItemClick(null, 1, 0);
        driver.follow();
        // Tapping discuss_rl on the detail opens the comments screen.
        return (DiscussActivity) driver.click(R.id.discuss_rl);
    }

    private ListView list() {
        return driver.current.findViewById(R.id.comments_pullListView);
    }

    @Test
    public void theListLoadsAndPagesAndSendingAddsAComment() throws Exception {
        // Eleven comments make one page of ten plus one more that only the pull-up loads. The
        // newest, 第10条, is shown first.
        for (int i = 0; i < 11; i++) comment(author, "第" + i + "条");
        DiscussActivity discuss = openComments("13800000032");
        assertEquals(10, list().getCount());
        assertEquals("第10条", discuss.comments.get(0).toNickName);
        driver.pullUp(R.id.comments_pullToRefreshLayout);
        assertEquals(11, list().getCount());

        // Input of only spaces counts as empty and is refused with a toast, so nothing is sent.
        driver.type(R.id.discuss_content_et, "  ");
        driver.click(R.id.send_discuss_btn);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        driver.type(R.id.discuss_content_et, "真好听");
        driver.click(R.id.send_discuss_btn);
        // The work's comment count on the server is 12: the eleven seeded plus the one just sent.
        assertEquals(12, driver.server.call("/said", new JSONObject().fluentPut("method", "work").fluentPut("id", workId))
                .getJSONObject("work").getIntValue("comments"));
        assertEquals("真好听", discuss.comments.get(0).toNickName);
        // After sending, the list holds ten rows again with the new comment on top, so the first
        // page was loaded anew.
        assertEquals(10, list().getCount());
    }

    @Test
    public void aWorkWithoutCommentsClosesItsFooterOnPullUp() throws Exception {
        openComments("13800000032");
        driver.pullUp(R.id.comments_pullToRefreshLayout);
        // A scroll offset of 0 means the pull-up footer closed again even though there was nothing
        // to load.
        assertEquals(0, driver.current.findViewById(R.id.comments_pullToRefreshLayout).getScrollY());
    }

    @Test
    public void aCommentIsRepliedToCopiedAndItsAuthorDeletesIt() throws Exception {
        comment(fan, "好听");
        openComments("13800000031");
        // Tapping a comment opens its menu in a separate window, which is why clickInWindows is
        // used. btn_recall starts a reply to that comment.
        list().performItemClick(null, 0, 0);
        driver.clickInWindows(R.id.btn_recall);
        driver.type(R.id.discuss_content_et, "谢谢");
        driver.click(R.id.send_discuss_btn);
        JSONObject reply = stored().getJSONObject(0);
        // The stored reply text is prefixed with 回复 and the replied user's phone, which serves as
        // the nickname here. Its to field holds that user's id.
        assertEquals("回复13800000032: 谢谢", reply.getString("content"));
        assertEquals(fan.getLongValue("userId"), reply.getLongValue("to"));

        // The long-click listener is called directly; it copies the comment text and confirms with
        // a toast.
        list().getOnItemLongClickListener().onItemLongClick(list(), null, 0, 0);
        assertEquals("回复13800000032: 谢谢",
                ((ClipboardManager) driver.app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("评论已复制", ShadowToast.getTextOfLatestToast());

        list().performItemClick(null, 0, 0);
        driver.clickInWindows(R.id.btn_delect);
        assertEquals(2, stored().size()); // the first tap only asks to confirm
        // The second tap confirms the deletion. Only the fan's original comment remains on the
        // server, and the list drops to one row.
        driver.clickInWindows(R.id.btn_delect);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored().size());
        assertEquals(1, list().getCount());
    }

    @Test
    public void theBackKeyClosesACommentsMenuAndUndimsTheScreen() throws Exception {
        comment(fan, "好听");
        openComments("13800000031");
        list().performItemClick(null, 0, 0);
        // The driver follows the menu so that its window can be found. The back key is then sent
        // to the window's root view as a down event and an up event. Afterwards the menu is hidden
        // and the activity window's alpha is back at 1.
        driver.follow();
        View menu = driver.inWindows(R.id.btn_cancle);
        menu.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        menu.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(menu.isShown());
        assertEquals(1f, driver.current.getWindow().getAttributes().alpha, 0f);
    }
}
