/*
 * Drives the settings screen that opens from the my-space tab of the main screen, and checks what
 * each of its list rows does. Most tests call openSettings, which logs in unless the main screen
 * is already current, and then row, which clicks a row by its position and returns whatever
 * driver.follow yields. Toasts are read through ShadowToast, dialogs through ShadowDialog, and
 * popups through the application's shadow. Server state is read through driver.server. Row
 * positions are fixed across the tests: 3 is feedback, 5 is sharing, 6 is the version check, 7 is
 * about us, 8 is the agreement and 9 is log out, out of ten rows.
 */
package com.ralreno.tashuo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.ralreno.tashuo.AppDriver;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.servers.PlayerService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings from my space: its rows, version check, sharing the app, feedback, logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void rowsOpenTheirScreensAndTheVersionRowMarksANewerBuild() throws Exception {
        // Version 151 is added before settings opens, so the version row already has a newer build
        // to mark when its view is created.
        driver.server.addVersion(151, "1.5.1", "新功能");
        SettingActivity settings = openSettings();
        ListView list = settings.findViewById(R.id.setting_lv);
        assertEquals(10, list.getAdapter().getCount());
        // Row 6 is the version check; its right icon must come from R.drawable.newversion when the
        // server has a newer build.
        View version = list.getAdapter().getView(6, null, list);
        assertEquals("检查更新", ((TextView) version.findViewById(R.id.item_name_tv)).getText().toString());
        assertEquals(R.drawable.newversion,
                shadowOf(((ImageView) version.findViewById(R.id.right_ic_iv)).getDrawable()).getCreatedFromResId());
        // Indexed by row position. The null entries skip rows 5 and 6, which open a popup or show
        // a toast instead of a screen. Rows 0 to 8 are covered, so row 9 (log out) is never
        // clicked here.
        Class<?>[] screens = {PersonalInfoActivity.class, ModifyPwdActivity.class, BindPhoneActivity.class,
                FeedbackActivity.class, JoinUsActivity.class, null, null, AboutUsActivity.class, AgreementActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // getClass is compared for equality, so a subclass of the expected screen would fail.
            if (screens[i] != null) assertEquals(screens[i], row(settings, i).getClass());
        }
    }

    @Test
    public void versionCheckSaysNewestOrNewVersionFromTheServer() throws Exception {
        SettingActivity settings = openSettings();
        ListView list = settings.findViewById(R.id.setting_lv);
        TextView version = list.getAdapter().getView(6, null, list).findViewById(R.id.version_tv);
        // No version is added in this test, so the row shows "1.5.0" and the first check gets the
        // newest-version toast. Adding version 151 afterwards changes the second toast without
        // reopening settings, which shows that the check asks the server on every tap.
        assertEquals("1.5.0", version.getText().toString());
        row(settings, 6);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        driver.server.addVersion(151, "1.5.1", "新功能");
        row(settings, 6);
        assertEquals("发现新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareTheAppToAPlatformShowsTheShareResult() throws Exception {
        SettingActivity settings = openSettings();
        row(settings, 5);
        PopupWindow popup = shadowOf(driver.app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.qq_share_iv).performClick();
        // Lets the share result come back before the toast and the popup are read.
        driver.follow();
        assertEquals("QQ 分享成功啦", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
        // The window's alpha must be exactly 1 again once the popup is gone.
        assertEquals(1f, settings.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void aboutUsShowsTheVersionAndTheAgreementItsText() throws Exception {
        SettingActivity settings = openSettings();
        AboutUsActivity about = (AboutUsActivity) row(settings, 7);
        assertEquals("1.5.0  版本", ((TextView) about.findViewById(R.id.version_tv)).getText().toString());
        AgreementActivity agreement = (AgreementActivity) row(settings, 8);
        String text = ((TextView) agreement.findViewById(R.id.agreement_tv_text)).getText().toString();
        assertTrue(text.startsWith("Tashuo 用户协议"));
        // Compares the asset's raw byte count with the shown text encoded as UTF-8, so the whole
        // file must appear, with nothing cut off or added.
        assertEquals(driver.app.getAssets().open("xieyi.txt").readAllBytes().length, text.getBytes("UTF-8").length);
    }

    @Test
    public void feedbackNeedsItsTextWithinTheLimitThenTheServerStoresIt() throws Exception {
        FeedbackActivity feedback = (FeedbackActivity) row(openSettings(), 3);
        driver.click(R.id.complite_btn);
        // With the advice field empty, the submit click only shows a toast; the screen stays open.
        assertEquals("请填写您的意见", ShadowToast.getTextOfLatestToast());
        EditText advice = feedback.findViewById(R.id.question_et);
        // The loop inserts 101 characters one at a time at the cursor. The field keeps 100 of
        // them, so the limit is enforced while typing, and the counter reads "100/100".
        for (int i = 0; i <= 100; i++) {
            advice.getText().insert(advice.getSelectionEnd(), "说");
        }
        assertEquals(100, advice.length());
        assertEquals("100/100", ((TextView) feedback.findViewById(R.id.wordcount_tv)).getText().toString());
        driver.type(R.id.phone_et, "13800000010");
        driver.click(R.id.complite_btn);
        assertEquals("感谢您的反馈，我们已收到", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        // The stored advice equals what the field kept, so only the 100 accepted characters reach
        // the server.
        assertEquals(advice.getText().toString(), driver.server.feedback().get(0).getString("advice"));
        assertEquals("13800000010", driver.server.feedback().get(0).getString("contact"));
    }

    @Test
    public void feedbackContactIsAPhoneOrAnEmail() throws Exception {
        FeedbackActivity feedback = (FeedbackActivity) row(openSettings(), 3);
        driver.type(R.id.question_et, "好用");
        // Each pair is a contact value followed by the toast it must produce. The three values are
        // an empty contact, a five-digit number and an address without a dotted domain.
        String[][] tries = {{"", "请留下您的联系方式"}, {"12345", "联系方式格式不正确"}, {"me@mail", "联系方式格式不正确"}};
        for (String[] t : tries) {
            driver.type(R.id.phone_et, t[0]);
            driver.click(R.id.complite_btn);
            assertEquals(t[1], ShadowToast.getTextOfLatestToast());
        }
        // An address with a dotted domain is accepted: the screen finishes and the server records
        // the contact exactly as typed.
        driver.type(R.id.phone_et, "me@mail.example");
        driver.click(R.id.complite_btn);
        assertTrue(feedback.isFinishing());
        assertEquals("me@mail.example", driver.server.feedback().get(0).getString("contact"));
    }

    @Test
    public void feedbackTakesAMobileNumberOfAnyPrefix() throws Exception {
        FeedbackActivity feedback = (FeedbackActivity) row(openSettings(), 3);
        driver.type(R.id.question_et, "好用");
        // A number starting 186 rather than the 138 used elsewhere must also pass as a phone
        // contact.
        driver.type(R.id.phone_et, "18612345678");
        driver.click(R.id.complite_btn);
        assertTrue(feedback.isFinishing());
        assertEquals("18612345678", driver.server.feedback().get(0).getString("contact"));
    }

    @Test
    public void feedbackOpensJoinUsAndCopiesTheQqNumber() throws Exception {
        FeedbackActivity feedback = (FeedbackActivity) row(openSettings(), 3);
        driver.click(R.id.qq_tv);
        ClipboardManager clipboard = (ClipboardManager) driver.app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the QQ text copies the number to the clipboard and opens a dialog, which the
        // makesure button then closes.
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        driver.press(R.string.makesure);
        assertFalse(dialog.isShowing());
        // The join-us link opens JoinUsActivity and finishes the feedback screen behind it.
        assertTrue(driver.click(R.id.joinus_tv) instanceof JoinUsActivity);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void logOutWhenConfirmedClearsTheSessionAndOpensLoginAlone() throws Exception {
        // Another user's published work gives the recommended feed a row whose play button is used
        // below.
        driver.publish(driver.server.register("13800000020", "x").getString("token"), "w1", "心情", "");
        Activity main = driver.logIn("13800000010", "secret1");
        String me = String.valueOf(driver.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getLong("userId", 0));
        List<EMMessage> reached = new ArrayList<>();
        // Collects every message delivered to this client. A message sent to the logged-in user's
        // own id must arrive once before logging out and not at all after.
        EMClient.getInstance().chatManager().addMessageListener(reached::addAll);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("hi", me));
        assertEquals(1, reached.size());
        reached.clear();
        ListView works = main.findViewById(R.id.recodmend_pullListView);
        // getChildAt counts only visible children, so subtracting the first visible position turns
        // adapter position 1 into its child index.
        works.getChildAt(1 - works.getFirstVisiblePosition()).findViewById(R.id.item_broadcaste).performClick();
        driver.follow();
        assertTrue(PlayerService.mediaPlayer.isPlaying());
        SettingActivity settings = openSettings();
        row(settings, 9);
        // Cancelling leaves settings open; only the second tap, once confirmed, logs out.
        driver.press(R.string.canlcle);
        assertFalse(settings.isFinishing());
        row(settings, 9);
        // Confirming must land on LoginActivity and finish both the main screen and settings,
        // leaving login as the only screen.
        assertTrue(driver.press(R.string.makesure) instanceof LoginActivity);
        assertTrue(main.isFinishing() && settings.isFinishing());
        assertEquals("", driver.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("token", ""));
        // After logging out, PlayerService.mediaPlayer is null, and the chat client no longer
        // delivers messages.
        assertNull(PlayerService.mediaPlayer);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("hi", me));
        assertTrue(reached.isEmpty());
    }

    /** Opens settings from my space, logging in first unless the main screen is open. */
    private SettingActivity openSettings() throws Exception {
        // The logout test has already logged in and holds the main screen, so it is not logged in
        // a second time.
        if (!(driver.current instanceof MainActivity)) driver.logIn("13800000010", "secret1");
        driver.click(R.id.main_tab3);
        return (SettingActivity) driver.click(R.id.myspace_setting_tv);
    }

    /** Taps the settings row and follows the app. */
    private Activity row(SettingActivity settings, int position) throws Exception {
        ListView list = settings.findViewById(R.id.setting_lv);
        // getView with a null convertView builds a fresh row view; the position also serves as the
        // row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return driver.follow();
    }
}
