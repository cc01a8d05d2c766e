/*
 * Robolectric tests drive the app through the AppDriver rule against its in-process server to
 * check a user's personal page and the lists of fans and followed users. Before each test, a
 * singer is registered with a profile and twelve published works. Helpers then log in as another
 * phone number and open screens through the driver. Each result is checked twice: on the visible
 * rows, and on the server's answer to a "/user" profile call about who follows whom. The driver's
 * current activity is the shared state: clicks and follow() move it forward, and a test sets it
 * back by hand to return to an earlier screen.
 */
package com.ralreno.tashuo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.AppDriver;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.utils.PasswordEncoder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A user's personal page, and the lists of fans and followed users. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
    /**
     * JUnit builds a new test instance for every test method, so each test gets its own driver.
     */
    @Rule
    public final AppDriver driver = new AppDriver();
    /**
     * Its userId and token are read later to open its page and to ask the server whether a viewer
     * follows it.
     */
    private JSONObject singer;

    @Before
    public void aSingerWithWorks() throws Exception {
        // The head is real PNG bytes read from the app's own resources and uploaded to the server,
        // then set as the profile's smallHead.
        singer = driver.server.register("13800000041", PasswordEncoder.encode("secret1"));
        String head = driver.server.putFile("head.png", Files.readAllBytes(Paths.get("src/main/res/drawable/recording.png")));
        // Gender 1 is the value the page shows with the female drawable, as the first test
        // asserts.
        driver.server.setProfile(singer.getLongValue("userId"), new JSONObject().fluentPut("nickName", "小鹿")
                .fluentPut("gender", 1).fluentPut("sign", "爱唱歌").fluentPut("located", "杭州").fluentPut("smallHead", head));
        // Twelve works span two loads: the first load holds 11 entries with 歌11 at index 1, and
        // one pull-up brings in 歌0.
        for (int i = 0; i < 12; i++) {
            driver.server.call("/said", new JSONObject().fluentPut("method", "publish").fluentPut("token", singer.getString("token"))
                    .fluentPut("state", 1).fluentPut("theme", "歌" + i).fluentPut("url", "http://upload.service.example/files/1/a.mp3"));
        }
    }

    /**
     * Reads from the driver's current activity, so it follows whatever screen the last click or
     * follow() left open.
     */
    private String text(int id) {
        return ((TextView) driver.current.findViewById(id)).getText().toString();
    }

    /** Logs in and opens a page through the newest work of the feed: its detail, then the author's head. */
    private PersonalPageActivity openSingersPage(String phone) throws Exception {
        // With a null view, performItemClick still calls the list's item listener; position 1 is
        // taken as the feed's newest work, and follow() then moves the driver to the detail screen
        // that click started.
        driver.logIn(phone, "secret1");
        ((ListView) driver.current.findViewById(R.id.recodmend_pullListView)).performItemClick(null, 1, 0);
        driver.follow();
        // The cast fails the test if tapping the author's head starts any other activity.
        return (PersonalPageActivity) driver.click(R.id.detail_headview);
    }

    private String token() {
        // The logged-in user's token is kept in the "userinfo" preferences.
        return driver.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("token", "");
    }

    /**
     * True when the server answers interested == 0 for this viewer and user; 0 is the same value
     * follow() below sends as mode to make one user follow another.
     */
    private boolean follows(String token, JSONObject user) {
        return driver.server.call("/user", new JSONObject().fluentPut("method", "profile").fluentPut("token", token)
                .fluentPut("userId", user.getLongValue("userId"))).getJSONObject("user").getIntValue("interested") == 0;
    }

    @Test
    public void thePageShowsTheHeaderAndWorksByDayLoadsOlderFollowsAndOpensAWork() throws Exception {
        // Phone 42 is a different user from the singer, so the page shows the follow button, not
        // the own-page layout tested further down.
        PersonalPageActivity page = openSingersPage("13800000042");
        assertEquals("小鹿 爱唱歌 杭州 + 关注", text(R.id.userpage_username_tv) + " " + text(R.id.userpage_sign_tv) + " "
                + text(R.id.userpage_locate_tv) + " " + text(R.id.userpage_interest_tv));
        assertEquals(R.drawable.female, shadowOf(((ImageView) page.findViewById(R.id.userpage_sex_iv)).getDrawable()).getCreatedFromResId());
        // Index 0 of the items is an entry with state 1, and the newest work 歌11 sits at index 1.
        assertEquals(11, page.items.size());
        assertEquals(1, page.items.get(0).state);
        assertEquals("歌11", page.items.get(1).theme);
        // The pull-up loads the next, older page, after which the oldest work 歌0 is last.
        driver.pullUp(R.id.personal_pullToRefreshLayout);
        assertEquals("歌0", page.items.get(page.items.size() - 1).theme);
        // The count is kept to prove that the next pull-up adds nothing.
        int shown = page.items.size();
        assertSame(page, driver.pullUp(R.id.personal_pullToRefreshLayout)); // past the last page: an empty reply
        assertEquals(shown, page.items.size());

        // The viewer's token is what the server uses to say whether this viewer follows the
        // singer.
        String me = token();
        driver.click(R.id.userpage_interest_tv);
        assertEquals("已关注", text(R.id.userpage_interest_tv));
        assertTrue(follows(me, singer));
        // Unfollowing needs a confirmation: the second tap opens a menu whose btn_delect is looked
        // up among the open windows, not in the page.
        driver.click(R.id.userpage_interest_tv);
        driver.clickInWindows(R.id.btn_delect);
        assertEquals("+ 关注", text(R.id.userpage_interest_tv));
        assertTrue(!follows(me, singer));

        ((ListView) page.findViewById(R.id.personal_pullListView)).performItemClick(null, 2, 0);
        driver.follow();
        assertEquals("歌11", text(R.id.said_title_tv));
    }

    @Test
    public void aPageWithoutWorksClosesItsFooterOnPullUp() throws Exception {
        // A freshly registered user with no works; the page is opened straight by intent, with its
        // userId and an empty type extra.
        long quiet = user("13800000046").getLongValue("userId");
        driver.logIn("13800000042", "secret1");
        driver.open(new Intent(driver.app, PersonalPageActivity.class).putExtra("userId", quiet).putExtra("type", ""));
        driver.pullUp(R.id.personal_pullToRefreshLayout);
        // Scroll 0 means the layout has put its footer back after the empty load instead of
        // staying pulled up.
        assertEquals(0, driver.current.findViewById(R.id.personal_pullToRefreshLayout).getScrollY());
    }

    @Test
    public void onTheOwnPageTheHeadOpensTheProfileEditor() throws Exception {
        // Logging in as the singer (phone 41) opens the own page: talk_tv is gone and the head
        // leads to the profile editor.
        assertEquals(View.GONE, openSingersPage("13800000041").findViewById(R.id.talk_tv).getVisibility());
        assertTrue(driver.click(R.id.userpage_headview_iv) instanceof PersonalInfoActivity);
    }

    @Test
    public void onAnothersPageTheHeadShowsLargeAndALongPressSavesIt() throws Exception {
        openSingersPage("13800000042");
        // On someone else's page the head opens a window with the large picture; a long press on
        // it offers saveimage_tv.
        driver.click(R.id.userpage_headview_iv);
        driver.inWindows(R.id.bigimage_iv).performLongClick();
        driver.clickInWindows(R.id.saveimage_tv);
        // The toast holds the saved path after a fixed prefix; the prefix is cut off, and the file
        // must have content, since length() is 0 for a missing file.
        String saved = ShadowToast.getTextOfLatestToast();
        assertTrue(saved, saved.startsWith("图片已保存到："));
        assertTrue(new File(saved.substring("图片已保存到：".length())).length() > 0);
    }

    /**
     * Registers with the same password the tests log in with; the reply carries userId and token.
     */
    private JSONObject user(String phone) {
        return driver.server.register(phone, PasswordEncoder.encode("secret1"));
    }

    /**
     * Makes one user follow another directly on the server (mode 0), without going through any
     * screen.
     */
    private void follow(JSONObject who, JSONObject whom) {
        driver.server.call("/user", new JSONObject().fluentPut("method", "interest").fluentPut("token", who.getString("token"))
                .fluentPut("userId", whom.getLongValue("userId")).fluentPut("mode", 0));
    }

    /**
     * getChildAt counts the list's child views, so position is a child index and matches the
     * adapter position only while the list is at the top.
     */
    private TextView row(int position, int id) {
        return ((ListView) driver.current.findViewById(R.id.fanspullListView)).getChildAt(position).findViewById(id);
    }

    @Test
    public void fansAndFollowedUsersShowTheirStateAndFollowBackAndUnfollowChangeTheServerAndTheRow() throws Exception {
        JSONObject me = user("13800000042"), fan = user("13800000043"), mutual = user("13800000044"), idol = user("13800000045");
        follow(fan, me);
        follow(mutual, me);
        follow(me, mutual);
        follow(me, idol);
        follow(me, singer);
        driver.logIn("13800000042", "secret1");
        // The main activity is kept so the test can go back to it later for the second list.
        Activity main = driver.click(R.id.main_tab3);
        assertTrue(driver.click(R.id.myspace_fans_tv) instanceof FansAndFocusActivity);
        // Users without a nickname show their phone number; mutual is first with the mutual label,
        // and fan shows the follow button until followed back.
        assertEquals("13800000044", row(0, R.id.username_tv).getText().toString());
        assertEquals("互相关注", row(0, R.id.focus_state_tv).getText().toString());
        assertEquals("+ 关注", row(1, R.id.focus_state_tv).getText().toString());
        // Tapping a fan's follow state follows back at once, with no confirmation: the row turns
        // mutual and the server records it.
        row(1, R.id.focus_state_tv).performClick();
        assertEquals("互相关注", row(1, R.id.focus_state_tv).getText().toString());
        assertTrue(follows(token(), fan));

        // Setting current back makes the next click act on my space rather than on the fans list.
        driver.current = main;
        driver.click(R.id.myspace_interest_tv);
        // The followed list now holds fan (followed back above), the singer, idol and mutual at
        // rows 0 to 3.
        assertEquals("小鹿", row(1, R.id.username_tv).getText().toString());
        assertEquals("已关注", row(1, R.id.focus_state_tv).getText().toString());
        assertEquals("互相关注", row(3, R.id.focus_state_tv).getText().toString());
        // Unfollowing idol at row 2 asks for confirmation, as on the personal page.
        row(2, R.id.focus_state_tv).performClick();
        driver.clickInWindows(R.id.btn_delect);
        assertTrue(!follows(token(), idol));
        // Four rows become three: fan, the singer and mutual, so mutual moves up from row 3 to row
        // 2.
        assertEquals(3, ((ListView) driver.current.findViewById(R.id.fanspullListView)).getCount());
        assertEquals("13800000043", row(0, R.id.username_tv).getText().toString());
        assertEquals("13800000044", row(2, R.id.username_tv).getText().toString());
    }

    @Test
    public void theBackKeyClosesTheFollowMenuAndTheScreenIsNoLongerDimmed() throws Exception {
        // Only the singer is followed, so row 0 of the followed list is the singer.
        follow(user("13800000042"), singer);
        driver.logIn("13800000042", "secret1");
        driver.click(R.id.main_tab3);
        driver.click(R.id.myspace_interest_tv);
        row(0, R.id.focus_state_tv).performClick();
        driver.follow();
        // The menu's root view is taken from its btn_delect button, so the key events go to the
        // menu's window and not to the activity.
        View menu = driver.inWindows(R.id.btn_delect).getRootView();
        // Both down and up are sent, as a real press of the back key would.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(menu.isShown());
        // Alpha 1 means the dimming shown while the menu was open has been undone.
        assertEquals(1f, driver.current.getWindow().getAttributes().alpha, 0f);
    }
}
