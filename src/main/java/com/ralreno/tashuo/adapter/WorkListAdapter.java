/*
 * Binds the user's work items to rows showing a title, comment and like counts, a post time and a
 * play icon, or a placeholder row when the inherited empty flag is set. The play icon's listener,
 * WorkPlayClickListener2, uses playingPosition and startPlayerService to switch which row is
 * playing and to tell PlayerService what to do.
 */
package com.ralreno.tashuo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.MainItem;
import com.ralreno.tashuo.servers.PlayerService;
import com.ralreno.tashuo.utils.AccountUtils;

import java.util.List;

public class WorkListAdapter extends BaseListAdapter<MainItem> {

	public WorkListAdapter(Context context, List<MainItem> list) {
		super(context, list);
	}

	private WorkItemHolder holder;
	/**
	 * The row last started or stopped through a play icon. It starts at 0 and is cleared and
	 * replaced by WorkPlayClickListener2.
	 */
	int playingPosition = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new WorkItemHolder();
			View view;
			if (getItemViewType(position) == 0) {
				view = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_has_no_data, parent, false);
				TextView textView = (TextView) view.findViewById(R.id.has_no_data_tv);
				textView.setText(context.getString(R.string.no_dtae_3));
				holder.rootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
			} else {
				view = ((Activity) context).getLayoutInflater().inflate(R.layout.fragment_work_item_layout, null);
				holder.titleTv = (TextView) view.findViewById(R.id.title_tv);
				holder.postTimeTv = (TextView) view.findViewById(R.id.post_time_tv);
				holder.likeCountTv = (TextView) view.findViewById(R.id.like_count_tv);
				holder.likeIv = (ImageView) view.findViewById(R.id.like_iv);
				holder.commentCountTv = (TextView) view.findViewById(R.id.comment_count_tv);
				holder.broadcastIv = (ImageView) view.findViewById(R.id.item_broadcaste);
			}
			view.setTag(holder);
			convertView = view;
		} else {
			holder = (WorkItemHolder) convertView.getTag();
		}
		// The placeholder takes the full width and two thirds of the screen height; for example,
		// 1920 px tall gives 1280 px. Only a view from the view type 0 branch has rootLayout.
		if (empty) {
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(getScreenWidth(), getScreenHeight() * 2 / 3);
			holder.rootLayout.setLayoutParams(layoutParams);
		} else {
			MainItem mainitem = items.get(position);
			holder.titleTv.setText(mainitem.theme);
			holder.commentCountTv.setText(mainitem.comments + "");
			// A publishTime of 0 falls back to createTime and is written back into the item, so
			// later binds see the filled value.
			if (mainitem.publishTime == 0) {
				mainitem.publishTime = mainitem.createTime;
			}
			// formatTime turns nowtime and publishTime into the shown text.
			String postTime = AccountUtils.formatTime(context, mainitem.nowtime, mainitem.publishTime);
			holder.postTimeTv.setText(postTime);
			holder.likeCountTv.setText(mainitem.popularity + "");
			// The icon follows the item's isplay flag, so refreshing the list redraws the play
			// state of every visible row.
			if (mainitem.isplay) {
				holder.broadcastIv.setImageResource(R.drawable.broadcasting);
			} else {
				holder.broadcastIv.setImageResource(R.drawable.broadcast);
			}
			// A new listener on each bind carries this row's item, position and holder.
			holder.broadcastIv.setOnClickListener(new WorkPlayClickListener2(this, mainitem, position, holder));
		}
		return convertView;
	}

	/**
	 * Sends msg as "MSG", the audio address as "musicurl" and like as "like" to PlayerService.
	 * WorkPlayClickListener2 passes 1 when the clicked row was not playing and 2 when it was.
	 */
	public void startPlayerService(int msg, String url, int like) {
		Intent playerIntent = new Intent();
		playerIntent.putExtra("MSG", msg);
		playerIntent.putExtra("musicurl", url);
		playerIntent.putExtra("like", like);
		playerIntent.setClass(context, PlayerService.class);
		context.startService(playerIntent);
	}

	public class WorkItemHolder {
		public TextView titleTv;
		public TextView postTimeTv;
		public TextView likeCountTv;
		public TextView commentCountTv;
		public ImageView likeIv;
		public ImageView broadcastIv;
		LinearLayout rootLayout;
	}

	private int getScreenWidth() {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return dm.widthPixels;
	}

	private int getScreenHeight() {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return dm.heightPixels;
	}
}
