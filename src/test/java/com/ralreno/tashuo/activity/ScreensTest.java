/*
 * Opens each of seventeen activities in turn with a registered user's session already stored, and
 * checks that every one of them gets a window. The test registers a user on the driver's server
 * and writes that user's token and id into the "userinfo" preferences. It then builds one explicit
 * intent per screen, carrying the extras the test gives that screen, and passes each intent to
 * driver.open. Each assertion uses the screen's class name as its message, so a failure names the
 * screen that did not come up.
 */
package com.ralreno.tashuo.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.AppDriver;
import com.ralreno.tashuo.data.BannerItem;
import com.ralreno.tashuo.data.MainItem;
import com.ralreno.tashuo.huanxin.ChatActivity;
import com.ralreno.tashuo.utils.PasswordEncoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every screen in the start's reach opens, logged in, with the extras its callers give it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void everyScreenInReachOpens() throws Exception {
        JSONObject user = driver.server.register("13800000002", PasswordEncoder.encode("secret1"));
        long userId = user.getLongValue("userId");
        // commit writes the session before any screen is opened, so every activity created below
        // finds the token and userId when it reads "userinfo".
        driver.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("token", user.getString("token"))
                .putLong("userId", userId).commit();
        // SaidDetailActivity receives this work as its "mainItem" extra; it belongs to the test
        // user and has isplay set to false.
        MainItem work = new MainItem();
        work.userid = userId;
        work.isplay = false;
        BannerItem banner = new BannerItem();
        banner.link = "http://www.voiceapp.example/banner";
        banner.topic = "话题";
        android.os.Bundle voice = new android.os.Bundle();
        voice.putInt("recordtime", 20);
        Intent[] screens = {
                intent(MainActivity.class), intent(LoginActivity.class), intent(RegisterActivity.class),
                intent(ForgetpwdActivity.class), intent(AgreementActivity.class), intent(MusicSelectActivity.class),
                intent(VoiceEndActivity.class).putExtra("MyVoice", voice), intent(PersonalInfoActivity.class),
                intent(ChannelActivity.class).putExtra("channel", "mood"),
                intent(DiscussActivity.class).putExtra("id", 1L).putExtra("userId", userId),
                intent(MyVoiceEditorActivity.class).putExtra("kind", "mood").putExtra("time", 20),
                intent(PersonalPageActivity.class).putExtra("type", "other").putExtra("userId", userId),
                intent(ReportActivity.class).putExtra("workId", 1L),
                intent(SaidDetailActivity.class).putExtra("activity", "Community").putExtra("mainItem", work),
                intent(TopicActivity.class).putExtra("topic", "话题"),
                intent(WebViewActivity.class).putExtra("recommend", banner),
                intent(ChatActivity.class).putExtra("userId", String.valueOf(userId)).putExtra("userName", "ta"),
        };
        for (Intent screen : screens) {
            Activity opened = driver.open(screen);
            // The decor view is checked through the returned activity, so an intent that fails to
            // open a screen fails here under that screen's name.
            assertNotNull(screen.getComponent().getClassName(), opened.getWindow().getDecorView());
        }
    }

    /**
     * Sets the package name and class name as strings, so no Context is needed and the whole array
     * can be built before any activity exists.
     */
    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent().setClassName("com.ralreno.tashuo", screen.getName());
    }
}
