/*
 * Attaches a phone number to the signed-in user. The code button validates the number, starts a
 * 60-second countdown that locks the button, and posts an SMS code request. The completion text
 * validates phone, code and password, then posts a bind request carrying the stored token. Both
 * are multipart xUtils posts with one JSON param field, and their replies go to BindPhoneCallback2
 * and BindPhoneCallback respectively.
 */
package com.ralreno.tashuo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.ApiRequest;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.utils.AccountUtils;
import com.ralreno.tashuo.utils.PasswordEncoder;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 绑定手机号界面
 */
public class BindPhoneActivity extends TitleBarActivity implements
		View.OnClickListener {
	private EditText phoneEdit;
	private EditText codeEdit;
	private Button codeButton;
	private String phone, verifyCode, password;
	private EditText passwordEdit;
	private TextView completeText;
	protected CodeCountDownTimer countDownTimer;
	/**
	 * With 1000 ms ticks, this gives about sixty one-second label updates before onFinish
	 * re-enables the button.
	 */
	protected static final int COUNTDOWN_MS = 60000;
	/**
	 * True while the countdown is running; set false again in onFinish.
	 */
	protected boolean codeSending = false;

	/**
	 * Its method field is sent as verifyId in the bind request.
	 */
	ApiRequest verifyInfo = new ApiRequest();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindphone);
		// The timer is only built here. It first runs when requestVerifyCode starts it, by which
		// time initViews has set codeButton, which the timer's callbacks change.
		countDownTimer = new CodeCountDownTimer(COUNTDOWN_MS, 1000);
		setupTitleBar();
		initViews();
		initData();
		bindClickListeners();

	}

	private void bindClickListeners() {
		codeButton.setOnClickListener(this);
		completeText.setOnClickListener(this);
	}

	private void initData() {
	}

	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.bind_phone_et);
		codeEdit = (EditText) findViewById(R.id.bind_verifycode_et);
		codeButton = (Button) findViewById(R.id.bind_getcode_btn);
		passwordEdit = (EditText) findViewById(R.id.bind_pwd_et);
		completeText = (TextView) findViewById(R.id.bind_complite_tv);
	}

	private void setupTitleBar() {
		setLeftButtons(false, true, 0);
		showTitle(true, getString(R.string.bind_phone));
	}

	@Override
	public void onClick(View v) {
		// All three fields are re-read on every click, before the switch, so both branches and the
		// request methods use the current input.
		phone = phoneEdit.getText().toString();
		verifyCode = codeEdit.getText().toString();
		password = passwordEdit.getText().toString();
		switch (v.getId()) {
		case R.id.bind_getcode_btn:
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, R.string.emptyphone, Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Only a minimum length is enforced, with no digit check: a 10-character entry is
				// rejected and anything of 11 or more characters passes.
				if (phone.length() < 11) {
					Toast.makeText(this, R.string.errorphone, Toast.LENGTH_SHORT).show();
					return;
				}
			}
			requestVerifyCode();

			break;
		case R.id.bind_complite_tv:
			// When isFastDoubleClick returns true the click is dropped with no message.
			if (!AccountUtils.isFastDoubleClick()) {
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(this, R.string.emptyphone, Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (phone.length() < 11) {
						Toast.makeText(this, R.string.errorphone, Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// The checks run in order: phone, then code, then password. The first failure
				// shows its toast and returns, so at most one message appears per tap.
				if (TextUtils.isEmpty(verifyCode)) {
					Toast.makeText(this, R.string.emptyverifycode, Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(this, R.string.emptypaswd, Toast.LENGTH_SHORT).show();
					return;
				} else {
					// A password of 5 characters shows shortpaswd; 6 or more goes on to bindPhone.
					if (password.length() < 6) {
						Toast.makeText(this, R.string.shortpaswd, Toast.LENGTH_SHORT).show();
						return;
					}
				}
				bindPhone(phone, verifyCode, password);
			}
			break;
		}
	}

	/**
	 * 绑定
	 *
	 * @param phone
	 * @param vCode
	 * @param pwd
	 */
	private void bindPhone(String phone, String vCode, String pwd) {
		// The raw password is never put into the request; only the PasswordEncoder.encode output
		// is sent.
		String passwdMD5 = PasswordEncoder.encode(pwd);
		SharedPreferences share = getSharedPreferences(
				"userinfo", MODE_PRIVATE);

		Map<String, Object> params = new HashMap<String, Object>();
		// 绑定操作为bind
        params.put("method", "bind");
        // The token comes from the userinfo prefs. If none is stored, an empty string is sent and
        // the request still goes out.
        params.put("token", share.getString(UserPreferences.KEY_TOKEN, ""));
        params.put("phone", phone);
        params.put("password", passwdMD5);
		params.put("verifyCode", vCode);
		params.put("verifyId", verifyInfo.method);

		String json = JSON.toJSONString(params);
		RequestParams requestParams = new RequestParams("https://dev.api.example/user");
		requestParams.addHeader("Tashuo-ver", "1.5.0");
		requestParams.addHeader("Tashuo-build", "150");
		requestParams.addBodyParameter("param", json);
		requestParams.setMultipart(true);
		// Only the bind request sets a 3000 ms connect timeout; the SMS request keeps the library
		// default.
		requestParams.setConnectTimeout(3000);
		// The post is asynchronous, so bindPhone returns before any reply. BindPhoneCallback is
		// given the activity, the prefs and the phone number.
		x.http().post(requestParams, new BindPhoneCallback(BindPhoneActivity.this,share,phone));
	}

	/**
	 * 请求验证码
	 */
	private void requestVerifyCode() {
		// The countdown starts before the request is posted, so the button stays locked for the
		// full 60 s whatever the server replies.
		countDownTimer.start();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("method", "smsCode");
		params.put("phone", phone);
		params.put("type", 0);
		String json = JSON.toJSONString(params);
		RequestParams requestParams = new RequestParams("https://dev.api.example/common");
		requestParams.addHeader("Tashuo-ver", "1.5.0");
		requestParams.addHeader("Tashuo-build", "150");
		requestParams.addBodyParameter("param", json);
		requestParams.setMultipart(true);

		x.http().post(requestParams, new BindPhoneCallback2(BindPhoneActivity.this));

	}

	/**
	 * 验证码计时器
	 */
	class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			try {
				// An IllegalStateException from these view and resource calls is caught and
				// ignored, which leaves the button as it was for that tick.
				codeButton.setEnabled(false);
				codeSending = true;
				codeButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.btn_code_pressed));
				// Integer division drops the fraction: 42700 ms remaining shows "42s".
				codeButton.setText(millisUntilFinished / 1000 + "s");
			} catch (IllegalStateException e) {
			}
		}

		@Override
		public void onFinish() {
			try {
				// Restores the enabled state, the normal background and the getcode label that
				// onTick had replaced.
				codeButton.setEnabled(true);
				codeSending = false;
				codeButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.bind_code_bg));
				codeButton.setText(R.string.getcode);
			} catch (IllegalStateException e) {
			}
		}

	}

}
