/*
 * Application subclass that keeps the process-wide singleton, sets up xUtils and ConfigManager
 * once in onCreate, and holds shared state for activities and toasts. Activities register in a
 * newest-first list of weak references, which finishAllActivities walks to finish live ones and
 * drop dead ones. initLibraries and initToasts do one-time setup behind synchronized flags. The
 * showToast overloads reuse one short and one long Toast, creating them on demand if initToasts
 * has not run.
 */
package com.ralreno.tashuo.app;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.ralreno.tashuo.Tool.UploadHelper.AppInitializer;
import com.ralreno.tashuo.Tool.audio.ProgressNotifier;
import com.ralreno.tashuo.activity.BaseActivity;
import com.ralreno.tashuo.utils.ConfigManager;
import com.ralreno.tashuo.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";

    /**
     * Set by the first onCreate only; getInstance, getApplicationInstance and getAppContext all
     * return it, and all give null before then.
     */
    private static BaseApplication instance;

    /**
     * Index 0 is the most recently added activity; weak references leave activities collectable,
     * and cleared entries are dropped by finishAllActivities.
     */
    public final List<WeakReference<BaseActivity>> activities = new ArrayList<WeakReference<BaseActivity>>();

    public static String packageName = "";
    public static Context appContext;
    public static Boolean playerBarShown = false;
    public static Boolean recordingActive = false;
    public static String channelName = "";
    public static String processName;
    private Toast shortToast;
    private Toast longToast;
    /**
     * Guard flags for the one-time work in initLibraries and initToasts.
     */
    private boolean initialized;
    private boolean toastReady;

    @Override
    public void onCreate() {
        // The guard makes the setup below run at most once, even if onCreate is entered again.
        if (instance == null) {
            packageName = getPackageName();
            instance = this;

            super.onCreate();
            x.Ext.init(this);
            x.Ext.setDebug(false);

            ConfigManager.getInstance().init(this);


            // Runs only when the process name equals the package name; while processName is null,
            // equals returns false and the block is skipped.
            if(packageName.equals(processName)){
                super.onCreate();
                // Clearing both flags makes initLibraries and initToasts do their setup on their
                // next call.
                if (!StringUtil.isEmpty(ProgressNotifier.getValue())) {
                    initialized = false;
                    toastReady = false;
                }
            }
        }
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.i(TAG, "----> onLowMemory <----");
    }

    public void addActivity(BaseActivity activity) {
        // Inserting at 0 keeps the list newest first; duplicates are not checked here.
        activities.add(0, new WeakReference<BaseActivity>(activity));
    }

    public void removeActivity(BaseActivity activity) {
        // WeakReference has no value equality, so match on the referent
        for (int i = activities.size() - 1; i >= 0; i--) {
            // Walking backwards means remove(i) never shifts an unvisited entry, so every matching
            // entry, duplicates included, is removed.
            WeakReference<BaseActivity> reference = activities.get(i);
            if (reference != null && reference.get() == activity) {
                activities.remove(i);
            }
        }
    }

    public void finishAllActivities() {

        // Backwards for the same reason as in removeActivity. A live activity that is not
        // finishing gets finish() but stays listed, and a later call drops it once isFinishing is
        // true.
        for (int i = this.activities.size() - 1; i >= 0; i--) {
            WeakReference<BaseActivity> reference = this.activities.get(i);
            BaseActivity baseActivity = null;

            if (reference != null) {
                baseActivity = reference.get();
            }

            if (baseActivity == null) {
                this.activities.remove(i);
            } else {
                if (!baseActivity.isFinishing()) {
                    baseActivity.finish();
                } else {
                    this.activities.remove(i);
                }
            }
        }
    }

    public static BaseApplication getApplicationInstance() {
        return instance;
    }

    public static Context getAppContext(){
        return instance;
    }

    /**
     * Same test as in onCreate, so this is false while processName is null.
     */
    public static boolean isMainProcess() {
        return packageName.equals(processName);
    }

    public synchronized void initLibraries() {

        if (!initialized) {

            // The flag is set before the call, so if AppInitializer.init throws it is not retried.
            initialized = true;
            AppInitializer.init(this);

        }

    }

    public synchronized void initToasts() {

        if (!toastReady) {
            toastReady = true;
            // Both start with empty text, and showToast sets the text on each use.
            shortToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            longToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        }
    }

    public synchronized boolean isInitialized() {

        return initialized;
    }

    public void showToast(String message, String from) {
        showToast(message, from, false);
    }

    /**
     * Messages for which StringUtil.isEmpty is true are dropped. Reusing one Toast replaces
     * the text on screen instead of queueing a new toast.
     */
    public void showToast(String message, String from, boolean force) {

        if (!StringUtil.isEmpty(message)) {

            // Created on demand when initToasts has not run yet.
            if (shortToast == null) {

                shortToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            // Gravity is not set here, so the shared short toast keeps whatever gravity the
            // five-argument overload last gave it.
            shortToast.setText(message);
            shortToast.show();
        }
    }

    public void showToast(String message, String from, boolean force, boolean longDuration) {
        // Defaults to bottom gravity.
        showToast(message, from, force, longDuration, Gravity.BOTTOM);

    }

    public void showToast(String message, String from, boolean force, boolean longDuration, int gravity) {

        if (!StringUtil.isEmpty(message)) {

            if (longDuration) {
                if (longToast == null) {
                    longToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
                }

                longToast.setText(message);
                // Offsets are zero, and gravity is set on every call because the toast object is
                // shared between callers.
                longToast.setGravity(gravity, 0, 0);
                longToast.show();
            } else {
                if (shortToast == null) {
                    shortToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
                }

                shortToast.setText(message);
                shortToast.setGravity(gravity, 0, 0);
                shortToast.show();
            }
        }
    }
}
