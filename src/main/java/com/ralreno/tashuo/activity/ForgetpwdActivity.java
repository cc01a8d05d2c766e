/*
 * Resets a forgotten password by phone: the user requests an SMS code, then submits the phone, the
 * code and a new password. requestSmsCode starts a 60-second CodeCountDownTimer, which keeps the
 * get-code button disabled and shows the seconds left, and then sends the request. resetPassword
 * encodes the password, attaches client details from the systeminfo preferences and posts the
 * reset. Both replies go to callbacks built with this activity. Focus changes swap each field's
 * icon between its focused and normal image, and the remaining links lead to the main or login
 * screen.
 */
package com.ralreno.tashuo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.ApiRequest;
import com.ralreno.tashuo.utils.PasswordEncoder;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ForgetpwdActivity extends BaseActivity implements OnClickListener,OnFocusChangeListener {

	private static final String TAG = "ForgetpwdActivity";

	/**
	 * Length of the get-code lockout in milliseconds, 60 seconds.
	 */
	protected static final int COUNTDOWN_MS = 60000;

	protected Button getCodeButton, resetButton, backButton;

	protected CodeCountDownTimer timer;

	protected ImageView phoneIcon, codeIcon, pwdIcon,pwdClearIcon,phoneClearIcon;

	protected EditText phoneEdit, codeEdit, pwdEdit;

	/**
	 * Set true on every tick and false when the countdown ends, so it mirrors whether the timer is
	 * running.
	 */
	protected boolean isCounting = false;

	protected TextView guestText;

	protected String phone = "", code = "", password = "";

	/**
	 * Its method value is sent as verifyId by resetPassword, read at the moment reset is pressed.
	 */
	protected ApiRequest verifyInfo = new ApiRequest();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_forgetpwd);

		// Ticks once per second for 60 seconds; created once here and started by requestSmsCode.
		timer = new CodeCountDownTimer(COUNTDOWN_MS, 1000);

		// findViews must come before bindListeners, which attaches listeners to the views it
		// assigns.
		findViews();
		initData();
		bindListeners();
	}

	private void findViews() {
		phoneIcon = (ImageView) findViewById(R.id.phone_iv);
		phoneClearIcon = (ImageView) findViewById(R.id.phone_clear_iv);
		pwdIcon = (ImageView) findViewById(R.id.pwd_iv);
		codeIcon = (ImageView) findViewById(R.id.register_iv);
		pwdClearIcon = (ImageView) findViewById(R.id.pwd_clear_iv);
		phoneEdit = (EditText) findViewById(R.id.phone_et);
		codeEdit = (EditText) findViewById(R.id.code_et);
		pwdEdit = (EditText) findViewById(R.id.paswd_et);
		getCodeButton = (Button) findViewById(R.id.getcode_btn);
		resetButton = (Button) findViewById(R.id.reset_btn);
		backButton = (Button) findViewById(R.id.back_btn);
		guestText = (TextView) findViewById(R.id.guest_tv);
	}

	private void initData() {
		
	}

	private void bindListeners() {
		getCodeButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		guestText.setOnClickListener(this);
		pwdClearIcon.setOnClickListener(this);
		phoneClearIcon.setOnClickListener(this);
		phoneEdit.setOnFocusChangeListener(this);
		codeEdit.setOnFocusChangeListener(this);
		pwdEdit.setOnFocusChangeListener(this);
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		pwdEdit.addTextChangedListener(new PasswordTextWatcher(this));
	}

	@Override
	public void onClick(View v) {
		// All three fields are read before the switch, so every branch sees the current input.
		phone = phoneEdit.getText().toString();
		code = codeEdit.getText().toString();
		password = pwdEdit.getText().toString();
		switch (v.getId()) {
		case R.id.guest_tv:
			startActivity(new Intent(ForgetpwdActivity.this, MainActivity.class));
			finish();
			break;
		case R.id.phone_clear_iv:
			phoneEdit.setText("");
			break;
		case R.id.pwd_clear_iv:
			pwdEdit.setText("");
			break;
		case R.id.getcode_btn:
			if(TextUtils.isEmpty(phone)){
				Toast.makeText(ForgetpwdActivity.this, R.string.emptyphone, Toast.LENGTH_SHORT).show();
			}else {
				requestSmsCode();
			}
			break;
		case R.id.reset_btn:
			// Reset requires the phone, code and password in that order, with a password of at
			// least 6 characters; for example, "abc12" is refused as too short.
			if(TextUtils.isEmpty(phone)){
				Toast.makeText(ForgetpwdActivity.this, R.string.emptyphone, Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(code)){
				Toast.makeText(ForgetpwdActivity.this, R.string.emptyverifycode, Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(password)){
				Toast.makeText(ForgetpwdActivity.this, R.string.emptypaswd, Toast.LENGTH_SHORT).show();
			}else if(password.length()<6){
				Toast.makeText(ForgetpwdActivity.this, R.string.shortpaswd, Toast.LENGTH_SHORT).show();
			}else {
				resetPassword(phone,code,password);
			}
			break;
		case R.id.back_btn:
			startActivity(new Intent(ForgetpwdActivity.this, LoginActivity.class));
			finish();
			break;
		}
	}
	private void requestSmsCode() {
			// The countdown starts before the request is built, so the button locks at once; the
			// request sends the phone and a type of 1.
			timer.start();
			Map<String, Object> rparam = new HashMap<String, Object>();
			rparam.put("method", "smsCode");
			rparam.put("phone", phone);
			rparam.put("type", 1);
			String r = JSON.toJSONString(rparam);

			final String url = "https://api.example/common";
			RequestParams params = new RequestParams(url);
			params.addHeader("Tashuo-ver", "1.5.0");
			params.addHeader("Tashuo-build", "150");
			params.addBodyParameter("param", r);
			params.setMultipart(true);
			x.http().post(params, new ForgetpwdCallback(this));

		}
	private void resetPassword(String phone, String code, String password) {
		// The password is sent only in the form PasswordEncoder.encode returns, never as raw text.
		String encryptPwd = PasswordEncoder.encode(password);
		SharedPreferences prefs = getSharedPreferences("systeminfo", Context.MODE_PRIVATE);
		// Client details: the stored ClientId placed under getui as channelid and the stored app
		// version, each empty when absent, plus the OS name and release.
		String getui_cid = prefs.getString("ClientId", "");
		Map<String, Object> getui = new HashMap<String, Object>();
		getui.put("channelid", getui_cid);
		Map<String, Object> client = new HashMap<String, Object>();
		client.put("op", "android");
		client.put("opver", Build.VERSION.RELEASE);
		client.put("appver", prefs.getString("appvr", ""));
		client.put("getui", getui);

		Map<String, Object> rparam = new HashMap<String, Object>();
		rparam.put("method", "forgotPasswd");
		rparam.put("phone", phone);
		rparam.put("password", encryptPwd);
		rparam.put("verifyCode", code);
		rparam.put("verifyId", verifyInfo.method);
		rparam.put("client", client);
		String r = JSON.toJSONString(rparam);

		final String url = "https://api.example/user";
		RequestParams params = new RequestParams(url);
		params.addHeader("Tashuo-ver", "1.5.0");
		params.addHeader("Tashuo-build", "150");
		params.addBodyParameter("param", r);
		params.setMultipart(true);
		// ForgetpwdCallback2 receives the phone as well as the activity.
		x.http().post(params, new ForgetpwdCallback2(this,phone));
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// A focused field shows its focused icon; on losing focus, the phone and password fields
		// also hide their clear icon, which the code field does not have.
		switch (v.getId()) {
		case R.id.phone_et:
			if(hasFocus){
				phoneIcon.setImageResource(R.drawable.phone_ic_foused);
			}else {
				phoneIcon.setImageResource(R.drawable.icon_number);
				phoneClearIcon.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.paswd_et:
			if(hasFocus){
				pwdIcon.setImageResource(R.drawable.pwd_ic_foused);
			}else {
				pwdIcon.setImageResource(R.drawable.icon_password);
				pwdClearIcon.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.code_et:
			if(hasFocus){
				codeIcon.setImageResource(R.drawable.code_foused);
			}else {
				codeIcon.setImageResource(R.drawable.icon_code);
			}
			break;
		}
	}
	
	/**
	 * Drives the get-code lockout: each tick disables the button and shows the whole seconds left,
	 * and finishing enables it again with the normal label and colour.
	 */
	class CodeCountDownTimer extends CountDownTimer {
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Any IllegalStateException from updating the button or reading resources is caught
			// and ignored, leaving the button as it was.
			try {
				getCodeButton.setEnabled(false);
				isCounting = true;
				getCodeButton.setTextColor(getResources().getColor(R.color.code_color));
				// Integer division truncates, so 59990 ms left shows "59s".
				getCodeButton.setText(millisUntilFinished / 1000 + "s");
			} catch (IllegalStateException e) {
			}
		}
		@Override
		public void onFinish() {
			try {
				getCodeButton.setEnabled(true);
				isCounting = false;
				getCodeButton.setTextColor(getResources().getColor(R.color.mainColor));
				getCodeButton.setText(R.string.getcode);
			} catch (IllegalStateException e) {
			}

		}
	}

}
