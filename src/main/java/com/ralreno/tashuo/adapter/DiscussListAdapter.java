/*
 * Binds comment items to list rows, each showing an avatar, nickname, text and relative time.
 * Tapping the avatar hands the item to DiscussItemClickListener. When the inherited empty flag is
 * set, a single placeholder row with a message is drawn instead, sized to two thirds of the screen
 * height. Row views are reused through a holder kept in each view's tag.
 */
package com.ralreno.tashuo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.CommentItem;
import com.ralreno.tashuo.utils.AccountUtils;

import org.xutils.x;

import java.util.List;

public class DiscussListAdapter extends BaseListAdapter<CommentItem> {

	public DiscussListAdapter(Context context, List list) {
		super(context, list);
	}

	/**
	 * Points at the holder of whichever row was bound last; each row keeps its own holder in its
	 * view tag.
	 */
	private DiscussHolder holder;
	/**
	 * Circular avatars, cached in memory, with female_head shown while loading and on failure.
	 */
	final org.xutils.image.ImageOptions imageOptions = new org.xutils.image.ImageOptions.Builder().setLoadingDrawableId(R.drawable.female_head)
		.setFailureDrawableId(R.drawable.female_head).setUseMemCache(true).setCircular(true).setIgnoreGif(false).build();
	/**
	 * Field initializers run after the super constructor, so this relies on context already being
	 * stored there. DiscussItemClickListener reads the token and user id from these prefs.
	 */
	SharedPreferences userPrefs = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new DiscussHolder();
			View view;
			if (getItemViewType(position) == 0) {
				view = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_has_no_data, parent, false);
				TextView textView = (TextView) view.findViewById(R.id.has_no_data_tv);
				textView.setText(context.getString(R.string.no_dtae_6));
				holder.rootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
			} else {
				// Inflated without a parent, so the layout_ attributes on the XML root are not
				// applied.
				view = ((Activity) context).getLayoutInflater().inflate(R.layout.discuss_listview_item, null);
				holder.headIv = (ImageView) view.findViewById(R.id.discuss_headview_iv);
				holder.usernameTv = (TextView) view.findViewById(R.id.discuss_username_tv);
				holder.contentTv = (TextView) view.findViewById(R.id.discuss_context_tv);
				holder.timeTv = (TextView) view.findViewById(R.id.discuss_time_tv);
			}
			view.setTag(holder);
			convertView = view;
		} else {
			holder = (DiscussHolder) convertView.getTag();
		}
		if (empty) {
			// The placeholder fills the width and two thirds of the height; for example, 1920 px
			// tall gives 1280 px. This needs a view built in the view type 0 branch, the only
			// branch that sets rootLayout.
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(getScreenWidth(), getScreenHeight() * 2 / 3);
			holder.rootLayout.setLayoutParams(layoutParams);
		} else {
			CommentItem item = items.get(position);
			// The avatar URL is taken from item.content, while the text line shows
			// item.toNickName.
			x.image().bind(holder.headIv, item.content, imageOptions);
			holder.headIv.setTag(position);
			holder.usernameTv.setText(item.nickName);
			holder.contentTv.setText(item.toNickName);
			String postTime = AccountUtils.formatTime(context, item.timestamp, item.createTime);
			holder.timeTv.setText(postTime);
			holder.headIv.setOnClickListener(new DiscussItemClickListener(this, item));
		}
		return convertView;
	}

	public static class DiscussHolder {
		public ImageView headIv;
		public TextView usernameTv;
		public TextView contentTv;
		public TextView timeTv;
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
