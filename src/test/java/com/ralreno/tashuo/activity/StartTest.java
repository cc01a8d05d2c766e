/*
 * Checks which screen the app ends on when it starts, depending on whether it is the first start,
 * whether a token is saved, and whether the server is reachable. driver.launch starts the app and
 * returns the screen that comes up. driver.notFirstStart is called first in later-start tests so
 * that the guide is skipped and the saved "userinfo" token decides the outcome.
 */
package com.ralreno.tashuo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.AppDriver;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.utils.PasswordEncoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void firstStartShowsTheGuideThenTheMainScreenAsAGuest() throws Exception {
        assertTrue(driver.launch() instanceof UserGuideActivity);
        ((ViewPager) driver.current.findViewById(R.id.guide_vp_whatsnew)).setCurrentItem(2, false);
        assertTrue(driver.click(R.id.start_btn) instanceof MainActivity);
        // Reading back the default "null" shows that no token was written, so the guest reaches
        // the main screen without a session.
        assertEquals("null", driver.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("token", "null"));
        driver.notFirstStart();
    }

    @Test
    public void laterStartWithoutTokenOpensLogin() throws Exception {
        driver.notFirstStart();
        assertTrue(driver.launch() instanceof LoginActivity);
    }

    @Test
    public void laterStartWithTokenRegistersTheClientThenOpensMain() throws Exception {
        driver.notFirstStart();
        JSONObject user = driver.server.register("13800000001", PasswordEncoder.encode("secret1"));
        driver.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("token", user.getString("token"))
                .putString("phone", "13800000001").commit();
        assertTrue(driver.launch() instanceof MainActivity);
        assertEquals(user.getLongValue("userId"), driver.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getLong("userId", 0));
    }

    @Test
    public void laterStartWithTokenAndNoServerOpensLogin() throws Exception {
        driver.notFirstStart();
        driver.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("token", "t").commit();
        // With the server stopped, a saved token is not enough, and the app starts on login.
        driver.stop();
        assertTrue(driver.launch() instanceof LoginActivity);
    }
}
