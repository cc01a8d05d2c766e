/*
 * Launch screen that opens the systeminfo and userinfo preferences, then after 2000 ms runs a
 * SplashInitRunnable on the main thread. That runnable has package access to the fields and to
 * saveTerminalInfo and registerClient. registerClient posts a nested JSON body built from the
 * saved login values and hands the reply to SplashCallback.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.app.BaseApplication;
import com.ralreno.tashuo.data.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 启动页：显示片刻后由 SplashInitRunnable 决定去引导页、登录页，或带着保存的 token 注册客户端。
 */
public class SplashActivity extends BaseActivity {

    BaseApplication app;
    Intent intent;
    ApiRequest startupData = new ApiRequest();
    SharedPreferences systemPrefs;
    SharedPreferences userPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws because the
        // content is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        systemPrefs = getSharedPreferences("systeminfo", MODE_PRIVATE);
        userPrefs = getSharedPreferences("userinfo", MODE_PRIVATE);
        // A Handler made in onCreate posts to the main looper, so the runnable runs on the UI
        // thread.
        new Handler().postDelayed(new SplashInitRunnable(this), 2000);
    }

    /**
     * 保存软件版本和设备识别码
     */
    void saveTerminalInfo() {
        SharedPreferences.Editor editor = systemPrefs.edit();
        try {
            editor.putString("appvr", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package entry only skips appvr; terminalNo is still written.
            e.printStackTrace();
        }
        editor.putString("terminalNo", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        // apply writes in the background, so nothing here waits on disk.
        editor.apply();
    }

    /**
     * 用保存的 token 自动登录
     */
    void registerClient(String token, String phone, String cid, String appvr) {
        Map<String, String> getui = new HashMap<String, String>();
        getui.put("channelid", cid);

        Map<String, Object> client = new HashMap<String, Object>();
        client.put("op", "android");
        client.put("opver", Build.VERSION.RELEASE);
        client.put("appver", appvr);
        client.put("getui", getui);

        // The body nests as method, token, phone and client. client holds the OS name and version,
        // the app version, and a map with the push channel id cid.
        Map<String, Object> mapObj = new HashMap<String, Object>();
        mapObj.put("method", "registerClient");
        mapObj.put("token", token);
        mapObj.put("phone", phone);
        mapObj.put("client", client);

        RequestParams entity = new RequestParams("https://dev.app.example/user");
        entity.addHeader("Tashuo-ver", "1.5.0");
        entity.addHeader("Tashuo-build", "150");
        entity.addBodyParameter("param", JSON.toJSONString(mapObj));
        entity.setMultipart(true);
        x.http().post(entity, new SplashCallback(this));
    }
}
