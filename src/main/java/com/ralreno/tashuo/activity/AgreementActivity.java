/*
 * Displays the agreement text from the xieyi.txt asset under a titled bar. onCreate sizes a byte
 * buffer with available(), fills it with one read, decodes it as UTF-8 and sets it on the
 * TextView. An IOException is rethrown unchecked, so a failing asset read ends activity creation
 * with a crash.
 */
package com.ralreno.tashuo.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ralreno.tashuo.R;

import java.io.IOException;
import java.io.InputStream;

public class AgreementActivity extends TitleBarActivity {
	protected TextView contentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		contentText = (TextView) findViewById(R.id.agreement_tv_text);
		setLeftButtons(false, true, 0);
		showTitleRes(true, R.string.title_agreement);
		setRightButtons(false, false, 0);
		try {
			InputStream is = getAssets().open("xieyi.txt");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String text = new String(buffer, "UTF-8");
			contentText.setText(text);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

}
