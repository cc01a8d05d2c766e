/*
 * Runs on the thread that created the handler and copies the player's position onto seek bars and
 * mm:ss labels. MainActivity's views are always updated, and TopicActivity's views are updated too
 * while topic mode is on.
 */
package com.ralreno.tashuo.servers;

import android.os.Handler;
import android.os.Message;

import com.ralreno.tashuo.activity.MainActivity;
import com.ralreno.tashuo.activity.TopicActivity;

import java.text.DecimalFormat;

class PlayerProgressHandler extends Handler{
	final PlayerService service;
	PlayerProgressHandler(PlayerService service){
		this.service = service;
    }
	
	@Override
    public void handleMessage(Message msg) {
		// A tick posted just before the service stopped finds the player released.
		if(service.mediaPlayer == null) return;
		DecimalFormat df=new DecimalFormat("00");
		int position = service.mediaPlayer.getCurrentPosition();
		if(service.topicMode){
			TopicActivity.progressSeekBar.setProgress(position);
			// Example: 125000 ms gives 125000/60000 = 2 minutes and 125 - 2*60 = 5 seconds, shown
			// as "02:05".
			TopicActivity.nowPositionTv.setText(df.format(position/60000) +":"+ df.format(position/1000-position/60000*60));
		}
		MainActivity.progressSeekBar.setProgress(position);
		MainActivity.nowPositionTv.setText(df.format(position/60000) +":"+ df.format(position/1000-position/60000*60));
	}
}
