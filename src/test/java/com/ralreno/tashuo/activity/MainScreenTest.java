/*
 * Tests the main screen's start and exit. When the server has a newer build, the update offer
 * appears, and the package is downloaded to external storage and handed on. A recreated main
 * screen must keep no chat listener tied to the destroyed instance. Two back presses leave the app
 * and stop the player.
 */
package com.ralreno.tashuo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Process;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.ralreno.tashuo.AppDriver;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.servers.PlayerService;
import com.ralreno.tashuo.utils.PasswordEncoder;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The main screen's start and end: the update check, and leaving with the back key. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void aNewerBuildIsOfferedAtStartAndItsPackageHandedToTheInstaller() throws Exception {
        byte[] apk = {80, 75, 3, 4, 1};
        // The server offers version code 151, named 1.5.1, with one uploaded package file; the
        // next test shows that 150 brings no offer.
        driver.server.addVersion(151, "1.5.1", "更快了", driver.server.putFile("tashuo.apk", apk));
        // As the host's package manager: the installed app and the package file carry the same signature.
        String path = Environment.getExternalStorageDirectory().getPath() + "/tashuo/tashuo.apk";
        Signature[] signatures = {new Signature("0a0b0c")};
        shadowOf(driver.app.getPackageManager()).getInternalMutablePackageInfo(driver.app.getPackageName()).signatures = signatures;
        PackageInfo archive = new PackageInfo();
        archive.packageName = driver.app.getPackageName();
        archive.signatures = signatures;
        // The archive info is registered under the exact download path, so the package manager
        // reports it for the downloaded file.
        shadowOf(driver.app.getPackageManager()).setPackageArchiveInfo(path, archive);
        driver.logIn("13800000030", "secret1");
        assertEquals("V1.5.1", ((TextView) driver.inWindows(R.id.new_version_tv)).getText().toString());
        assertEquals("更快了", ((TextView) driver.inWindows(R.id.new_version_content_tv)).getText().toString());
        // Update now asks for confirmation first. After makesure is pressed, the bytes saved at
        // the path must equal the uploaded ones, and the process has been killed.
        driver.clickInWindows(R.id.update_now_btn);
        driver.press(R.string.makesure);
        assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void noNewerBuildShowsNothing() throws Exception {
        driver.server.addVersion(150, "1.5.0", "");
        driver.logIn("13800000030", "secret1");
        // inWindows throws an AssertionError when no window holds the view, which here means no
        // update dialog was shown.
        assertThrows(AssertionError.class, () -> driver.inWindows(R.id.new_version_tv));
    }

    @Test
    public void aRecreatedMainScreenLeavesNoChatListenerOnTheOldOne() throws Exception {
        driver.notFirstStart();
        // MainActivity is built, set up and recreated directly, so an old instance is destroyed
        // and a new one created.
        Robolectric.buildActivity(MainActivity.class).setup().recreate();
        // AppDriver.record reads the chat manager's listeners value. Every ChatMessageListener in
        // it must belong to an activity that is not destroyed.
        for (Object listener : (List<?>) AppDriver.record(EMClient.getInstance().chatManager(), "listeners")) {
            if (listener instanceof ChatMessageListener) assertFalse(((ChatMessageListener) listener).activity.isDestroyed());
        }
    }

    @Test
    public void backTwiceLeavesTheAppAndStopsThePlayer() throws Exception {
        String b = driver.server.register("13800000031", PasswordEncoder.encode("secret1")).getString("token");
        driver.publish(b, "w1", "心情", "");
        driver.logIn("13800000030", "secret1");
        ListView list = driver.current.findViewById(R.id.recodmend_pullListView);
        // Row 1 is the only work below the header, and its play control starts the player.
        list.getChildAt(1).findViewById(R.id.item_broadcaste).performClick();
        driver.follow();
        assertTrue(PlayerService.mediaPlayer.isPlaying());
        driver.current.onBackPressed();
        // The first back press only toasts quit_alert and leaves the screen open.
        assertEquals(driver.app.getString(R.string.quit_alert), ShadowToast.getTextOfLatestToast());
        assertFalse(driver.current.isFinishing());
        driver.current.onBackPressed();
        // The second back press finishes the screen. After following, PlayerService.mediaPlayer is
        // null.
        driver.follow();
        assertTrue(driver.current.isFinishing());
        assertNull(PlayerService.mediaPlayer); // the service is gone
    }
}
