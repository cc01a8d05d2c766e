/*
 * Handles broadcasts from the push SDK, branching on the integer "action" extra. Action 10002
 * saves the client id into the "systeminfo" preferences. Action 10001 parses a JSON payload and
 * opens a screen: the login screen when no token is stored in "userinfo", otherwise a screen
 * chosen by the payload's "type".
 */
package com.ralreno.tashuo.servers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.activity.DiscussActivity;
import com.ralreno.tashuo.activity.LoginActivity;
import com.ralreno.tashuo.activity.XiaowoDiscussActivity;
import com.ralreno.tashuo.data.UserPreferences;

public class GetuiService extends BroadcastReceiver {
	public static StringBuilder messageBuffer = new StringBuilder();
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle data = intent.getExtras();
		switch (data.getInt("action")) {
		case 10002:
			// Client id delivered by the push SDK
			String cid = data.getString("clientid");
			if (!"null".equals(cid)){
				SharedPreferences systemPrefs = context.getSharedPreferences("systeminfo", Context.MODE_PRIVATE);
	            SharedPreferences.Editor editor = systemPrefs.edit();
	            editor.putString("ClientId", cid);
	            editor.apply();
			}
			break;
		case 10001: {
			SharedPreferences userPrefs = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			byte[] payload = data.getByteArray("payload");
			if (payload != null) {
				JSONObject payloadJson = JSON.parseObject(new String(payload));
				int dataType = payloadJson.getIntValue("type");

				// A missing token reads as the default "", so an absent and an empty token both
				// send the user to log in. This break leaves the outer switch, so the type is
				// never examined.
				if (userPrefs.getString(UserPreferences.KEY_TOKEN, "").equals("")) {
					// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
					// activity.
					context.startActivity(new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setClass(context, LoginActivity.class));
					break;
				}

				switch (dataType) {
				case 11: // 小窝讨论
					context.startActivity(new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setClass(context, XiaowoDiscussActivity.class));
					break;
				case 12: {
					// workId arrives as an object whose "$numberLong" field holds the id. The
					// discussion screen receives it as "id", together with the stored user id,
					// which is 0 when none is saved.
					long workid = payloadJson.getJSONObject("workId").getLongValue("$numberLong");
					Intent discussIntent = new Intent();
					discussIntent.putExtra("id", workid);
					discussIntent.putExtra(UserPreferences.KEY_USER_ID, userPrefs.getLong(UserPreferences.KEY_USER_ID, 0L));
					context.startActivity(discussIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setClass(context, DiscussActivity.class));
				}
				default:
					break;
				}
			}
			break;
		}
		default:
			break;
		}
	}
}
