/*
 * Lets the user report a work by ticking any of four reason rows or typing a remark, then posts
 * the report. onCreate reads the work id from the launching intent, and initTitleBar, initViews
 * and bindListeners then wire up the screen. The activity is the single click listener for the
 * four rows and the submit button. Tapping a row flips its checkbox, and submit only sends when at
 * least one box is checked or the remark is non-empty. submitReport builds one JSON request from
 * the checkbox states, the remark and the stored token, and hands the response to ReportCallback.
 */
package com.ralreno.tashuo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.UserPreferences;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;
import org.xutils.http.RequestParams;

public class ReportActivity extends TitleBarActivity implements View.OnClickListener{

	private static final String TAG = "ReportActivity";

	private CheckBox adCheckBox,pornCheckBox,scamCheckBox,abuseCheckBox;
	private RelativeLayout adLayout,pornLayout,scamLayout,abuseLayout;
	private EditText otherEditText;
	private Button submitButton;
	private String workId;
	private SharedPreferences userPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		// A missing extra falls back to 0, so workId becomes the string "0"; an id of 500000000
		// becomes "500000000". It is kept as text because submitReport wraps it in a $numberLong
		// object.
		workId =  getIntent().getLongExtra("workId", 0)+"";

		initTitleBar();
		// initViews must run before bindListeners, because it assigns the layouts and button that
		// bindListeners attaches this activity to.
		initViews();
		bindListeners();
	}

	private void bindListeners() {
		submitButton.setOnClickListener(this);
		adLayout.setOnClickListener(this);
		pornLayout.setOnClickListener(this);
		scamLayout.setOnClickListener(this);
		abuseLayout.setOnClickListener(this);
	}

	private void initViews() {
		// The token is read from this store only when a report is submitted.
		userPrefs = getSharedPreferences("userinfo", MODE_PRIVATE);

		adCheckBox = (CheckBox) this.findViewById(R.id.report_rb1);
		pornCheckBox = (CheckBox) this.findViewById(R.id.report_rb2);
		scamCheckBox = (CheckBox) this.findViewById(R.id.report_rb3);
		abuseCheckBox = (CheckBox) this.findViewById(R.id.report_rb4);
		adLayout = (RelativeLayout) findViewById(R.id.report_rl1);
		pornLayout = (RelativeLayout) findViewById(R.id.report_rl2);
		scamLayout = (RelativeLayout) findViewById(R.id.report_rl3);
		abuseLayout = (RelativeLayout) findViewById(R.id.report_rl4);
		otherEditText = (EditText) findViewById(R.id.report_other_et);
		submitButton = (Button) findViewById(R.id.report_btn);
	}

	private void initTitleBar() {
		setLeftButtons(false, true, 0);
		this.showTitleRes(true, R.string.report_reason);
	}

	@Override
	public void onClick(View view) {
		// Each row inverts its own checkbox, so the whole row works as the tap target and a second
		// tap clears the reason again.
		switch (view.getId()) {
		case R.id.report_rl1:
			if(adCheckBox.isChecked()){
				adCheckBox.setChecked(false);
			}else{
				adCheckBox.setChecked(true);
			}
			break;
		case R.id.report_rl2:
			if(pornCheckBox.isChecked()){
				pornCheckBox.setChecked(false);
			}else{
				pornCheckBox.setChecked(true);
			}
			break;
		case R.id.report_rl3:
			if(scamCheckBox.isChecked()){
				scamCheckBox.setChecked(false);
			}else{
				scamCheckBox.setChecked(true);
			}
			break;
		case R.id.report_rl4:
			if(abuseCheckBox.isChecked()){
				abuseCheckBox.setChecked(false);
			}else{
				abuseCheckBox.setChecked(true);
			}
			break;
		case R.id.report_btn:
			String other = otherEditText.getText().toString();
			// TextUtils.isEmpty only tests for null or zero length, so a remark of only spaces is
			// enough to allow sending.
			if (adCheckBox.isChecked()||pornCheckBox.isChecked()||scamCheckBox.isChecked()||abuseCheckBox.isChecked()
					||!TextUtils.isEmpty(other)) {
				submitReport();
			}else{
				Toast.makeText(this, R.string.report_error, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	/*   {"method":"report","token":"ewqe2323","workId":{"$numberLong":"500000000"},
	"reason":["广告","淫秽"],"remark":"这里是对问题的文字描述"}
	 */
	private void submitReport() {

		// Nesting the id under "$numberLong" makes it serialize as {"$numberLong":"500000000"},
		// the shape shown in the sample above.
		Map<String,Object> id = new HashMap<String, Object>();
		id.put("$numberLong", workId);

		Map<String,Object> parameter = new HashMap<String, Object>();
		parameter.put("method", "report");
		// With no stored token this sends an empty string and the request is still posted.
		parameter.put("token", userPrefs.getString(UserPreferences.KEY_TOKEN, ""));
		parameter.put("workId", id);
		parameter.put("remark",otherEditText.getText().toString());
		// Each checked label is followed by "a" as a separator, in the fixed order ad, porn, scam,
		// abuse, and the string is split back into an array below.
		StringBuffer sb=new StringBuffer();
		if(adCheckBox.isChecked())
			sb.append(getString(R.string.report_ad)+"a");
		if(pornCheckBox.isChecked())
			sb.append(getString(R.string.report_seqing)+"a");
		if(scamCheckBox.isChecked())
			sb.append(getString(R.string.report_zhenzi)+"a");
		if(abuseCheckBox.isChecked())
			sb.append(getString(R.string.report_ruma)+"a");
		
		String reasonText=sb.toString();
		Log.i("ReportActivity", reasonText);
		// String.split drops trailing empty strings, so the last separator adds no element: two
		// checked boxes give a two-label array. With no box checked (remark only), splitting ""
		// gives one empty string.
		String[] reasons=reasonText.split("a");
		parameter.put("reason", reasons);
		
		// The whole JSON travels as a single multipart form field named "param".
		String param = JSON.toJSONString(parameter);
		RequestParams request = new RequestParams(
				"https://dev.api.example/option");
		request.addHeader("Tashuo-ver", "1.5.0");
		request.addHeader("Tashuo-build", "150");
		request.addBodyParameter("param", param);
		request.setMultipart(true);
		x.http().post(request, new ReportCallback(this));
	}
}
