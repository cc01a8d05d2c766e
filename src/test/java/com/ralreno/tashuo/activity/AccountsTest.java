/*
 * Drives the login, guest, registration, password-reset and third-party sign-in screens through
 * the AppDriver rule, while driver.server acts as the backend. Through it the tests register
 * users, read SMS codes and log in directly. Every test first calls notFirstStart, and launch then
 * lands on the login screen. The helpers do three things: check the toast shown after a click, tap
 * a dialog button found by its text, and log the same user in on the server so that this device's
 * session expires. Session data is read back from the "userinfo" shared preferences.
 */
package com.ralreno.tashuo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.AppDriver;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.utils.PasswordEncoder;
import com.umeng.socialize.UMShareAPI;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, guest, register, forgotten password, third-party sign-in and session expiry, from the start. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * The phone number every test in this class registers, logs in or resets with.
     */
    private static final String PHONE = "13800000004";
    @Rule
    public final AppDriver driver = new AppDriver();

    @Before
    public void start() throws Exception {
        driver.notFirstStart();
    }

    @Test
    public void logInChecksTheFieldsThenTheServerAndSavesTheSession() throws Exception {
        // The register answer is a JSON object, and its userId is kept to check later that the
        // saved session belongs to this user. The password is encoded before it is stored, so the
        // login below with the plain text secret1 is accepted.
        long id = driver.server.register(PHONE, PasswordEncoder.encode("secret1")).getLongValue("userId");
        Activity login = driver.launch();
        // Client-side checks run in order: empty phone, then empty password, then the length rule,
        // which refuses a 5-character password. The next assertion shows that none of these opened
        // a dialog.
        assertToast(R.id.login_btn, driver.app.getString(R.string.emptyphone));
        driver.type(R.id.phone_et, PHONE);
        assertToast(R.id.login_btn, driver.app.getString(R.string.emptypaswd));
        driver.type(R.id.paswd_et, "12345");
        assertToast(R.id.login_btn, driver.app.getString(R.string.lengthpaswd));
        assertNull(ShadowDialog.getLatestDialog());   // the progress shown while sending
        driver.type(R.id.paswd_et, "secret2");
        // A wrong password of valid length does reach the server. Its error is toasted, the login
        // screen stays current, and the dialog opened for the request is no longer showing
        // afterwards.
        assertToast(R.id.login_btn, "手机号或密码错误");
        assertSame(login, driver.current);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        driver.type(R.id.paswd_et, "secret1");
        // With the right password the click leads to MainActivity. The session in "userinfo" then
        // holds a 32-character token, this user's id, and the phone under both the nickName and
        // phone keys.
        assertTrue(driver.click(R.id.login_btn) instanceof MainActivity);
        SharedPreferences session = driver.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        assertEquals(32, session.getString("token", "").length());
        assertEquals(id, session.getLong("userId", 0));
        assertEquals(PHONE, session.getString("nickName", null));
        assertEquals(PHONE, session.getString("phone", null));
    }

    @Test
    public void aGuestIsAskedToLogInAndMayEnterFromLoginAndRegister() throws Exception {
        driver.launch();
        assertTrue(driver.click(R.id.guest_tv) instanceof MainActivity);
        // Liking as a guest brings up a dialog. Tapping the button labelled with R.string.i_said
        // opens LoginActivity, and from there both register and guest remain reachable.
        driver.click(R.id.like_iv);
        assertTrue(tapDialogButton(R.string.i_said) instanceof LoginActivity);
        assertTrue(driver.click(R.id.register_tv) instanceof RegisterActivity);
        assertTrue(driver.click(R.id.guest_tv) instanceof MainActivity);
    }

    @Test
    public void registerWithAnSmsCode() throws Exception {
        driver.launch();
        Activity register = driver.click(R.id.register_tv);
        assertTrue(driver.click(R.id.login_tv_agreement) instanceof AgreementActivity);
        // The agreement screen became current, so the driver is pointed back at the register
        // screen by hand. The typing and clicks that follow then reach it again.
        driver.current = register;
        driver.type(R.id.phone_et, PHONE);
        driver.click(R.id.getcode_btn);
        TextView getCode = register.findViewById(R.id.getcode_btn);
        assertFalse(getCode.isEnabled());
        // After asking for a code, the button is disabled and shows a countdown. The pattern 5\ds
        // accepts 50s to 59s, so a few seconds passing before the check does not fail it.
        assertTrue(getCode.getText().toString().matches("5\\ds"));
        // Prefixing the real code with x makes it wrong. The register click is then refused with
        // the code-error toast, and only afterwards is the real code typed.
        driver.type(R.id.code_et, "x" + driver.server.smsCode(PHONE));
        driver.type(R.id.paswd_et, "secret1");
        driver.type(R.id.invite_et, "abcd");
        assertToast(R.id.register_btn, "验证码错误");
        driver.type(R.id.code_et, driver.server.smsCode(PHONE));
        assertTrue(driver.click(R.id.register_btn) instanceof MainActivity);
        assertEquals(32, driver.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("token", "").length());
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
        driver.server.register(PHONE, PasswordEncoder.encode("secret1"));
        driver.launch();
        driver.click(R.id.forget_pwd_tv);
        driver.type(R.id.phone_et, PHONE);
        driver.click(R.id.getcode_btn);
        // Appending 0 makes the code wrong, so the reset fails and ForgetpwdActivity stays
        // current.
        driver.type(R.id.code_et, driver.server.smsCode(PHONE) + "0");
        driver.type(R.id.paswd_et, "secret2");
        assertTrue(driver.click(R.id.reset_btn) instanceof ForgetpwdActivity);
        driver.type(R.id.code_et, driver.server.smsCode(PHONE));
        // With the right code the reset succeeds and leads to MainActivity. The logins that follow
        // show the old password refused and the new one accepted.
        assertTrue(driver.click(R.id.reset_btn) instanceof MainActivity);
        driver.open(new Intent(driver.app, LoginActivity.class));
        driver.type(R.id.phone_et, PHONE);
        driver.type(R.id.paswd_et, "secret1");
        assertToast(R.id.login_btn, "手机号或密码错误");
        driver.type(R.id.paswd_et, "secret2");
        assertTrue(driver.click(R.id.login_btn) instanceof MainActivity);
    }

    @Test
    public void thirdPartySignInWithEachPlatform() throws Exception {
        driver.launch();
        // The value set in UMShareAPI.nextAnswer decides how the next authorization ends. CANCEL
        // and FAIL each end in a toast and leave both buttons enabled, as checked just below.
        UMShareAPI.nextAnswer = UMShareAPI.Answer.CANCEL;
        assertToast(R.id.qq_login_iv, "Authorize cancel");
        UMShareAPI.nextAnswer = UMShareAPI.Answer.FAIL;
        assertToast(R.id.webo_login_iv, "Authorize fail");
        assertTrue(driver.current.findViewById(R.id.qq_login_iv).isEnabled());
        assertTrue(driver.current.findViewById(R.id.webo_login_iv).isEnabled());
        // Buttons and expected nicknames pair by index: wechat_login_iv gives "weixin user",
        // webo_login_iv gives "sina user", and qq_login_iv gives "qq user".
        int[] buttons = {R.id.wechat_login_iv, R.id.webo_login_iv, R.id.qq_login_iv};
        String[] names = {"weixin user", "sina user", "qq user"};
        for (int i = 0; i < buttons.length; i++) {
            // After the first sign-in the app is on MainActivity, so the login screen is opened
            // again for each later platform.
            if (i > 0) driver.open(new Intent(driver.app, LoginActivity.class));
            assertTrue(driver.click(buttons[i]) instanceof MainActivity);
            assertEquals(names[i], driver.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("nickName", null));
        }
    }

    @Test
    public void anExpiredSessionOpensLoginAndClosesTheOtherScreens() throws Exception {
        Activity main = driver.logIn(PHONE, "secret1");
        logInElsewhere();
        // The tap on mood_iv is the first request sent with the now-stale token. The app answers
        // it by opening LoginActivity with the expiry toast and finishing the main screen.
        assertTrue(driver.click(R.id.mood_iv) instanceof LoginActivity);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void anExpiredSessionAtTheStartOpensLogin() throws Exception {
        driver.logIn(PHONE, "secret1");
        logInElsewhere();
        // The stored token is already stale at launch, so the start goes to LoginActivity with the
        // same toast instead of the main screen.
        assertTrue(driver.launch() instanceof LoginActivity);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /** The same user logs in on another device, which ends the session on this one. */
    private void logInElsewhere() {
        // The login goes straight to the server's /user call, bypassing the app, with the same
        // encoded password the app's session was made with. The token stored in the app's
        // preferences is left as it was.
        driver.server.call("/user", new JSONObject().fluentPut("method", "login").fluentPut("phone", PHONE)
                .fluentPut("password", PasswordEncoder.encode("secret1")));
    }

    /**
     * Clicks the view and compares the newest toast. If the click shows no toast, the text of an
     * earlier toast is compared instead, so consecutive expected texts should differ.
     */
    private void assertToast(int id, String text) throws Exception {
        driver.click(id);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Finds the view showing the given string inside the latest dialog's decor view and clicks it,
     * then follows to whatever that started. If no view matches, find returns null and the click
     * throws NullPointerException.
     */
    private Activity tapDialogButton(int text) throws Exception {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), driver.app.getString(text)).performClick();
        return driver.follow();
    }

    /**
     * Depth-first search for the first TextView whose text equals the string; Button subclasses
     * TextView, so buttons match too. The loop condition ends at once for views that are not
     * ViewGroups, and the method returns null when nothing matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
