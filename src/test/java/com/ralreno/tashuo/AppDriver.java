package com.ralreno.tashuo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ralreno.tashuo.server.AppServer;
import com.ralreno.tashuo.utils.PasswordEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs the app as the device would, with Robolectric as the host: the server stand-in on a free
 * port reached through the JVM's proxy settings, the launcher activity from the manifest, and each
 * screen the app starts.
 */
public class AppDriver {
    public final AppServer server = new AppServer();
    public final Application app = RuntimeEnvironment.getApplication();
    public static final int AUDIO_MILLIS = 30000;
    public Activity current;

    public AppDriver() throws IOException {
        int port = server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
        HttpsURLConnection.setDefaultSSLSocketFactory(server.tls().getSocketFactory());
        // Robolectric's player plays nothing by itself: as the host, give every source 30 seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(AUDIO_MILLIS, 0));
    }

    /** Starts the manifest's launcher activity and follows the app to the screen it settles on. */
    public Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    /** Opens the screen the intent names, then follows the screens it starts. */
    public Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        current = Robolectric.buildActivity(screen, intent).setup().get();
        return follow();
    }

    /** Lets the app run (timers, replies) and opens each screen it starts, until it settles. */
    public Activity follow() throws Exception {
        for (int quiet = 0; quiet < 40; quiet++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return open(next);
            }
        }
        return current;
    }

    /** The start after the first one: the guide has been shown. */
    public void notFirstStart() {
        app.getSharedPreferences("pref.share", Context.MODE_PRIVATE).edit().putBoolean("key-first", false).commit();
    }

    /** Registers the user on the server, then starts the app and logs in on the login screen. */
    public Activity logIn(String phone, String password) throws Exception {
        server.register(phone, PasswordEncoder.encode(password));
        notFirstStart();
        launch();
        type(R.id.phone_et, phone);
        type(R.id.paswd_et, password);
        return click(R.id.login_btn);
    }

    /** Types the text into the field with the id on the current screen. */
    public void type(int id, String text) {
        ((EditText) current.findViewById(id)).setText(text);
    }

    /** Clicks the view with the id on the current screen and follows the app. */
    public Activity click(int id) throws Exception {
        current.findViewById(id).performClick();
        return follow();
    }

    /** Draws the current screen into a PNG under target/. */
    public File screenshot(String name) throws IOException {
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public void stop() {
        server.stop();
    }

    /** Follows the app until the condition holds; fails after 20 s (replies can be slow under load). */
    public Activity until(java.util.function.BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); follow()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the app did not get there in 20 s");
        }
        return current;
    }

    /** Pulls the pull-to-refresh layout with the id down (refresh) or up (load more) by touch, and follows the app. */
    public Activity pull(int id, boolean down) throws Exception {
        View layout = current.findViewById(id);
        long t = android.os.SystemClock.uptimeMillis();
        // down, move past the touch slop, move far, up (MotionEvent.ACTION_DOWN 0, ACTION_MOVE 2, ACTION_UP 1)
        for (int[] e : new int[][]{{0, 0}, {2, 50}, {2, 1000}, {1, 1000}}) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, e[0], 10, 1000 + (down ? e[1] : -e[1]), 0));
        }
        return follow();
    }

    /**
     * The app's click debounce (AccountUtils) keeps the last click's time in a static field, which
     * outlives a test while the host's clock starts again: forget it, so a test's clicks count.
     */
    public static void forgetLastClick() throws Exception {
        java.lang.reflect.Field last = com.ralreno.tashuo.utils.AccountUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
    }
}
