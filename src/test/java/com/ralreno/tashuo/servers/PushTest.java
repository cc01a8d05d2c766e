/*
 * Sends broadcasts to the two push receivers and checks what they leave behind. A GCM broadcast's
 * "alert" text becomes a notification that opens SplashActivity. Getui broadcasts with action
 * 10002 carry a client id, which is kept and then stored on the server's user record at login.
 * Those with action 10001 carry a JSON payload whose type picks the screen to open when logged in,
 * while without a session the login screen opens. Every broadcast is followed by idling the main
 * looper so the receiver has run before the checks.
 */
package com.ralreno.tashuo.servers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.AppDriver;
import com.ralreno.tashuo.activity.DiscussActivity;
import com.ralreno.tashuo.activity.LoginActivity;
import com.ralreno.tashuo.activity.SplashActivity;
import com.ralreno.tashuo.activity.XiaowoDiscussActivity;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void gcmAlertShowsANotificationThatOpensTheApp() {
        driver.app.sendBroadcast(new Intent(driver.app, GCMPushBroadCast.class).putExtra("alert", "你有新的评论"));
        shadowOf(Looper.getMainLooper()).idle();
        // The notification is looked up under the receiver's own notificationId field.
        Notification notification = shadowOf((NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(GCMPushBroadCast.notificationId);
        assertEquals("你有新的评论", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Points the given intent at GetuiService before sending it.
     */
    private void getui(Intent extras) {
        driver.app.sendBroadcast(extras.setClass(driver.app, GetuiService.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The payload goes as UTF-8 bytes; Robolectric's getNextStartedActivity gives null when
     * nothing was started, and it consumes the intent it returns.
     */
    private Intent pushOfType(String payload) {
        getui(new Intent().putExtra("action", 10001).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
        return shadowOf(driver.app).getNextStartedActivity();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theClientIdIsSavedAndSentAtLogin() throws Exception {
        getui(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-1"));
        // The second broadcast carries the text "null", and the saved id must still be cid-1, so
        // that text does not replace a saved id.
        getui(new Intent().putExtra("action", 10002).putExtra("clientid", "null"));
        driver.logIn("13800000001", "secret1");
        long me = driver.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getLong("userId", 0);
        // The fake server keeps users by numeric userId; the id sits under client, then getui, as
        // channelid.
        JSONObject user = ((Map<Long, JSONObject>) AppDriver.record(driver.server, "users")).get(me);
        assertEquals("cid-1", user.getJSONObject("client").getJSONObject("getui").getString("channelid"));
    }

    @Test
    public void pushesOpenCommentsToMeOrTheWorksComments() throws Exception {
        driver.logIn("13800000001", "secret1");
        assertEquals(XiaowoDiscussActivity.class.getName(), pushOfType("{\"type\":11}").getComponent().getClassName());
        // workId comes in extended JSON form, {"$numberLong":"55"}, and must reach the comments
        // screen as the long extra id 55.
        Intent work = pushOfType("{\"type\":12,\"workId\":{\"$numberLong\":\"55\"}}");
        assertEquals(DiscussActivity.class.getName(), work.getComponent().getClassName());
        assertEquals(55L, work.getLongExtra("id", 0));
    }

    @Test
    public void withoutASessionAPushOpensTheLoginScreen() {
        // No logIn here, so even a type 12 push opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), pushOfType("{\"type\":12}").getComponent().getClassName());
    }
}
