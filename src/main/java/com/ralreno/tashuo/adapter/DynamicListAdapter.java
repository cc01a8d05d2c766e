/*
 * Binds event items to rows showing an avatar, a quoted title, a nickname and a post time, or a
 * placeholder row when the inherited empty flag is set. One caller-supplied click listener is
 * shared by every avatar, and the row position stored in the avatar's tag is what tells rows
 * apart. Recycled rows reuse the holder kept in the view tag.
 */
package com.ralreno.tashuo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.app.ClickListeners;
import com.ralreno.tashuo.data.EventItem;
import com.ralreno.tashuo.utils.AccountUtils;

import org.xutils.x;

import java.util.List;

public class DynamicListAdapter extends BaseListAdapter<EventItem> {

	public DynamicListAdapter(Context context, List<EventItem> list, ClickListeners.IndexedClickListener clickListener) {
		super(context, list);
		this.clickListener = clickListener;
	}

	private DynamicHolder holder;
	private int lastPosition = 0;
	final org.xutils.image.ImageOptions imageOptions = new org.xutils.image.ImageOptions.Builder().setLoadingDrawableId(R.drawable.female_head)
			.setFailureDrawableId(R.drawable.female_head).setUseMemCache(true).setCircular(true).setIgnoreGif(false).build();
	/**
	 * A single IndexedClickListener instance, set on every avatar.
	 */
	private ClickListeners.IndexedClickListener clickListener;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new DynamicHolder();
			View view;
			if (getItemViewType(position) == 0) {
				view = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_has_no_data, parent, false);
				TextView textView = (TextView) view.findViewById(R.id.has_no_data_tv);
				textView.setText(context.getString(R.string.no_dtae_2));
				holder.rootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
			} else {
				view = ((Activity) context).getLayoutInflater().inflate(R.layout.fragment_dynamics_item_layout, null);
				holder.likeTv = (TextView) view.findViewById(R.id.dianzang_tv);
				holder.titleTv = (TextView) view.findViewById(R.id.title_tv);
				holder.usernameTv = (TextView) view.findViewById(R.id.username_tv);
				holder.postTimeTv = (TextView) view.findViewById(R.id.post_time_tv);
				holder.headIv = (ImageView) view.findViewById(R.id.headview_iv);
			}
			view.setTag(holder);
			convertView = view;
		} else {
			holder = (DynamicHolder) convertView.getTag();
		}
		// Sizes the placeholder to the full screen width and two thirds of its height; for
		// example, 1080 × 1920 px gives 1080 × 1280. Only holders from the view type 0 branch have
		// rootLayout set.
		if (empty) {
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(getScreenWidth(), getScreenHeight() * 2 / 3);
			holder.rootLayout.setLayoutParams(layoutParams);
		} else {
			EventItem item = items.get(position);
			// An empty content string keeps the default head and starts no load; any other value
			// is loaded as the avatar image.
			if ("".equals(item.content)) {
				holder.headIv.setImageResource(R.drawable.female_head);
			} else {
				x.image().bind(holder.headIv, item.content, imageOptions);
			}
			holder.headIv.setOnClickListener(clickListener);
			// Set on every bind, so a recycled view reports its current position, not the one it
			// was first built for.
			holder.headIv.setTag(position);
			// Wraps the title in curly quotes; for example, smallHead "Hi" shows “Hi”.
			holder.titleTv.setText("“" + item.smallHead + "”");
			holder.usernameTv.setText(item.nickName);
			String postTime = AccountUtils.formatTime(context, item.userId, item.createTime);
			holder.postTimeTv.setText(postTime);
		}
		return convertView;
	}

	public class DynamicHolder {
		public TextView titleTv;
		public TextView postTimeTv;
		public TextView usernameTv;
		public TextView likeTv;
		public ImageView headIv;
		LinearLayout rootLayout;
	}

	/**
	 * Reads the system display metrics, which do not depend on this adapter's context.
	 */
	private int getScreenWidth() {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return dm.widthPixels;
	}

	private int getScreenHeight() {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return dm.heightPixels;
	}
}
