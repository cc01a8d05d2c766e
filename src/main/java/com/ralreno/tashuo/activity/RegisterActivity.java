/*
 * Collects a phone number, SMS verification code, password and optional invite code, checks them
 * when Register is tapped, and posts a "register" request. "Get code" starts a 60-second countdown
 * and posts an "smsCode" request; the two responses go to RegisterVerifyCallback and
 * RegisterSuccessCallback, which both receive this activity. Focus changes swap each field's icon,
 * and the text watchers get the activity to manage the clear icons. Guest and back leave for the
 * main or login screen and finish this one.
 */
package com.ralreno.tashuo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import com.ralreno.tashuo.utils.PasswordEncoder;

import java.util.HashMap;
import java.util.Map;


public class RegisterActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * The countdown lasts 60000 ms, ticking every second, so the code button stays locked for
     * about a minute.
     */
    protected static final int COUNTDOWN_MILLIS = 60000;
    protected CodeCountDownTimer countDownTimer; //验证码倒计时计数器
    protected TextView guestText; //点击游客
    protected Button backButton; //返回按钮
    protected Button getCodeButton; //点击获取验证码
    protected Button registerButton; //点击注册

    protected TextView agreementText; //用户协议

    // 定义手机号、验证码、密码、邀请码的编辑框
    protected EditText phoneEdit, codeEdit, passwordEdit,inviteEdit;
    // 定义手机号、验证码、密码、邀请码的图标、手机号清空图标、密码清空图标
    protected ImageView phoneIcon, codeIcon, pwdIcon, inviteIcon, phoneClearIcon, pwdClearIcon;

    /**
     * True while the countdown runs; onTick sets it and onFinish clears it.
     */
    protected boolean isCounting = false;

    // 手机号、验证码、密码、邀请码的输入内容
    protected String phone = "", code = "", password = "", inviteCode="";

    String TAG = "RegisterActivity";

    /**
     * Its method field is sent as the registration's verifyId; this class only reads it.
     */
    ApiRequest verifyInfo = new ApiRequest();

    KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);
        countDownTimer = new CodeCountDownTimer(COUNTDOWN_MILLIS, 1000);
        findViews();
        initData();
        bindListeners();
    }

    private void findViews() {



        phoneIcon=(ImageView) findViewById(R.id.phone_iv);
        phoneClearIcon=(ImageView)findViewById(R.id.phone_clear_iv);
        pwdIcon=(ImageView) findViewById(R.id.pwd_iv);
        codeIcon=(ImageView) findViewById(R.id.register_iv);
        pwdClearIcon=(ImageView) findViewById(R.id.pwd_clear_iv);
        inviteIcon=(ImageView)findViewById(R.id.invite_iv);
        phoneEdit=(EditText) findViewById(R.id.phone_et);
        codeEdit=(EditText) findViewById(R.id.code_et);
        passwordEdit =(EditText) findViewById(R.id.paswd_et);
        inviteEdit=(EditText)findViewById(R.id.invite_et);
        getCodeButton=(Button) findViewById(R.id.getcode_btn);
        registerButton=(Button) findViewById(R.id.register_btn);
        backButton=(Button) findViewById(R.id.back_btn);
        guestText =(TextView) findViewById(R.id.guest_tv);
        agreementText=(TextView)findViewById(R.id.login_tv_agreement); //找到用户协议控件，点击弹窗用户协议页面
    }

    private void initData() {

    }

    private void bindListeners() {
        phoneClearIcon.setOnClickListener(this);
        pwdClearIcon.setOnClickListener(this);
        guestText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        phoneEdit.setOnFocusChangeListener(this);
        codeEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        inviteEdit.setOnFocusChangeListener(this);

        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
    }

    @Override
    public void onClick(View v) {

        // All four fields are read on every click, before the switch, so registerAccount and
        // requestSmsCode always see the current text.
        phone = phoneEdit.getText().toString();
        code = codeEdit.getText().toString();
        password = passwordEdit.getText().toString();
        inviteCode=inviteEdit.getText().toString();

        switch (v.getId()) {
        case R.id.guest_tv:
            Intent intent1 = new Intent(RegisterActivity.this, MainActivity.class);
            startActivity(intent1);
            finish();
            break;
            case R.id.phone_clear_iv:
                phoneEdit.setText("");
                break;

            case R.id.pwd_clear_iv:
                passwordEdit.setText("");
                break;


            case R.id.getcode_btn:
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, R.string.emptyphone, Toast.LENGTH_SHORT).show();
                } else {
                    requestSmsCode();
                }
                break;


            case R.id.back_btn:
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_2_back_in, R.anim.activity_2_back_in);
                finish();

                break;

            case R.id.register_btn:
                // Checks run in order: phone, then code, then password (empty, then shorter than
                // 6), then invite code; only the first failure is reported.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, R.string.emptyphone, Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(code)) {
                        Toast.makeText(this, R.string.emptyverifycode, Toast.LENGTH_SHORT).show();
                    } else {
                        if(TextUtils.isEmpty(password)) {
                            Toast.makeText(this, R.string.emptypaswd, Toast.LENGTH_SHORT).show();
                        } else {
                            if (password.length() < 6) {
                                Toast.makeText(this, R.string.shortpaswd, Toast.LENGTH_SHORT).show();
                            } else {
                                // The invite code is optional: an empty one passes and 4 or more
                                // characters pass, but 1 to 3 characters are rejected (for example
                                // "abc").
                                if(inviteCode.length()<4&&inviteCode.length()>0)
                                    Toast.makeText(this,R.string.shortinvite,Toast.LENGTH_SHORT).show();
                                else {
                                    // The button is disabled before the request starts and this
                                    // class never re-enables it.
                                    registerButton.setEnabled(false); //防误操作，触发注册之后不可再点击
                                    hud = KProgressHUD.create(RegisterActivity.this)
                                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                            .setLabel(getString(R.string.start_register))
                                            .setCancellable(true)
                                            .setAnimationSpeed(2)
                                            .setDimAmount(0.5f);
                                    hud.show();
                                        //进行请求注册
                                    registerAccount(phone, code, password,inviteCode);
                                }

                            }
                        }
                    }
                }
                break;


            case R.id.login_tv_agreement: //点击服务协议文字描述，跳转
                Intent intent2=new Intent().setClass(this,AgreementActivity.class);
                startActivity(intent2);
                break;
        }
    }


    /**
     * 请求手机验证码
     */
    private void requestSmsCode() {
        // The countdown starts as soon as the request is sent, whatever the server answers.
        countDownTimer.start();
        Map<String, Object> info = new HashMap<>();
        info.put("method", "smsCode");
        info.put("phone", phone);
        // The smsCode request is sent with type 0.
        info.put("type", 0);

        //规定类型，自动转化为Json字符串格式
        String paramJson = JSON.toJSONString(info);
        //向相应接口提交请求，json字符串
        org.xutils.http.RequestParams request = new org.xutils.http.RequestParams("https://dev.app.example/common");
        request.addHeader("Tashuo-ver", "1.5.0");
        request.addHeader("Tashuo-build", "150");
        request.addBodyParameter("param", paramJson);
        request.setMultipart(true);
        org.xutils.x.http().post(request, new RegisterVerifyCallback(RegisterActivity.this));

    }


    /**
     * Sends the phone, the code, the password after PasswordEncoder, the invite code and a client
     * block holding the OS name, OS release, stored app version and the push channel id stored as
     * "ClientId" in "systeminfo"; missing preferences become empty strings.
     */
    private void registerAccount(String phone, String verifyCode, String password,String invitecode) {
        String MD5pwd = PasswordEncoder.encode(password);

        //获取个推所需相关内容，属于特定产品的识别数据
        SharedPreferences sysprefs = getSharedPreferences("systeminfo", MODE_PRIVATE);
        String clientid = sysprefs.getString("ClientId", "");
        Map<String, String> getui = new HashMap<>();
        getui.put("channelid", clientid);

        Map<String, Object> client = new HashMap<>();
        client.put("op", "android");
        client.put("opver", android.os.Build.VERSION.RELEASE);
        client.put("appver", sysprefs.getString("appvr", ""));
        client.put("getui", getui);

        Map<String, Object> info = new HashMap<>();
        info.put("method", "register");
        info.put("phone", phone);
        info.put("password", MD5pwd);
        info.put("verifyCode", verifyCode);
        info.put("inviteCode", invitecode);
        info.put("verifyId", verifyInfo.method);
        info.put("client", client);
        String paramJson = JSON.toJSONString(info);

        org.xutils.http.RequestParams request = new org.xutils.http.RequestParams("https://dev.app.example/user");
        request.addHeader("Tashuo-ver", "1.5.0");
        request.addHeader("Tashuo-build", "150");
        request.addBodyParameter("param", paramJson);
        request.setMultipart(true);
        // Only the registration request sets a 3000 ms connect timeout; the SMS code request keeps
        // the library default.
        request.setConnectTimeout(3000);

        org.xutils.x.http().post(request, new RegisterSuccessCallback(RegisterActivity.this));
    }


    /**
     * Inner class, so it updates the activity's button and isCounting flag directly.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * The button is disabled and recolored on every tick, and the label shows whole seconds
         * left by integer division: 59999 ms shows "59s".
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // An IllegalStateException during a tick is swallowed, and that tick's update is
            // skipped.
            try {


                // Disable the get-code button and change its color
                getCodeButton.setEnabled(false);
                isCounting = true;
                getCodeButton.setTextColor(getResources().getColor(R.color.code_color));

                // Show the remaining seconds
                getCodeButton.setText(millisUntilFinished / 1000 + "s");
            } catch (IllegalStateException e) {
            }
        }

        @Override
        public void onFinish() {
            try {
                // Enable the getCodeButton
                getCodeButton.setEnabled(true);
                isCounting = false;
                getCodeButton.setTextColor(getResources().getColor(R.color.mainColor));
                getCodeButton.setText(R.string.getcode);
            } catch (IllegalStateException e) {
            }
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus switches a field's icon to its focused drawable, and losing it switches it
        // back. For phone and password, losing focus also hides the clear icon; this method never
        // shows it again.
        switch(v.getId())
        {
            case R.id.phone_et: //手机号码编辑处监听
                if(hasFocus==true){
                    phoneIcon.setImageResource(R.drawable.phone_ic_foused); //获取焦点
                }
                else{
                    phoneIcon.setImageResource(R.drawable.icon_number); //失去焦点
                    phoneClearIcon.setVisibility(View.INVISIBLE);

                }
                break;

            case R.id.paswd_et: //密码编辑框处监听
                if(hasFocus==true){
                    pwdIcon.setImageResource(R.drawable.pwd_ic_foused);
                }
                else{
                    pwdIcon.setImageResource(R.drawable.icon_password);
                    pwdClearIcon.setVisibility(View.INVISIBLE);

                }
                break;

            case R.id.code_et:
                if(hasFocus==true){
                    codeIcon.setImageResource(R.drawable.code_foused);
                }
                else
                    codeIcon.setImageResource(R.drawable.icon_code);
                break;

            case R.id.invite_et:
                if(hasFocus==true){
                    inviteIcon.setImageResource(R.drawable.invate_code_fouse);
                }
                else
                    inviteIcon.setImageResource(R.drawable.icon_invite);
                break;

        }
    }
}
