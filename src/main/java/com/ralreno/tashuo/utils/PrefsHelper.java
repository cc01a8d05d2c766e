/*
 * Static accessors over two private preferences files, one for shared values and one for settings,
 * each with typed get and put methods. The static initialiser opens both files from
 * BaseApplication's context, so that context must be ready before PrefsHelper is first used.
 * Getters return the caller's default when a key is absent. Puts use apply, so the value is
 * readable at once while the disk write happens in the background.
 */
package com.ralreno.tashuo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.tashuo.app.BaseApplication;

public class PrefsHelper {

    private static final String SHARE_PREFS_FILE = "pref.share";
    private static final String SETTING_PREFS_FILE = "setting.pref";

    static Context sAppContext = BaseApplication.getAppContext();
    static SharedPreferences sharePrefs = sAppContext.getSharedPreferences(SHARE_PREFS_FILE, Context.MODE_PRIVATE);
    static SharedPreferences settingPrefs = sAppContext.getSharedPreferences(SETTING_PREFS_FILE, Context.MODE_PRIVATE);

    /**
     * Empties only the shared file; entries in the settings file stay.
     */
    public static void clearSharePrefs(){
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.clear();
        editor.apply();
        editor.commit();
    }

    /**
     * Put and get must use the same key and type. Keys are not shared between the two files, so
     * putSettingInt and getShareInt never see each other's values.
     */
    public static void putSettingInt(String key, int value) {
        SharedPreferences.Editor editor = settingPrefs.edit();

        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * As with every typed getter here, reading a key that was stored under a different type throws
     * ClassCastException instead of returning the default.
     */
    public static int getSettingInt(String key, int defValue) {
        return settingPrefs.getInt(key, defValue);
    }

    public static void putSettingString(String key, String value) {
        SharedPreferences.Editor editor = settingPrefs.edit();

        editor.putString(key, value);
        editor.apply();
    }

    public static String getSettingString(String key, String defValue) {
        return settingPrefs.getString(key, defValue);
    }

    public static void putSettingBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = settingPrefs.edit();

        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getSettingBoolean(String key, boolean defValue) {
        return settingPrefs.getBoolean(key, defValue);
    }

    public static void putShareInt(String key, int value){
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getShareInt(String key, int defValue){
        return sharePrefs.getInt(key, defValue);
    }

    public static void putShareLong(String key, long value){
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getShareLong(String key, long defValue){
        return sharePrefs.getLong(key, defValue);
    }

    public static boolean getShareBoolean(String key, boolean defValue) {
        return sharePrefs.getBoolean(key, defValue);
    }

    public static void putShareBoolean(String key, boolean value){
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static String getShareString(String key, String defValue) {
        return sharePrefs.getString(key, defValue);
    }

    public static void putShareString(String key, String value){
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
