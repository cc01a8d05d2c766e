/*
 * A JUnit rule that drives the whole app under Robolectric against a local AppServer. Before each
 * test it starts the server, routes HTTP and HTTPS to it, and resets static state left by earlier
 * tests. Tests reach a screen through launch, open or logIn, then act on it. Each action ends in
 * follow(), which advances the main looper, runs started services and opens any activity the app
 * starts, keeping current on the screen shown. After the test it stops everything and fails if the
 * server recorded parameters sent over plain HTTP.
 */
package com.ralreno.tashuo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.ralreno.tashuo.server.AppServer;
import com.ralreno.tashuo.utils.AccountUtils;
import com.ralreno.tashuo.utils.PasswordEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs the app as the device would, with Robolectric as the host: the server stand-in on a free
 * port reached through the JVM's proxy settings, the launcher activity from the manifest, and each
 * screen the app starts.
 */
public class AppDriver extends ExternalResource {
    public final AppServer server = new AppServer();
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * The duration in milliseconds that every media source reports to the player.
     */
    public static final int AUDIO_MILLIS = 30000;
    /**
     * Replaced by each open(). type, click, pullDown, pullUp and screenshot all act on it, so a
     * screen must be opened first.
     */
    public Activity current;

    /** Starts the server and points the app's http and https at it, as a fresh process would start. */
    @Override
    protected void before() throws IOException {
        // Port 0 takes any free port. The proxy properties then send both schemes to it on the
        // loopback address.
        int port = server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
        // Makes HttpsURLConnection use the server's TLS socket factory for every connection opened
        // after this point.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.tls().getSocketFactory());
        // Robolectric's player plays nothing by itself: as the host, give every source 30 seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(AUDIO_MILLIS, 0));
        freshProcess();
    }

    /** Starts the manifest's launcher activity and follows the app to the screen it settles on. */
    public Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    /** Opens the screen the intent names, then follows the screens it starts. */
    public Activity open(Intent intent) throws Exception {
        // The activity class is loaded from the intent's component name. An intent without an
        // explicit component fails here with a NullPointerException.
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible before the app is
        // followed.
        current = Robolectric.buildActivity(screen, intent).setup().get();
        return follow();
    }

    /** Lets the app run (timers, replies) and opens each screen it starts, until it settles. */
    public Activity follow() throws Exception {
        // quiet counts 100 ms steps with no running request and ends the wait at 40, about 4 s of
        // looper time. n caps the total at 600 steps, or 60 s, even if requests keep running.
        for (int quiet = 0, n = 0; quiet < 40 && n < 600; quiet++, n++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            // Gives background threads real time to make progress, because idleFor only advances
            // the looper's clock.
            Thread.sleep(10);
            if (requestRunning()) quiet = 0;
            runServices();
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
        // Set before launch, so the app treats this as a later start and skips the guide.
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
        // createBitmap rejects a zero width or height, so a view that has not been laid out yet is
        // drawn into a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create it.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Override
    protected void after() {
        stop();
        // Checked after stopping the server, so every request the test made has been recorded.
        if (!server.plainParams.isEmpty()) throw new AssertionError("token sent over plain HTTP to " + server.plainParams);
    }

    public void stop() {
        server.stop();
        for (Service service : services.values()) service.onDestroy();
    }

    /** Scrolls the list in the pull-to-refresh layout with the id to its start and drags it down to refresh. */
    public Activity pullDown(int id) throws Exception {
        ViewGroup layout = current.findViewById(id);
        ((AbsListView) layout.getChildAt(0)).setSelection(0);
        // Following after the selection lets the list lay out at its start, so it cannot scroll up
        // and a pull-down can begin.
        follow();
        long t = SystemClock.uptimeMillis();
        for (int[] event : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 400},
                {MotionEvent.ACTION_UP, 400}}) {
            // The finger moves from y 0 to 400 at x 10. At half speed that is a 200 px offset,
            // which reaches the refresh threshold as long as the bar height is at most 200 px.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, event[0], 10, event[1], 0));
        }
        return follow();
    }

    /** Publishes a work of the user with the token through the server, its voice a stored file; returns its id. */
    public long publish(String token, String theme, String channel, String topic) {
        // The voice bytes are stored first, and the value putFile returns is sent as the url. The
        // method returns the reply's id field.
        return server.call("/said", new JSONObject().fluentPut("method", "publish")
                .fluentPut("token", token).fluentPut("theme", theme).fluentPut("content", theme + "!")
                .fluentPut("channel", channel).fluentPut("topic", topic).fluentPut("duration", 30).fluentPut("state", 1)
                .fluentPut("url", server.putFile("voice.mp3", new byte[]{1, 2, 3}))).getLongValue("id");
    }

