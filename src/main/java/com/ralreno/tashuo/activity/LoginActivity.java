/*
 * Runs the login screen, which offers phone-and-password login, third-party sign-in through
 * UMShareAPI (Weibo, QQ, WeChat), guest entry, and links to registration and password reset. On
 * creation it stores the app version, wires up the views, wipes the saved "userinfo" preferences
 * and reloads config, so any earlier session is dropped whenever this screen opens. A login press
 * validates the input, shows a spinner, then posts a JSON "param" field to the user endpoint. Both
 * login paths build the same "client" block from the "systeminfo" preferences and send their
 * responses to separate callbacks.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.ApiRequest;
import com.ralreno.tashuo.utils.AccountUtils;
import com.ralreno.tashuo.utils.ConfigManager;
import com.ralreno.tashuo.utils.PasswordEncoder;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Every clickable view uses this activity as its click listener, so onClick tells the controls
 * apart by view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";

    private TextView registerTv;
    private TextView guestTv;
    private TextView forgetPwdTv;
    ImageView wechatLoginIv;
    ImageView weiboLoginIv;
    ImageView qqLoginIv;
    private Button loginButton;
    private EditText phoneEt;
    private EditText pwdEt;
    ImageView phoneIv;
    ImageView phoneClearIv;
    ImageView pwdIv;
    ImageView pwdClearIv;

    UMShareAPI shareApi;
    KProgressHUD hudForPost;
    private String phone = "";             //取得的手机号
    private String password;        //取得的密码
    private String terminalNo;      //设备识别码
    private String versionName;     //软件版本名

    ApiRequest userData = new ApiRequest();

    UMAuthListener shareAuthListener = new SocialLoginListener(this);

    /**
     * All three social buttons pass this listener to doOauthVerify, so it receives the
     * authorization result for any platform.
     */
    private UMAuthListener oauthListener = new SocialAuthListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        // shareApi must be set before any click can happen, because the social login cases and
        // onActivityResult call it.
        shareApi = UMShareAPI.get(this);
        saveVersionInfo();
        // initViews has to run before bindListeners; otherwise the view fields are still null when
        // listeners are attached.
        initViews();
        // This step always runs on creation, so opening this screen discards any stored user data.
        clearUserInfo();
        bindListeners();
    }


    /**
     * 初始化控件
     */
    private void initViews() {
        loginButton = (Button) findViewById(R.id.login_btn);
        registerTv = (TextView) findViewById(R.id.register_tv);
        // The label is wrapped in <u> and passed through Html.fromHtml so the text shows
        // underlined like a link; the forgot-password label below works the same way.
        registerTv.setText(Html.fromHtml("<u>" + getString(R.string.register) + "</u>"));

        guestTv = (TextView) findViewById(R.id.guest_tv);

        forgetPwdTv = (TextView) findViewById(R.id.forget_pwd_tv);
        forgetPwdTv.setText(Html.fromHtml("<u>" + getString(R.string.forget_pwd) + "</u>"));

        phoneEt = (EditText) findViewById(R.id.phone_et);
        phoneIv = (ImageView) findViewById(R.id.phone_iv);
        phoneClearIv = (ImageView) findViewById(R.id.phone_clear_iv);
        pwdEt = (EditText) findViewById(R.id.paswd_et);
        pwdIv = (ImageView) findViewById(R.id.pwd_iv);
        pwdClearIv = (ImageView) findViewById(R.id.pwd_clear_iv);

        wechatLoginIv = (ImageView) findViewById(R.id.wechat_login_iv);
        weiboLoginIv = (ImageView) findViewById(R.id.webo_login_iv);
        qqLoginIv = (ImageView) findViewById(R.id.qq_login_iv);
    }

    private void bindListeners() {
        pwdClearIv.setOnClickListener(this);
        phoneClearIv.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        forgetPwdTv.setOnClickListener(this);
        guestTv.setOnClickListener(this);
        wechatLoginIv.setOnClickListener(this);
        weiboLoginIv.setOnClickListener(this);
        qqLoginIv.setOnClickListener(this);
        phoneEt.setOnFocusChangeListener(new PhoneFocusListener(this));
        phoneEt.addTextChangedListener(new PhoneTextWatcher(this));
        pwdEt.setOnFocusChangeListener(new PasswordFocusListener(this));
        pwdEt.addTextChangedListener(new PasswordTextWatcher(this));
    }

    /**
     * 登出当前用户。
     */
    private void clearUserInfo() {
        // clear() followed by commit() removes every key in "userinfo" synchronously before the
        // config reload starts.
        SharedPreferences userinfo = getSharedPreferences("userinfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = userinfo.edit();
        editor.clear();
        editor.commit();
        // The reload runs only after the preferences are wiped, and its result goes to
        // LogoutCallback.
        loadConfig();
    }

    private void saveVersionInfo() {
        PackageInfo packInfo = null;
        try {
            // If the package lookup fails, packInfo stays null and no version is stored.
            packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packInfo != null) {
            // Any "_debug" part is removed before saving, so a version name "abc_debug" is stored
            // as "abc" under the "version" key of "systeminfo".
            versionName = packInfo.versionName.replace("_debug","");
            SharedPreferences mSharedPreferences = getSharedPreferences("systeminfo", MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("version", versionName);
            editor.apply();
        }
    }

    @Override
    public void onClick(View v) {
        // Both fields are read again on every click, whatever the control, so phone and password
        // always hold the latest text.
        phone = phoneEt.getText()
                .toString();
        password = pwdEt.getText()
                .toString();
        SharedPreferences systeminfo = getSharedPreferences("systeminfo", MODE_PRIVATE);
        // Returns null when "terminalNo" has never been saved.
        terminalNo = systeminfo.getString("terminalNo", null);
        switch (v.getId()) {
            // Calling finish() removes the login screen, so pressing Back in MainActivity does not
            // return here.
            case R.id.guest_tv:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;

            case R.id.phone_clear_iv:
                phoneEt.setText("");
                break;
            case R.id.pwd_clear_iv:
                pwdEt.setText("");
                break;

            case R.id.register_tv:
                startActivity(new Intent(this, RegisterActivity.class));
                overridePendingTransition(R.anim.activity_2_back_in, R.anim.activity_2_back_in);
                break;

            case R.id.forget_pwd_tv:
                startActivity(new Intent(this, ForgetpwdActivity.class));
                overridePendingTransition(R.anim.activity_2_back_in, R.anim.activity_2_back_in);
                break;

            case R.id.webo_login_iv:
                // The fast double-click check and disabling the icon stop a second OAuth request
                // from starting while one is already open; the other two platforms below follow
                // the same pattern.
                if (!AccountUtils.isFastDoubleClick()) {
                    weiboLoginIv.setEnabled(false);
                    shareApi.doOauthVerify(this, SHARE_MEDIA.SINA, oauthListener);
                }
                break;
            case R.id.qq_login_iv:
                if (!AccountUtils.isFastDoubleClick()) {
                    qqLoginIv.setEnabled(false);
                    shareApi.doOauthVerify(this, SHARE_MEDIA.QQ, oauthListener);
                }
                break;
            case R.id.wechat_login_iv:
                if (!AccountUtils.isFastDoubleClick()) {
                    wechatLoginIv.setEnabled(false);
                    shareApi.doOauthVerify(this, SHARE_MEDIA.WEIXIN, oauthListener);
                }
                break;

            case R.id.login_btn:
                // The checks run in a fixed order (empty phone, empty password, password too
                // short), and each one breaks out after its toast, so at most one message shows
                // and no request is sent.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, R.string.emptyphone, Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, R.string.emptypaswd, Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                // Only length is checked here: a 5-character password such as "12345" is rejected,
                // while a 6-character one goes through.
                if (password.length() < 6) {
                    Toast.makeText(LoginActivity.this, R.string.lengthpaswd, Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                //进度条 创建
                hudForPost = KProgressHUD.create(this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel(getString(R.string.start_login))
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f);
                // A new cancellable HUD is created for each login attempt and is shown before the
                // request starts.
                hudForPost.show();

                // The raw password is passed in; login() encodes it itself.
                login(phone, password, false);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs the result of the platform's authorization activity in order to finish
        // OAuth and call the registered listener.
        shareApi.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, requestCode + "resultCode");
    }

    /**
     * 三方登录
     */
    final void oauthLogin(String smallHead, String name, int gender, String uid) {
        // Builds an "oAuth2" request with mode 3 from the third-party uid, name and avatar, along
        // with the same client block as phone login. Unlike login(), it sets no connect timeout,
        // and the response goes to LoginCallback.
        SharedPreferences mSharedPreferences = getSharedPreferences("systeminfo", MODE_PRIVATE);
        String clientId = mSharedPreferences.getString("ClientId", "");
        Map<String, String> getui = new HashMap<String, String>();
        getui.put("channelid", clientId);

        Map<String, Object> client = new HashMap<String, Object>();
        client.put("op", "android");
        client.put("opver", Build.VERSION.RELEASE);
        client.put("appver", mSharedPreferences.getString("appvr", ""));
        client.put("getui", getui);

        Map<String, Object> mapObj = new HashMap<String, Object>();
        mapObj.put("method", "oAuth2");
        mapObj.put("mode", 3);
        mapObj.put("uid", uid);
        mapObj.put("name", name);
        mapObj.put("smallHead", smallHead);
        mapObj.put("client", client);

        // fastjson turns the nested maps into one JSON string, for example
        // {"method":"oAuth2","mode":3,"uid":...,"client":{"op":"android","getui":{"channelid":...}}}.
        String param = JSON.toJSONString(mapObj);

        RequestParams entity = new RequestParams("https://dev.app.example/user");
        entity.addHeader("Tashuo-ver", "1.5.0");
        entity.addHeader("Tashuo-build", "150");
        entity.addBodyParameter("param", param);
        // The JSON goes as a single multipart form field named "param", not as the request body
        // itself.
        entity.setMultipart(true);

        x.http().post(entity, new LoginCallback(this));
    }

    /**
     * 手机号密码登录
     */
    private void login(String phone, String pwd, boolean isEncode) {
        // The password is always run through PasswordEncoder.encode before sending, so the request
        // never carries the typed text.
        pwd = PasswordEncoder.encode(pwd);

        SharedPreferences mSharedPreferences = getSharedPreferences("systeminfo", MODE_PRIVATE);
        String clientId = mSharedPreferences.getString("ClientId", "");
        Map<String, String> getui = new HashMap<String, String>();
        getui.put("channelid", clientId);

        Map<String, Object> client = new HashMap<String, Object>();
        client.put("op", "android");
        client.put("opver", Build.VERSION.RELEASE);
        // The app version is read from the "appvr" key and becomes an empty string when that key
        // is missing.
        client.put("appver", mSharedPreferences.getString("appvr", ""));
        client.put("getui", getui);

        Map<String, Object> mapObj = new HashMap<String, Object>();
        mapObj.put("method", "login");
        mapObj.put("phone", phone);
        mapObj.put("password", pwd);
        mapObj.put("client", client);

        String param = JSON.toJSONString(mapObj);

        RequestParams entity = new RequestParams("https://dev.app.example/user");
        entity.addHeader("Tashuo-ver", "1.5.0");
        entity.addHeader("Tashuo-build", "150");
        entity.addBodyParameter("param", param);
        entity.setMultipart(true);
        // The 3000 ms connect timeout means an unreachable server fails fast rather than leaving
        // the spinner up for the library's default wait.
        entity.setConnectTimeout(3000);

        // The response goes to LoginCallback2, which is a different handler from the one the OAuth
        // path uses.
        x.http().post(entity, new LoginCallback2(this));
    }

    /**
     * 退出 加载配置
     */
    protected void loadConfig() {
        // Passing false to ConfigManager's loadConfig, with LogoutCallback receiving the result.
        ConfigManager.getInstance().loadConfig(false, new LogoutCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

}
