/*
 * Lets a logged-in user change their password. The screen shows the stored phone number partly
 * masked, checks the three input fields in a fixed order, and posts a resetPasswd request with
 * both passwords passed through PasswordEncoder; ModifyPwdCallback handles the reply. userPrefs is
 * assigned in showPhone, so showPhone must run in onCreate before any click can reach
 * modifyPassword.
 */
package com.ralreno.tashuo.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.utils.PasswordEncoder;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

public class ModifyPwdActivity extends TitleBarActivity implements
		View.OnClickListener {
	private EditText oldPwdEt, newPwdEt, confirmPwdEt;
	private Button modifyPwdBtn;
	SharedPreferences userPrefs;
	private String oldPwd;
	private String newPwd;
	private String confirmPwd;
	private TextView phoneTv;
	private static final String TAG = "ModifyPwdActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypwd);

		initTitleBar();
		initViews();
		// Also loads userPrefs, which modifyPassword needs later.
		showPhone();
		bindListeners();
	}

	private void bindListeners() {
		modifyPwdBtn.setOnClickListener(this);
	}

	// 加载电话
	private void showPhone() {
		//获取用户登录信息
		userPrefs = ModifyPwdActivity.this.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		String phone = userPrefs.getString(UserPreferences.KEY_PHONE, "");
		// 第三方登录或刚注册的用户没有存手机号，不足11位时原样显示
		String secretPhone = phone.length() < 11 ? phone : phone.substring(0, 3) + "****"
				+ phone.substring(7, 11);
		phoneTv.setText(this.getString(R.string.current_phone) + secretPhone);
	}

	private void initViews() {
		oldPwdEt = (EditText) findViewById(R.id.old_pwd_et);
		newPwdEt = (EditText) findViewById(R.id.new_pwd_et);
		confirmPwdEt = (EditText) findViewById(R.id.makesure_pwd_et);
		modifyPwdBtn = (Button) findViewById(R.id.modify_pwd_btn);
		phoneTv = (TextView) findViewById(R.id.showphone_tv);
	}

	private void initTitleBar() {
		setLeftButtons(false, true, 0);
		showTitleRes(true, R.string.modify_pwd);
		setRightButtons(false, false, 0);
	}

	@Override
	public void onClick(View v) {
		// All three fields are read on every click, before the view id is checked.
		oldPwd = oldPwdEt.getText().toString();
		newPwd = newPwdEt.getText().toString();
		confirmPwd = confirmPwdEt.getText().toString();
		switch (v.getId()) {
			// The checks run in order: old password empty, new empty, confirm empty, new and
			// confirm different, new shorter than 6; only the first failure shows a toast.
			case R.id.modify_pwd_btn:
				// 温馨提醒用户输入各项内容
				if (TextUtils.isEmpty(oldPwd)) {
					Toast.makeText(ModifyPwdActivity.this,
							R.string.modify_pwd_note1, Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(newPwd)) {
					Toast.makeText(ModifyPwdActivity.this,
							R.string.modify_pwd_note2, Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(confirmPwd)) {
					Toast.makeText(ModifyPwdActivity.this,
							R.string.modify_pwd_note3, Toast.LENGTH_SHORT).show();
				} else if (!newPwd.equals(confirmPwd)) {
					Toast.makeText(ModifyPwdActivity.this,
							R.string.modify_pwd_note4, Toast.LENGTH_SHORT).show();
				} else if (newPwd.length()<6){
					Toast.makeText(ModifyPwdActivity.this,
							R.string.new_shortpaswd, Toast.LENGTH_SHORT).show();
				}else {
					// 请求修改密码
					modifyPassword(oldPwd, confirmPwd);
				}
				break;

			default:
				break;
		}
	}



	// 请求密码修改服务
	private void modifyPassword(String oldPwd, String confirmPwd) {
		// 本地存储token临时
		String token = userPrefs.getString(UserPreferences.KEY_TOKEN, "null");
		// 字符拼接
		Map<String, Object> param = new HashMap<String, Object>();
		// A missing token is sent as the literal string "null", not as an empty string.
		param.put("method", "resetPasswd");
		param.put("token", token);
		param.put("oldPasswd", PasswordEncoder.encode(oldPwd));
		// confirmPwd is sent as the new password; the earlier check has already made it equal to
		// newPwd.
		param.put("newPasswd", PasswordEncoder.encode(confirmPwd));
		String paramJson = JSON.toJSONString(param);
		// 请求
		RequestParams
				params = new RequestParams(
				"https://dev.voiceapp.example/option");
		params.addHeader("Tashuo-ver", "1.5.0");
		params.addHeader("Tashuo-build", "150");
		params.addBodyParameter("param", paramJson);
		params.setMultipart(true);
		org.xutils.x.http().post(params,
				new ModifyPwdCallback(ModifyPwdActivity.this));

	}

}
