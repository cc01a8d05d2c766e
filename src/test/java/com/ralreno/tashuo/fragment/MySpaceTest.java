/*
 * Covers the my-space tab of the main screen on a 360 by 640 dp display: the header, its
 * entrances, the unread-message dot, and the works, collections and drafts tabs. Before each test
 * a user is registered on the server, and its token and id are kept. logIn signs in through the
 * login screen, which issues a new token, so logIn reads the token back from the preferences.
 * Server calls made for the user after that use the new token. Works are created with publish and
 * read back with works, both talking to the server directly. Lists fill asynchronously, so the
 * screen is awaited with driver.until. State 1 marks a published work and state 0 a draft.
 */
package com.ralreno.tashuo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.ralreno.tashuo.AppDriver;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.activity.MainActivity;
import com.ralreno.tashuo.activity.NoteDetailActivity;
import com.ralreno.tashuo.activity.PersonalInfoActivity;
import com.ralreno.tashuo.activity.PersonalPageActivity;
import com.ralreno.tashuo.activity.SaidDetailActivity;
import com.ralreno.tashuo.data.MainItem;
import com.ralreno.tashuo.data.WorkItem;
import com.ralreno.tashuo.utils.PasswordEncoder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The my-space tab: header, entrances, red dot, and the works, collections and drafts tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MySpaceTest {
    /**
     * The phone number is both the login name and the name the header shows.
     */
    private static final String PHONE = "13900000001";
    @Rule
    public final AppDriver driver = new AppDriver();
    private String token;
    private long me;

    @Before
    public void start() throws Exception {
        JSONObject user = driver.server.register(PHONE, PasswordEncoder.encode("secret1"));
        token = user.getString("token");
        me = user.getLongValue("userId");
    }

    /** Logs in on the login screen (the session's token changes) and opens the my-space tab. */
    private void logIn() throws Exception {
        driver.logIn(PHONE, "secret1");
        driver.until(() -> driver.current instanceof MainActivity);
        // Replaces the token from registration; later publish, works and collect calls must send
        // the session's current token.
        token = prefs().getString("token", "");
        driver.click(R.id.main_tab3);
    }

    @Test
    public void headerShowsTheServersProfileOrTheSavedOneWhenOffline() throws Exception {
        String fan = driver.server.register("13900000002", PasswordEncoder.encode("secret2")).getString("token");
        // A second user follows this one with mode 0, and the profile gets a sign, a place and
        // gender 1. The header must then show 1 fan, 0 followed and the female icon.
        driver.server.call("/user", new JSONObject().fluentPut("method", "interest").fluentPut("token", fan)
                .fluentPut("userId", me).fluentPut("mode", 0));
        driver.server.setProfile(me, new JSONObject().fluentPut("sign", "Hi").fluentPut("located", "Town").fluentPut("gender", 1));
        logIn();
        assertEquals(PHONE, text(R.id.myspace_name_tv));
        assertEquals("Hi", text(R.id.myspace_sign_tv));
        assertEquals("Town", text(R.id.myspace_city_tv));
        assertEquals("1", text(R.id.myspace_fans_tv));
        assertEquals("0", text(R.id.myspace_interest_tv));
        assertEquals(R.drawable.female, shadowOf(((ImageView) driver.current.findViewById(R.id.myspace_sex_iv)).getDrawable())
                .getCreatedFromResId());
        // Different values are saved locally and the server is stopped. The reopened tab must show
        // these saved values instead of the server's.
        prefs().edit().putString("nickName", "Saved").putString("sign", "Saved sign").putString("located", "Here")
                .putInt("fans", 5).putInt("interest", 6).commit();
        driver.stop();
        openMain();
        driver.until(() -> text(R.id.myspace_name_tv).equals("Saved"));
        assertEquals("Here", text(R.id.myspace_city_tv));
        assertEquals("5", text(R.id.myspace_fans_tv));
        assertEquals("6", text(R.id.myspace_interest_tv));
        assertEquals("Saved sign", text(R.id.myspace_sign_tv));
    }

    @Test
    public void entrancesOpenTheirScreensAndAMessageShowsTheRedDotUntilDynamicsIsOpen() throws Exception {
        logIn();
        Activity main = driver.current;
        assertTrue(driver.click(R.id.myspace_head_iv) instanceof PersonalPageActivity);
        // The head opens PersonalPageActivity with type "MySpaceFragment" and the user's own id.
        assertEquals("MySpaceFragment", driver.current.getIntent().getStringExtra("type"));
        assertEquals(me, driver.current.getIntent().getLongExtra("userId", 0));
        // Points driver.current back at the main screen so that the next click finds main's views;
        // the page that was opened is left open.
        driver.current = main;
        assertTrue(driver.click(R.id.myspace_edit_tv) instanceof PersonalInfoActivity);
        driver.current = main;
        View dot = main.findViewById(R.id.myspace_red_point_iv);
        // Logs the chat client in as this user's id with an empty password, ignoring the
        // callbacks, so messages sent to that id reach this client.
        EMClient.getInstance().login(String.valueOf(me), "", new EMCallBack() {
            public void onSuccess() { }
            public void onError(int code, String error) { }
            public void onProgress(int progress, String status) { }
        });
        sendMessageToMe();
        // A message shows the red dot. Opening tab 1 hides it, and a later message keeps it
        // hidden.
        assertEquals(View.VISIBLE, dot.getVisibility());
        driver.click(R.id.myspace_tab1);
        assertEquals(View.GONE, dot.getVisibility());
        sendMessageToMe();
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void myWorksRefreshLoadMoreDeleteOnLongPressAndOpenOnTap() throws Exception {
        // The test publishes twelve works and one draft. The first page must list 10 rows, and the
        // draft never appears among the works.
        for (int i = 0; i < 12; i++) {
            publish(token, "work" + i, 1);
        }
        publish(token, "draft", 0);
        logIn();
        ListView list = driver.current.findViewById(R.id.product_pullListView);
        driver.until(() -> list.getAdapter().getCount() == 10);
        publish(token, "work12", 1);
        driver.pullDown(R.id.product_pullToRefreshLayout);
        // After a refresh, work12 comes first and the page is still 10 rows; pulling up then loads
        // the remaining 3, for 13 rows.
        driver.until(() -> "work12".equals(((WorkItem) list.getAdapter().getItem(0)).theme));
        assertEquals(10, list.getAdapter().getCount());
        driver.pullUp(R.id.product_pullToRefreshLayout);
        driver.until(() -> list.getAdapter().getCount() == 13);
        // Long-pressing row 0 and confirming deletes work12. The server's newest published work is
        // then work11, and tapping row 0 opens it with a WorkItem extra.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        driver.press(R.string.makesure);
        driver.until(() -> list.getAdapter().getCount() == 12);
        assertEquals("work11", works(1).getJSONObject(0).getString("theme"));
        list.performItemClick(null, 0, 0);
        assertTrue(driver.follow() instanceof SaidDetailActivity);
        assertEquals("work11", ((WorkItem) driver.current.getIntent().getSerializableExtra("workitem")).theme);
    }

    @Test
    public void deletingTwoWorksOneAfterTheOtherRemovesTheirTwoRows() throws Exception {
        for (int i = 0; i < 3; i++) {
            publish(token, "work" + i, 1);
        }
        logIn();
        ListView list = driver.current.findViewById(R.id.product_pullListView);
        driver.until(() -> list.getAdapter().getCount() == 3);
        for (int row = 0; row < 2; row++) {
            // The second delete is confirmed before the first one's reply is handled.
            list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
            ArrayList<View> sure = new ArrayList<>();
            ShadowDialog.getLatestDialog().getWindow().getDecorView()
                    .findViewsWithText(sure, driver.app.getString(R.string.makesure), View.FIND_VIEWS_WITH_TEXT);
            // Clicks the Button that carries the makesure text in the latest dialog's own window,
            // rather than going through driver.press.
            sure.stream().filter(v -> v instanceof android.widget.Button).findFirst().get().performClick();
            // Waits up to 2000 times 5 ms for the server to hold 2 - row published works, that is
            // 2 after the first delete and 1 after the second.
            for (int i = 0; works(1).size() != 2 - row && i < 2000; i++) Thread.sleep(5); // deleted; the reply waits
            Thread.sleep(300);
        }
        // The list first shows work2, work1, work0. Rows 0 and 1 of that unchanged order are work2
        // and work1, so only work0 may remain.
        driver.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("work0", ((WorkItem) list.getAdapter().getItem(0)).theme);
    }

    @Test
    public void collectionsListRemoveOnLongPressAndOpenOnTap() throws Exception {
        // Collected before the session starts: the tab asks for collections older than the moment it opens.
        String other = driver.server.register("13900000002", PasswordEncoder.encode("secret2")).getString("token");
        for (String theme : new String[]{"a", "b"}) {
            driver.server.call("/said", new JSONObject().fluentPut("method", "collect").fluentPut("token", token)
                    .fluentPut("workId", publish(other, theme, 1)).fluentPut("mode", 0));
        }
        logIn();
        driver.click(R.id.myspace_tab2);
        ListView list = driver.current.findViewById(R.id.collect_pullListView);
        // Also waits for a non-null first item before its theme is read.
        driver.until(() -> list.getAdapter().getCount() == 2 && list.getAdapter().getItem(0) != null);
        // "b" was collected last and is listed first.
        assertEquals("b", ((MainItem) list.getAdapter().getItem(0)).theme);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        driver.press(R.string.makesure);
        driver.until(() -> list.getAdapter().getCount() == 1);
        // The server's "follow" list for this user holds one entry after the removal.
        assertEquals(1, driver.server.call("/my", new JSONObject().fluentPut("method", "follow").fluentPut("token", token))
                .getJSONArray("data").size());
        list.performItemClick(null, 0, 0);
        assertTrue(driver.follow() instanceof SaidDetailActivity);
        assertEquals("a", ((MainItem) driver.current.getIntent().getSerializableExtra("mainItem")).theme);
    }

    @Test
    public void draftsDeleteOnLongPressAndTheDraftScreenPlaysEditsChangesCoverSavesPublishesSharesDeletes() throws Exception {
        // A one-byte file is stored on the server and registered as a cover under an empty key;
        // the change_bg_ll tap below applies it.
        String cover = driver.server.putFile("cover.png", new byte[]{1});
        driver.server.addCover("", cover);
        logIn();
        // These drafts are published after login with the session's token. Four drafts and one
        // published work give the drafts tab 4 rows.
        for (String theme : new String[]{"d0", "d1", "d2", "d3"}) {
            publish(token, theme, 0);
        }
        publish(token, "published", 1);
        ListView list = openDrafts(4);
        // Deleting row 0 leaves 3 rows on the list and on the server, and the first remaining
        // draft is d2.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        driver.press(R.string.makesure);
        driver.until(() -> list.getAdapter().getCount() == 3);
        assertEquals(3, works(0).size());
        list.performItemClick(null, 0, 0);
        driver.until(() -> driver.current instanceof NoteDetailActivity);
        assertEquals("d2", text(R.id.said_title_et));
        driver.until(() -> text(R.id.playcount_tv).equals("1"));
        // Fourteen characters are typed, but only 12 are kept, and the full_edit12 toast is shown.
        driver.type(R.id.said_title_et, "abcdefghijklmn");
        assertEquals("abcdefghijkl", text(R.id.said_title_et));
        assertEquals(driver.current.getString(R.string.full_edit12), ShadowToast.getTextOfLatestToast());
        driver.click(R.id.change_bg_ll);
        driver.click(R.id.save_note_tv);
        driver.until(() -> driver.current instanceof MainActivity);
        // Saving a draft returns to the main screen on page 3. The server's newest draft has the
        // truncated title and the cover's URL as its image.
        assertEquals(3, ((ViewPager) driver.current.findViewById(R.id.main_viewpager)).getCurrentItem());
        JSONObject saved = works(0).getJSONObject(0);
        assertEquals("abcdefghijkl", saved.getString("theme"));
        assertEquals(cover, saved.getString("image"));

        openDraft(3);
        // Publishing the draft returns to the main screen on page 1, and the published count rises
        // to 2.
        driver.click(R.id.save_work_tv);
        driver.until(() -> driver.current instanceof MainActivity);
        assertEquals(1, ((ViewPager) driver.current.findViewById(R.id.main_viewpager)).getCurrentItem());
        assertEquals(2, works(1).size());

        Activity detail = openDraft(2);
        driver.click(R.id.title_right_btn);
        driver.clickInWindows(R.id.btn_share);
        driver.clickInWindows(R.id.weibo_share_iv);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("SINA"));
        driver.click(R.id.title_right_btn);
        // In the draft's menu, a single btn_report click finishes the screen and leaves 1 draft on
        // the server.
        driver.clickInWindows(R.id.btn_report);
        driver.until(detail::isFinishing);
        assertEquals(1, works(0).size());
    }

    private SharedPreferences prefs() {
        return driver.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    private String text(int id) {
        return ((TextView) driver.current.findViewById(id)).getText().toString();
    }

    private void openMain() throws Exception {
        driver.open(new Intent(driver.app, MainActivity.class));
        driver.click(R.id.main_tab3);
    }

    private void sendMessageToMe() {
        EMClient.getInstance().chatManager().sendMessage(
                EMMessage.createTxtSendMessage("hi", String.valueOf(me)));
    }

    private long publish(String token, String theme, int state) {
        // Returns the id the server gives the new work, which the collections test then collects.
        return driver.server.call("/said", new JSONObject().fluentPut("method", "publish").fluentPut("token", token)
                .fluentPut("theme", theme).fluentPut("url", "http://x.example/a.mp3").fluentPut("state", state)).getLongValue("id");
    }

    private JSONArray works(int state) {
        // state picks the list the server returns: 1 for published works, 0 for drafts.
        return driver.server.call("/my", new JSONObject().fluentPut("method", "works").fluentPut("token", token)
                .fluentPut("state", state)).getJSONArray("data");
    }

    /** Opens the drafts tab and waits for its list to show the count of drafts. */
    private ListView openDrafts(int count) throws Exception {
        driver.click(R.id.main_tab3);
        driver.click(R.id.myspace_tab3);
        ListView list = driver.current.findViewById(R.id.note_pullListView);
        driver.until(() -> list.getAdapter().getCount() == count && list.getAdapter().getItem(0) != null);
        return list;
    }

    /**
     * count is the number of drafts expected before row 0 is tapped. The result is whatever
     * driver.until yields once the note detail screen is current.
     */
    private Activity openDraft(int count) throws Exception {
        openDrafts(count).performItemClick(null, 0, 0);
        return driver.until(() -> driver.current instanceof NoteDetailActivity);
    }
}
