/*
 * Collects a feedback message of up to 100 characters and a contact that must be an email address
 * or a mobile number, then posts both with the stored token. The advice box's watcher keeps a live
 * n/100 counter and trims input past 100 characters, sharing inputText and the selection fields
 * between its callbacks. The submit button validates in order (advice present, contact present,
 * contact format) and only then calls submitFeedback. The join-us link opens that screen and
 * closes this one.
 */
package com.ralreno.tashuo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.UserPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class FeedbackActivity extends TitleBarActivity implements OnClickListener {

	private static final String TAG = "FeedbackActivity";
	TextView wordCountView;
	private TextView joinUsView;
	private EditText phoneEdit;
	EditText adviceEdit;
	private Button submitButton;
	/**
	 * The last text seen by onTextChanged; afterTextChanged checks its length.
	 */
	CharSequence inputText;  
    int selectionStart;  
    int selectionEnd; 
    private String advice;
    private String contact;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		initTitleBar();
		findViews();
		initData();
		bindListeners();
	}
	private void bindListeners() {
		submitButton.setOnClickListener(this);
		findViewById(R.id.qq_tv).setOnClickListener(new CopyQqClickListener(this));
		joinUsView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the join-us screen, then onBackPressed closes this one.
				startActivity(new Intent(FeedbackActivity.this, JoinUsActivity.class));
				onBackPressed();
			}
		});
		adviceEdit.addTextChangedListener(new TextWatcher() {
            
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
                inputText = s;  
                // Shows the current length out of 100, for example "42/100".
                wordCountView.setText(""+s.length() +"/100");//textView为显示字数的控件  
            }  
              
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
                  
            }  
              
            @Override  
            public void afterTextChanged(Editable s) {  
                selectionStart =adviceEdit.getSelectionStart();  
                selectionEnd = adviceEdit.getSelectionEnd();  
                // Over the limit, the character just before the cursor is removed, so a 101st
                // character brings the length back to 100; setText then runs this watcher again,
                // and this time the length is within bounds.
                if (inputText.length() > 100) {  
                    s.delete(selectionStart - 1, selectionEnd);  
                    int tempSelection = selectionStart;  
                    adviceEdit.setText(s);  
                    adviceEdit.setSelection(tempSelection);  
                }  
            }  
        });
	}
	private void initData() {
		
	}
	private void findViews() {
		joinUsView = (TextView) findViewById(R.id.joinus_tv);
		adviceEdit = (EditText) findViewById(R.id.question_et);
		wordCountView = (TextView) findViewById(R.id.wordcount_tv);
		phoneEdit = (EditText) findViewById(R.id.phone_et);
		submitButton = (Button) findViewById(R.id.complite_btn);
	}

	private void initTitleBar() {
		setLeftButtons(false, true, 0);
		setRightButtons(false, false, 0);
		showTitleRes(true, R.string.feedback);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complite_btn:
			advice = adviceEdit.getText().toString();
			contact = phoneEdit.getText().toString();
			// Checks stop at the first failure: empty advice, empty contact, then the format rule
			// chosen by whether the contact contains "@".
			if(TextUtils.isEmpty(advice)){
				Toast.makeText(FeedbackActivity.this, R.string.advice_null, Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(contact)){
				Toast.makeText(FeedbackActivity.this, R.string.feedback_contact, Toast.LENGTH_SHORT).show();
			}else if(contact.contains("@")){
				Pattern p = Pattern.compile("^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$");
				Matcher m = p.matcher(contact);
				if(m.find()){
					submitFeedback(advice,contact);
				}else {
					Toast.makeText(FeedbackActivity.this, R.string.feedback_contact_error, Toast.LENGTH_SHORT).show();
				}
			}else {
				// Mobile form: exactly 11 digits, a 1 followed by a digit from 3 to 9; a leading
				// "12" fails, as does any extra character.
				Pattern p = Pattern.compile("^[1][3-9][0-9]{9}$");
				Matcher m = p.matcher(contact);
				if(m.find()){
					submitFeedback(advice,contact);
				}else {
					Toast.makeText(FeedbackActivity.this, R.string.feedback_contact_error, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
	private void submitFeedback(final String advice, String contact) {
		// The token comes from the userinfo preferences; an empty string is sent when none is
		// stored.
		SharedPreferences prefs = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		Map<String, Object> rparam = new HashMap<String, Object>();
		rparam.put("method", "feedback");
		rparam.put(UserPreferences.KEY_TOKEN, prefs.getString(UserPreferences.KEY_TOKEN, ""));
		rparam.put("advice", advice);
		rparam.put("contact", contact);
		String r = JSON.toJSONString(rparam);

		final String url = "https://api.example/option";
		RequestParams params = new RequestParams(url);
		params.addHeader("Tashuo-ver", "1.5.0");
		params.addHeader("Tashuo-build", "150");
		params.addBodyParameter("param", r);
		params.setMultipart(true);
		// FeedbackSubmitCallback receives this activity to handle the server reply.
		x.http().post(params, new FeedbackSubmitCallback(this));
	}
}
