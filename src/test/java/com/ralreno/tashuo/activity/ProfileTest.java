/*
 * Robolectric tests cover the settings rows that edit the profile, change the head picture, change
 * the password and bind a phone, with each change checked against the in-process server.
 * openSettings logs in through the driver, unless the main screen is already up, and opens
 * settings from my space. row() then taps a settings entry by position and returns the activity it
 * started. The head tests play the camera and gallery side themselves. A MediaStoreProvider,
 * registered under the media store authority, records the file the app names and returns a content
 * URI for it. Shadow cursors answer the gallery queries, and writePicture leaves a real PNG where
 * the app will read it.
 */
package com.ralreno.tashuo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.AppDriver;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.server.AppServer;
import com.ralreno.tashuo.utils.PasswordEncoder;
import com.ralreno.tashuo.widget.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile rows of settings: edit the profile and head, change the password, bind a phone. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The phone user openSettings logs in as; the password screen shows it masked.
     */
    private static final String PHONE = "13800000011";
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void profileEditsAreSavedOnTheServerAndShownOnMySpace() throws Exception {
        // Settings row 0 opens the profile editor.
        PersonalInfoActivity info = (PersonalInfoActivity) row(openSettings(), 0);
        driver.type(R.id.nickname_et, "小明");
        driver.type(R.id.sign_et, "爱说话");
        info.findViewById(R.id.female_rb).performClick();
        driver.click(R.id.loaction_tv);
        // The location picker is the latest dialog; its three wheels are set to 2, 1 and 2, which
        // the server later holds as 广东省 深圳市 南山区.
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        wheels = (ViewGroup) wheels.getChildAt(0);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(2);
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(1);
        ((WheelView) wheels.getChildAt(2)).setCurrentItem(2);
        // Confirms the picker before saving.
        driver.press(R.string.makesure);
        driver.click(R.id.modify_btn);
        assertToast("资料已保存");
        JSONObject me = profile();
        assertEquals("小明", me.getString("nickName"));
        assertEquals("爱说话", me.getString("sign"));
        // Gender 1 is what the female radio button saves.
        assertEquals(1, me.getIntValue("gender"));
        assertEquals("广东省 深圳市 南山区", me.getString("located"));
        // Relaunching rebuilds my space, so the checks below read the saved profile back, not the
        // editor's fields.
        driver.launch();
        driver.click(R.id.main_tab3);
        assertEquals("小明", text(R.id.myspace_name_tv));
        assertEquals("爱说话", text(R.id.myspace_sign_tv));
        assertEquals("广东省 深圳市 南山区", text(R.id.myspace_city_tv));
        assertEquals(R.drawable.female, shadowOf(((ImageView) driver.current.findViewById(R.id.myspace_sex_iv))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aNewHeadFromTheCameraIsUploadedThenSavedWithTheProfile() throws Exception {
        // Registered under MediaStore.AUTHORITY so the app's media store call reaches it; its
        // files list lets the test find the path behind the returned URI.
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        PersonalInfoActivity info = (PersonalInfoActivity) row(openSettings(), 0);
        ShadowActivity.IntentForResult camera = pickHead(info, R.id.btn_take_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The URI's id is an index into files, because call() adds the path and returns size - 1;
        // the first call gives id 0.
        writePicture(media.files.get((int) ContentUris.parseId(output)));
        // The camera result comes back OK with no data, since the picture is in the file named by
        // EXTRA_OUTPUT.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        saveAndAssertHeadUploaded(info);
    }

    @Test
    public void aNewHeadFromTheGalleryIsUploadedThenSavedWithTheProfile() throws Exception {
        PersonalInfoActivity info = (PersonalInfoActivity) row(openSettings(), 0);
        ShadowActivity.IntentForResult gallery = pickHead(info, R.id.btn_pick_photo);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The first cursor has only a display-name column and the second a data column holding
        // null, so neither gives a path; either way the app must still close the cursor.
        for (String column : new String[]{"_display_name", MediaStore.Images.Media.DATA}) {  // a provider with no file path
            MatrixCursor rows = new MatrixCursor(new String[]{column});
            rows.addRow(new Object[]{null});
            Uri cloud = Uri.parse("content://cloud.example/images/1");
            // A BaseCursor that passes its calls to the MatrixCursor, so rows.isClosed() shows
            // whether the app closed what it was given.
            shadowOf(info.getContentResolver()).setCursor(cloud, new BaseCursor() {
                @Override public int getColumnIndex(String c) { return rows.getColumnIndex(c); }
                @Override public boolean moveToFirst() { return rows.moveToFirst(); }
                @Override public String getString(int c) { return rows.getString(c); }
                @Override public void close() { rows.close(); }
            });
            shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(cloud));
            assertTrue(rows.isClosed());
        }
        File picture = new File(driver.app.getCacheDir(), "picked.png");
        writePicture(picture);
        Uri picked = Uri.parse("content://gallery.example/images/1");
        // Answers every column with the written file's path, so the app reads picked.png as the
        // chosen picture.
        shadowOf(info.getContentResolver()).setCursor(picked, new BaseCursor() {   // the gallery's media store
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return picture.getPath(); }
            @Override public void close() { }
        });
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        saveAndAssertHeadUploaded(info);
    }

    @Test
    public void changePasswordChecksItsFieldsThenTheOldPasswordOnTheServer() throws Exception {
        ModifyPwdActivity screen = (ModifyPwdActivity) row(openSettings(), 1);
        // The phone is masked to its first three and last four digits: 13800000011 becomes
        // 138****0011.
        assertEquals("当前手机号：138****0011", text(R.id.showphone_tv));
        // Each try is old, new, confirm and expected toast; the cases go in order: empty old,
        // empty new, empty confirm, a mismatch, a new password under 6 characters, then a wrong
        // old one that passes every local check, so only the server can refuse it.
        String[][] tries = {{"", "", "", "请输入旧密码"}, {"secret1", "", "", "请输入新密码"},
                {"secret1", "secret2", "", "请再次输入新密码"}, {"secret1", "secret2", "secret3", "两次输入的新密码不一致"},
                {"secret1", "abc", "abc", "新密码不能少于6位"}, {"wrong12", "secret2", "secret2", "原密码错误"}};
        for (String[] t : tries) {
            driver.type(R.id.old_pwd_et, t[0]);
            driver.type(R.id.new_pwd_et, t[1]);
            driver.type(R.id.makesure_pwd_et, t[2]);
            driver.click(R.id.modify_pwd_btn);
            assertToast(t[3]);
        }
        // The new and confirm fields still hold secret2 from the last try; only the old password
        // is corrected.
        driver.type(R.id.old_pwd_et, "secret1");
        int toasts = ShadowToast.shownToastCount();
        driver.click(R.id.modify_pwd_btn);
        assertTrue(screen.isFinishing());
        assertToast("密码修改成功");
        // Exactly one toast is shown on success.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // After the change the old password gets result 1 and the new one result 0.
        assertEquals(1, logIn(PHONE, "secret1").getIntValue("result"));
        assertEquals(0, logIn(PHONE, "secret2").getIntValue("result"));
    }

    @Test
    public void aThirdPartyUserBindsAPhoneThenLogsInWithIt() throws Exception {
        // After notFirstStart and a relaunch, the QQ button logs in as a third-party user with no
        // phone.
        driver.notFirstStart();
        driver.launch();
        driver.click(R.id.qq_login_iv);
        SettingActivity settings = openSettings();
        // Row 1 is opened only to see the empty phone; current is then reset so row 2 opens from
        // settings.
        row(settings, 1);
        assertEquals("当前手机号：", text(R.id.showphone_tv));   // no phone yet
        driver.current = settings;
        BindPhoneActivity bind = (BindPhoneActivity) row(settings, 2);
        driver.type(R.id.bind_phone_et, "13900000012");
        driver.click(R.id.bind_getcode_btn);
        // The code button is disabled once a code has been requested.
        assertFalse(bind.findViewById(R.id.bind_getcode_btn).isEnabled());
        String code = driver.server.smsCode("13900000012");
        // Appending "0" makes the code wrong, so binding must fail and the screen stays open.
        driver.type(R.id.bind_verifycode_et, code + "0");
        driver.type(R.id.bind_pwd_et, "secret9");
        driver.click(R.id.bind_complite_tv);
        assertFalse(bind.isFinishing());
        driver.type(R.id.bind_verifycode_et, code);
        driver.click(R.id.bind_complite_tv);
        assertToast("绑定成功");
        assertTrue(bind.isFinishing());
        assertEquals("13900000012", driver.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("phone", ""));
        // The bound phone and password now log in as the same third-party user, whose nickName is
        // "qq user".
        assertEquals("qq user", logIn("13900000012", "secret9").getJSONObject("user").getString("nickName"));
    }

    /** Opens settings from my space, logging in as a phone user unless the main screen is open. */
    private SettingActivity openSettings() throws Exception {
        // Skipping login when the main screen is up lets the binding test reach settings as the QQ
        // user.
        if (!(driver.current instanceof MainActivity)) driver.logIn(PHONE, "secret1");
        driver.click(R.id.main_tab3);
        return (SettingActivity) driver.click(R.id.myspace_setting_tv);
    }

    private Activity row(SettingActivity settings, int position) throws Exception {
        ListView list = settings.findViewById(R.id.setting_lv);
        // The adapter's own view for the position is passed, so the listener gets a real row view;
        // the position doubles as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return driver.follow();
    }

    /** Opens the head popup and taps its button; returns the picture request the app sent. */
    private ShadowActivity.IntentForResult pickHead(PersonalInfoActivity info, int button) throws Exception {
        driver.click(R.id.info_headView_rl);
        // The head popup is reached through the activity's popupWindow field, and it must close
        // once a button is tapped.
        info.popupWindow.getContentView().findViewById(button).performClick();
        assertFalse(info.popupWindow.isShowing());
        // The request is returned so the test can answer it later with receiveResult.
        return shadowOf(info).getNextStartedActivityForResult();
    }

    /** The picture the camera or gallery app leaves (the host's part). */
    private static void writePicture(File file) throws Exception {
        // mkdirs is called first because the named file's folder may not exist yet; the picture is
        // a single-colour 40 by 40 PNG.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The device's media store (the host's part): for an app targeting SDK 23 the platform scans the
     * file the app names for the camera and hands the camera a content URI for it.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Files the app named, in call order; an index is the id in the URI handed back.
         */
        final List<File> files = new ArrayList<>();

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // The path argument is recorded as a file, and a content URI under the external files
            // collection, with that file's index as its id, is returned in EXTRA_STREAM.
            files.add(new File(path));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), files.size() - 1));
            return out;
        }

        /**
         * The other provider operations do nothing and return null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Saves: the head is uploaded first, then the profile is saved once with it, then the screen closes. */
    private void saveAndAssertHeadUploaded(PersonalInfoActivity info) throws Exception {
        // The toast count is taken before saving so the test can check that exactly one toast
        // follows.
        int toasts = ShadowToast.shownToastCount();
        driver.click(R.id.modify_btn);
        assertTrue(info.isFinishing());
        JSONObject me = profile();
        // Both head sizes on the server are uploaded-file URLs under FILE_BASE, and the small one
        // is also kept in the "userinfo" preferences.
        assertTrue(me.getString("head").startsWith(AppServer.FILE_BASE));
        assertTrue(me.getString("smallHead").startsWith(AppServer.FILE_BASE));
        assertEquals(me.getString("smallHead"), driver.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("smallHead", ""));
        driver.follow();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    private JSONObject profile() {
        // The default of 0 is used when no user id is stored.
        long id = driver.app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getLong("userId", 0);
        return driver.server.call("/user", new JSONObject().fluentPut("method", "profile").fluentPut("userId", id))
                .getJSONObject("user");
    }

    private JSONObject logIn(String phone, String password) {
        // A raw login call; callers read its result code and, on success, the user object.
        return driver.server.call("/user", new JSONObject().fluentPut("method", "login").fluentPut("phone", phone)
                .fluentPut("password", PasswordEncoder.encode(password)));
    }

    private String text(int id) {
        return ((TextView) driver.current.findViewById(id)).getText().toString();
    }

    /**
     * Only the latest toast is compared; earlier ones are ignored.
     */
    private static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
