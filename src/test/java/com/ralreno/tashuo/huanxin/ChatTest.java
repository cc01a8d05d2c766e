/*
 * Drives the app under Robolectric through AppDriver and checks how the main screen, the chat
 * screen and the "new friends" list work with the in-process chat client from
 * EMClient.getInstance(). Each test starts logged in as 13800000001: me holds that user's chat
 * name, and main holds the main screen so tests can come back to it after opening others. Chat
 * state is one process-wide object, so tests switch chat users by logging out and then in, because
 * a login fails while anyone is logged in. The friend tests write invite rows straight into the
 * app's per-user SQLite database and answer them through the row buttons. They then read the
 * statuses back through UserDao and the memberships by field name through AppDriver.record.
 */
package com.ralreno.tashuo.huanxin;

import static com.ralreno.tashuo.AppDriver.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.ralreno.tashuo.AppDriver;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.activity.MainActivity;
import com.ralreno.tashuo.activity.PersonalPageActivity;
import com.ralreno.tashuo.db.UserDao;
import com.ralreno.tashuo.domain.InviteMessage.InviteMesageStatus;
import com.ralreno.tashuo.utils.PasswordEncoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Ignores every outcome; the chat client here answers at once, so the tests check the effect
     * of a login or logout with later assertions instead of through the callback.
     */
    private static final EMCallBack QUIET = new EMCallBack() {
        public void onSuccess() {}
        public void onError(int code, String error) {}
        public void onProgress(int progress, String status) {}
    };
    @Rule
    public final AppDriver driver = new AppDriver();
    private String me;
    private Activity main;

    @Before
    public void logIn() throws Exception {
        driver.logIn("13800000001", "secret1");
        // The chat user name is the decimal text of the saved numeric userId, so 42 gives "42"; a
        // missing id gives "0".
        me = "" + driver.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getLong("userId", 0);
        main = driver.current;
    }

    /**
     * Looked up on whichever activity is current, so it only finds the dot while the main screen
     * is current.
     */
    private View redDot() {
        return driver.current.findViewById(R.id.red_point_iv);
    }

    /**
     * The receiver is the user logged in right now, so EMChatManager hands the message to its
     * listeners at once, which imitates an incoming message without a second user.
     */
    private void messageToMe() {
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("hi", me));
    }

    @Test
    public void theMainScreenLogsTheUserIntoChat() throws Exception {
        assertTrue(driver.current instanceof MainActivity);
        // MainActivity has logged the chat in under the same id that the app saved for the user.
        assertEquals(me, record(EMClient.getInstance(), "currentUser"));
    }

    @Test
    public void aFailedChatLoginLeavesTheMainScreenUsable() throws Exception {
        driver.open(new Intent(driver.app, MainActivity.class)); // the chat refuses a second login
        driver.click(R.id.main_tab1);
        messageToMe();
        // The login from logIn() is still in effect, so this screen's chat login got the
        // already-logged-in error, yet its listener must still show the dot.
        assertEquals(View.VISIBLE, redDot().getVisibility());
    }

    @Test
    public void aNewMessageShowsTheRedDotUnlessMySpaceIsOpen() throws Exception {
        driver.click(R.id.main_tab3);
        messageToMe();
        // With my space (tab 3) open the dot stays hidden; after switching to tab 0 the next
        // message shows it.
        assertEquals(View.GONE, redDot().getVisibility());
        driver.click(R.id.main_tab0);
        messageToMe();
        assertEquals(View.VISIBLE, redDot().getVisibility());
    }

    @Test
    public void talkSavesTheContactAndChatsWithTheUser() throws Exception {
        String other = "" + driver.server.register("13800000002", PasswordEncoder.encode("secret2")).getLongValue("userId");
        EMClient chat = EMClient.getInstance();
        // Logout comes first because a login fails while anyone is logged in; while other is
        // logged in, the message to me is stored but not delivered, and logging back in as me
        // marks it delivered and posts it to the listeners 500 ms later on the main looper.
        chat.logout(true, QUIET);
        chat.login(other, "", QUIET);
        chat.chatManager().sendMessage(EMMessage.createTxtSendMessage("hello", me));
        chat.logout(true, QUIET);
        chat.login(me, "", QUIET);

        driver.open(new Intent(driver.app, PersonalPageActivity.class).putExtra("userId", Long.parseLong(other)).putExtra("type", ""));
        driver.click(R.id.talk_tv);
        assertTrue(driver.current instanceof ChatActivity);
        // Talking opens a chat titled with the other user's phone number and saves that user as a
        // contact whose nick is the same number.
        assertEquals("13800000002", ((TextView) driver.current.findViewById(R.id.chat_title_tv)).getText().toString());
        assertEquals("13800000002", new UserDao(driver.app).getContactList().get(other).getNick());
        driver.type(R.id.chat_input_et, "hi");
        driver.click(R.id.chat_send_btn);
        // Items are oldest first: the waiting "hello" from other, then the "hi" just sent.
        assertEquals(Arrays.asList("hello", "hi"), shown());

        // Seen from other's side the same two messages show, because a conversation is read from
        // the one shared list of sent messages.
        chat.logout(true, QUIET);
        chat.login(other, "", QUIET);
        driver.open(new Intent(driver.app, ChatActivity.class).putExtra("userId", me).putExtra("userName", "me"));
        assertEquals(Arrays.asList("hello", "hi"), shown());
    }

    @Test
    public void messagesSentWhileTheReceiverIsAwayReachThemAtTheirNextLoginOnce() throws Exception {
        String other = "" + driver.server.register("13800000003", PasswordEncoder.encode("secret3")).getLongValue("userId");
        driver.open(new Intent(driver.app, PersonalPageActivity.class).putExtra("userId", Long.parseLong(other)).putExtra("type", ""));
        // other has never logged in to chat, so these two messages stay undelivered.
        driver.click(R.id.talk_tv);
        for (String text : new String[]{"在吗", "晚上好"}) {
            driver.type(R.id.chat_input_et, text);
            driver.click(R.id.chat_send_btn);
        }
        // The chat screen is current now, so the main screen is made current again to reach its
        // tabs.
        driver.current = main;
        driver.click(R.id.main_tab3);
        // The settings row at position 9, then the confirmation, lead to the login form filled in
        // below, so the steps up to the login click switch the app to 13800000003.
        ListView settings = driver.click(R.id.myspace_setting_tv).findViewById(R.id.setting_lv);
        settings.performItemClick(settings.getAdapter().getView(9, null, settings), 9, 9);
        driver.follow();
        driver.press(R.string.makesure);
        driver.type(R.id.phone_et, "13800000003");
        driver.type(R.id.paswd_et, "secret3");
        // That login logs the chat in as other, which delivers the two waiting messages and lights
        // both red dots.
        assertTrue(driver.click(R.id.login_btn) instanceof MainActivity);
        assertEquals(View.VISIBLE, redDot().getVisibility());
        assertEquals(View.VISIBLE, driver.current.findViewById(R.id.myspace_red_point_iv).getVisibility());
        driver.open(new Intent(driver.app, ChatActivity.class).putExtra("userId", me).putExtra("userName", "13800000001"));
        assertEquals(Arrays.asList("在吗", "晚上好"), shown());

        // Logging chat out and reopening the main screen makes it log in again as other; the
        // messages are already marked delivered, so nothing arrives twice and the dot stays
        // hidden.
        EMClient.getInstance().logout(true, QUIET);
        driver.open(new Intent(driver.app, MainActivity.class));
        assertEquals(other, record(EMClient.getInstance(), "currentUser"));
        assertEquals(View.GONE, redDot().getVisibility());
    }

    /**
     * Collects the adapter's items, not their views; the assertions compare them with strings, so
     * the items must equal the message texts.
     */
    private List<Object> shown() {
        ListView list = driver.current.findViewById(R.id.chat_message_lv);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) items.add(list.getAdapter().getItem(i));
        return items;
    }

    /** Saves a friend request from 20001, an application of 20002 to g1 and an invitation of 20003 to g2. */
    private ListView newFriends() throws Exception {
        new UserDao(driver.app).getMessagesList(); // the app creates its database
        // The database file is named after the user id, and it exists by now because of the
        // UserDao call above.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(driver.app.getDatabasePath(me + "_tashuo.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Columns are username, groupid, groupinviter and status: 20001 has no group, 20002 comes
        // with g1, and 20003 comes with g2 and itself as inviter. Rows show newest first, so list
        // row 0 is 20003 and row 2 is 20001.
        String[][] rows = {{"20001", null, null, "0"}, {"20002", "g1", null, "1"}, {"20003", "g2", "20003", "2"}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("username", row[0]);
            values.put("groupid", row[1]);
            values.put("groupinviter", row[2]);
            values.put("status", Integer.parseInt(row[3]));
            db.insert("new_friends_msgs", null, values);
        }
        db.close();
        return openNewFriends();
    }

    /** Opens "new friends" in the dynamics tab of my space. */
    private ListView openNewFriends() throws Exception {
        driver.current = main;
        driver.click(R.id.main_tab3);
        driver.click(R.id.myspace_tab1);
        driver.click(R.id.infos_new_friends_tv);
        assertEquals("新的朋友", ((TextView) driver.current.findViewById(R.id.chat_title_tv)).getText().toString());
        return driver.current.findViewById(R.id.chat_message_lv);
    }

    /** Clicks the accept or reject button of the row (newest first) and waits for the answer to come back. */
    private void answer(ListView list, int row, int button) throws Exception {
        list.getChildAt(row).findViewById(button).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls up to 250 times 20 ms, about 5 s, idling the main looper each round so the posted
        // answer can close the progress dialog; if it never closes, the loop just ends and the
        // assertions that follow decide. The click has to show a dialog, since the latest one is
        // the one waited on.
        for (int i = 0; i < 250 && progress.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Button button(ListView list, int row, int button) {
        return list.getChildAt(row).findViewById(button);
    }

    /**
     * Reads the statuses back from the database, so the assertions check what was saved and not
     * only what the rows show.
     */
    private List<InviteMesageStatus> saved() {
        List<InviteMesageStatus> statuses = new ArrayList<>();
        new UserDao(driver.app).getMessagesList().forEach(m -> statuses.add(m.getStatus()));
        return statuses;
    }

    @SuppressWarnings("unchecked")
    private Set<String> members(Object manager, String field, String key) throws Exception {
        return ((Map<String, Set<String>>) record(manager, field)).get(key);
    }

    @Test
    public void invitationsAreAcceptedOrDeclinedAndTheRowsShowIt() throws Exception {
        ListView list = newFriends();
        // Row 2 is the friend request from 20001.
        assertEquals("请求加你为好友", ((TextView) list.getChildAt(2).findViewById(R.id.invite_message_tv)).getText().toString());
        answer(list, 2, R.id.invite_accept_btn);
        answer(list, 1, R.id.invite_reject_btn);
        answer(list, 0, R.id.invite_accept_btn);
        assertEquals("已同意", button(list, 2, R.id.invite_accept_btn).getText().toString());
        assertFalse(button(list, 2, R.id.invite_accept_btn).isEnabled());
        assertEquals(View.INVISIBLE, button(list, 2, R.id.invite_reject_btn).getVisibility());
        assertEquals("已拒绝", button(list, 1, R.id.invite_reject_btn).getText().toString());
        assertEquals(View.INVISIBLE, button(list, 1, R.id.invite_accept_btn).getVisibility());
        // Accepting row 2 made 20001 a contact, rejecting row 1 kept 20002 out of g1, and
        // accepting row 0 put me into g2.
        assertEquals(Arrays.asList(InviteMesageStatus.AGREED, InviteMesageStatus.REFUSED, InviteMesageStatus.AGREED), saved());
        assertTrue(members(EMClient.getInstance().contactManager(), "contacts", me).contains("20001"));
        assertFalse(members(EMClient.getInstance().groupManager(), "members", "g1").contains("20002"));
        assertTrue(members(EMClient.getInstance().groupManager(), "members", "g2").contains(me));

        // Reopening builds the rows again from the saved statuses, so the answered look has to
        // survive a new screen.
        list = openNewFriends();
        assertEquals("已拒绝", button(list, 1, R.id.invite_reject_btn).getText().toString());
        assertEquals(View.INVISIBLE, button(list, 0, R.id.invite_reject_btn).getVisibility());
    }

    @Test
    public void aFailedAnswerIsNotSavedAndTheOtherAnswersReachTheChat() throws Exception {
        ListView list = newFriends();
        // With no user logged in, the contact manager's requireUser throws "not logged in", and
        // the app shows that message after 同意失败：.
        EMClient.getInstance().logout(true, QUIET);
        answer(list, 2, R.id.invite_accept_btn);
        assertEquals("同意失败：not logged in", ShadowToast.getTextOfLatestToast());
        // The failed answer leaves the saved status and the enabled button as they were, so the
        // same row can still be answered.
        assertEquals(InviteMesageStatus.BEINVITEED, saved().get(2));
        assertTrue(button(list, 2, R.id.invite_accept_btn).isEnabled());

        // Logged in again, every answer goes through, including a different answer on the row that
        // failed.
        EMClient.getInstance().login(me, "", QUIET);
        answer(list, 2, R.id.invite_reject_btn);
        answer(list, 1, R.id.invite_accept_btn);
        answer(list, 0, R.id.invite_reject_btn);
        assertEquals(Arrays.asList(InviteMesageStatus.REFUSED, InviteMesageStatus.AGREED, InviteMesageStatus.REFUSED), saved());
        assertFalse(members(EMClient.getInstance().contactManager(), "contacts", me).contains("20001"));
        assertTrue(members(EMClient.getInstance().groupManager(), "members", "g1").contains("20002"));
        assertFalse(members(EMClient.getInstance().groupManager(), "members", "g2").contains(me));
    }
}
