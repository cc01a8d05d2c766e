/*
 * Tests the dynamics tab of My space: comments to me, likes to me and system notices. Each is
 * reached through main_tab3, myspace_tab1 and an entry view. Before each test a second user is
 * registered and the tested user logs in. That user's token, read from "userinfo", publishes one
 * work that the second user then comments on or likes. Rows are checked by building views from the
 * list adapter, and driver.until waits for each load's result. Server helpers read back what was
 * stored, so replies and deletions are checked on the server as well as on screen.
 */
package com.ralreno.tashuo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.AppDriver;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.NoteItem;
import com.ralreno.tashuo.data.WorkItem;
import com.ralreno.tashuo.utils.PasswordEncoder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** My space's "dynamics" tab: comments to me, likes to me, system notices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MessagesTest {
    /**
     * Phone of the second user, which the rows also show as that user's name.
     */
    private static final String OTHER = "13900000002";
    @Rule
    public final AppDriver driver = new AppDriver();
    /**
     * token belongs to the logged-in user and other to the second user.
     */
    private String token, other;
    /**
     * work is the logged-in user's published work; otherId is the second user's id.
     */
    private long work, otherId;

    @Before
    public void logIn() throws Exception {
        JSONObject otherUser = driver.server.register(OTHER, PasswordEncoder.encode("secret2"));
        other = otherUser.getString("token");
        otherId = otherUser.getLongValue("userId");
        driver.logIn("13900000001", "secret1");
        driver.until(() -> driver.current instanceof MainActivity);
        token = driver.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("token", "");
        // Publishing with the app's own token makes the logged-in user the author, so comments and
        // likes on the work are addressed to them.
        work = driver.server.call("/said", new JSONObject().fluentPut("method", "publish").fluentPut("token", token)
                .fluentPut("theme", "mine").fluentPut("state", 1)).getLongValue("id");
    }

    @Test
    public void commentsToMeLoadMoreCopyReplyDeleteAndOpenTheWork() throws Exception {
        for (int i = 0; i < 11; i++) {
            // Eleven comments, c0 to c10, make one page of ten plus one that only the pull-up
            // loads.
            driver.server.call("/said", new JSONObject().fluentPut("method", "comment").fluentPut("token", other)
                    .fluentPut("workId", work).fluentPut("content", "c" + i).fluentPut("mode", 1).fluentPut("to", 0));
        }
        ListView list = openDynamics(R.id.infos_discuss_tv, R.id.xiaowo_discuss_pullListView, 10);
        // getView with a null convertView builds a fresh row for position 0, the newest comment,
        // so it can be read without being laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(OTHER, text(row, R.id.item_user_name_tv));
        assertEquals("c10", text(row, R.id.item_comments_content));
        assertEquals("mine", text(row, R.id.item_user_theme));
        driver.pullUp(R.id.xiaowo_discuss_pullToRefreshLayout);
        driver.until(() -> list.getAdapter().getCount() == 11);

        // The long-click listener is called directly and copies the comment's content to the
        // clipboard.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("c10", ((ClipboardManager) driver.app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        list.performItemClick(null, 0, 0);
        driver.clickInWindows(R.id.btn_recall);
        // Choosing reply shows the soft keyboard for the group_discuss input.
        assertTrue(shadowOf((InputMethodManager) driver.current.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        driver.type(R.id.group_discuss, "thanks");
        driver.click(R.id.group_discuss_submit);
        driver.until(() -> commentsToMe(other).size() == 1);
        // Only the end of the reply is compared: the replied user's phone followed by the typed
        // text.
        assertTrue(commentsToMe(other).getJSONObject(0).getString("content").endsWith(OTHER + ": thanks"));

        // After the reply the list holds the first page of ten again. The delete needs two taps,
        // the second confirming it.
        driver.until(() -> list.getAdapter().getCount() == 10);
        list.performItemClick(null, 0, 0);
        driver.clickInWindows(R.id.btn_delect);
        driver.clickInWindows(R.id.btn_delect);
        driver.until(() -> list.getAdapter().getCount() == 9);
        driver.follow();
        assertEquals(9, list.getAdapter().getCount());
        // Deleting c10 leaves nine rows, and c9 becomes the newest comment to me on the server.
        assertEquals("c9", commentsToMe(token).getJSONObject(0).getString("content"));

        // The work area of a row opens SaidDetailActivity with a WorkItem whose id is this user's
        // work.
        list.getAdapter().getView(0, null, list).findViewById(R.id.work_layout_ll).performClick();
        driver.until(() -> driver.current instanceof SaidDetailActivity);
        assertEquals(work, ((WorkItem) driver.current.getIntent().getSerializableExtra("workitem")).id);
    }

    @Test
    public void likesToMeShowWhoLikedWhichWorkAndOpenTheWorkOrTheLiker() throws Exception {
        driver.server.call("/said", new JSONObject().fluentPut("method", "like").fluentPut("token", other)
                .fluentPut("workId", work).fluentPut("mode", 0));
        ListView list = openDynamics(R.id.infos_zang_tv, R.id.zang_pullListView, 1);
        Activity zang = driver.current;
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(OTHER, text(row, R.id.username_tv));
        // The title is the work's theme inside Chinese quotation marks.
        assertEquals("“mine”", text(row, R.id.title_tv));
        row.findViewById(R.id.headview_iv).performClick();
        assertTrue(driver.follow() instanceof PersonalPageActivity);
        assertEquals(otherId, driver.current.getIntent().getLongExtra("userId", 0));
        // The liker's page became current, so the driver is pointed back at the likes screen
        // before the row click, letting until see the change to SaidDetailActivity.
        driver.current = zang;
        list.performItemClick(null, 0, 0);
        driver.until(() -> driver.current instanceof SaidDetailActivity);
        assertEquals(work, ((WorkItem) driver.current.getIntent().getSerializableExtra("workitem")).id);
    }

    @Test
    public void likesToMeCloseTheirIndicatorsWhenEmptyOrOffline() throws Exception {
        driver.click(R.id.main_tab3);
        driver.click(R.id.myspace_tab1);
        View layout = driver.click(R.id.infos_zang_tv).findViewById(R.id.zang_pullToRefreshLayout);
        driver.pullUp(R.id.zang_pullToRefreshLayout);
        // The scroll offset is 0 both after a pull-up on an empty list and after a pull-down with
        // the server stopped, so the spinner closed in both cases.
        assertEquals(0, layout.getScrollY());
        driver.server.stop();
        driver.pullDown(R.id.zang_pullToRefreshLayout);
        assertEquals(0, layout.getScrollY());
    }

    @Test
    public void systemNoticesNewestFirstWithLoadMoreAndRefresh() throws Exception {
        for (int i = 0; i < 11; i++) {
            driver.server.addNotice("n" + i);
        }
        ListView list = openDynamics(R.id.infos_system_tv, R.id.systeminfo_pullListView, 10);
        assertEquals("n10", ((NoteItem) list.getAdapter().getItem(0)).content);
        driver.pullUp(R.id.systeminfo_pullToRefreshLayout);
        driver.until(() -> list.getAdapter().getCount() == 11);
        assertEquals("n0", ((NoteItem) list.getAdapter().getItem(10)).content);
        driver.pullDown(R.id.systeminfo_pullToRefreshLayout);
        driver.until(() -> list.getAdapter().getCount() == 10);
    }

    @Test
    public void aCommentTheServerKeepsStaysInTheList() throws Exception {
        long me = driver.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getLong("userId", 0);
        long theirs = driver.server.call("/said", new JSONObject().fluentPut("method", "publish").fluentPut("token", other)
                .fluentPut("theme", "theirs").fluentPut("state", 1)).getLongValue("id");
        driver.server.call("/said", new JSONObject().fluentPut("method", "comment").fluentPut("token", other)
                .fluentPut("workId", theirs).fluentPut("content", "to you").fluentPut("mode", 2).fluentPut("to", me));
        ListView list = openDynamics(R.id.infos_discuss_tv, R.id.xiaowo_discuss_pullListView, 1);
        list.performItemClick(null, 0, 0);
        driver.clickInWindows(R.id.btn_delect);
        driver.clickInWindows(R.id.btn_delect);
        // The server refuses the deletion, the toast says only one's own comments can be deleted,
        // and the row stays.
        assertEquals("只能删除自己的评论", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aLoadThatFailsOrFindsNothingMoreClosesItsSpinner() throws Exception {
        Activity main = driver.current;
        driver.click(R.id.main_tab3);
        driver.click(R.id.myspace_tab1);
        driver.click(R.id.infos_discuss_tv);
        ViewGroup comments = driver.current.findViewById(R.id.xiaowo_discuss_pullToRefreshLayout);
        driver.pullUp(R.id.xiaowo_discuss_pullToRefreshLayout); // no comment to page after
        assertEquals(0, comments.getScrollY());
        // After driver.stop() the pull-down fails, shows the network-error toast and still closes
        // its spinner.
        driver.stop();
        driver.pullDown(R.id.xiaowo_discuss_pullToRefreshLayout);
        assertEquals(0, comments.getScrollY());
        assertEquals("网络错误，请稍后再试", ShadowToast.getTextOfLatestToast());
        // The driver is pointed back at the main screen so that the notices entry is clicked
        // there; its refresh must close its spinner too.
        driver.current = main;
        driver.click(R.id.infos_system_tv);
        ViewGroup notices = driver.current.findViewById(R.id.systeminfo_pullToRefreshLayout);
        driver.pullDown(R.id.systeminfo_pullToRefreshLayout);
        assertEquals(0, notices.getScrollY());
    }

    private ListView openDynamics(int entry, int listId, int count) throws Exception {
        driver.click(R.id.main_tab3);
        driver.click(R.id.myspace_tab1);
        driver.click(entry);
        ListView list = driver.current.findViewById(listId);
        // Waits until the adapter holds count items and the first is not null, so a single empty
        // placeholder row does not satisfy a count of 1.
        driver.until(() -> list.getAdapter().getCount() == count && list.getAdapter().getItem(0) != null);
        return list;
    }

    private JSONArray commentsToMe(String token) {
        // Fetches the comments addressed to the owner of the given token through the server's
        // comments4me call.
        return driver.server.call("/my", new JSONObject().fluentPut("method", "comments4me").fluentPut("token", token))
                .getJSONArray("data");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

}