    /** Clicks the button with the text (a string resource) on the dialog shown last, then follows the app. */
    public Activity press(int textId) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        // Only the dialog shown last is searched, and the first matching Button is clicked. If
        // none matches, get() throws NoSuchElementException.
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(found, app.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        found.stream().filter(v -> v instanceof Button).findFirst().get().performClick();
        return follow();
    }

    /** The view with the id in the top window showing one: a popup or dialog over the screen, or the screen. */
    public View inWindows(int id) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        // Walks the window roots from the last one added, taken as the top, down to the activity's
        // own root. isShown skips views in hidden windows or under hidden parents.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("no window shows " + app.getResources().getResourceEntryName(id));
    }

    /** Clicks the view with the id in the top window showing one and follows the app. */
    public Activity clickInWindows(int id) throws Exception {
        inWindows(id).performClick();
        return follow();
    }

    /** Scrolls the list in the pull-to-refresh layout with the id to its end and drags it up to load more. */
    public Activity pullUp(int id) throws Exception {
        ViewGroup layout = current.findViewById(id);
        AbsListView list = (AbsListView) layout.getChildAt(0);
        // Selecting the last item puts the list at its end, so it cannot scroll down and a pull-up
        // can begin.
        list.setSelection(list.getCount() - 1);
        follow();
        long t = SystemClock.uptimeMillis();
        // The mirror of pullDown: y moves from 400 to 0, giving an offset of -200 px, which is
        // enough to load more while the bar height is at most 200 px.
        for (int[] event : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 0},
                {MotionEvent.ACTION_UP, 0}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, event[0], 10, event[1], 0));
        }
        return follow();
    }

    /** Follows the app until the condition holds; fails after 20 s (replies can be slow under load). */
    public Activity until(java.util.function.BooleanSupplier done) throws Exception {
        // The 20 s limit is wall-clock time checked between follow() calls, so one slow follow()
        // can run past it before the failure is raised.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); follow()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the app did not get there in 20 s");
        }
        return current;
    }

    /** Runs the services the app started, one instance of each, and ends those it stopped, as the device would. */
    public void runServices() throws Exception {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> kind = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // Keeps one instance per service class. The first intent creates it, and every intent
            // is delivered through onStartCommand, always with start id 1.
            services.computeIfAbsent(kind, k -> Robolectric.buildService(k).create().get()).onStartCommand(intent, 0, 1);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            // A stop for a class with no running instance is ignored.
            Service service = services.remove(Class.forName(intent.getComponent().getClassName()));
            if (service != null) service.onDestroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keyed by class, so repeated starts reach the same instance. runServices fills it, stopped
     * intents remove entries, and stop() destroys whatever is left.
     */
    private final Map<Class<? extends Service>, Service> services = new HashMap<>();

    /**
     * Each test is a new start of the app's process, but the JVM keeps static fields while the
     * clock starts again: the click guard would take the first clicks for double clicks, and the
     * fields holding an earlier test's application get this test's one. The chat stand-in, like
     * the server, starts with no messages, so none of an earlier test's waits for a user.
     */
    private void freshProcess() {
        try {
            Field lastClick = AccountUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            // Half of Long.MIN_VALUE leaves room for a difference such as the current time minus
            // this value to stay within long range; Long.MIN_VALUE itself would overflow that
            // subtraction.
            lastClick.setLong(null, Long.MIN_VALUE / 2);
            // Cleared before onCreate runs on this test's application. The PrefsHelper fields are
            // then set to that application and to its pref.share and setting.pref files, the same
            // pref.share file that notFirstStart writes to.
            setStatic(com.ralreno.tashuo.app.BaseApplication.class, "instance", null);
            app.onCreate();
            setStatic(com.ralreno.tashuo.utils.PrefsHelper.class, "sAppContext", app);
            setStatic(com.ralreno.tashuo.utils.PrefsHelper.class, "sharePrefs", app.getSharedPreferences("pref.share", Context.MODE_PRIVATE));
            setStatic(com.ralreno.tashuo.utils.PrefsHelper.class, "settingPrefs", app.getSharedPreferences("setting.pref", Context.MODE_PRIVATE));
            ((List<?>) record(EMClient.getInstance().chatManager(), "messages")).clear();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether a request or an image load of the app is on its way (the app's threads idle while waiting for work). */
    private static boolean requestRunning() {
        // Counts only RUNNABLE threads, so pool threads parked while waiting for work do not keep
        // follow() going.
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().startsWith("xutils-") && t.getState() == Thread.State.RUNNABLE);
    }

    private static void setStatic(Class<?> owner, String field, Object value) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** A field a stand-in keeps its records in, e.g. the chat's logged-in user or the server's users. */
    public static Object record(Object part, String field) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, so asking for a field
        // inherited from a superclass throws NoSuchFieldException.
        Field f = part.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(part);
    }
}
