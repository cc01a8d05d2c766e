/*
 * Backs both the fans list and the following list, chosen by the type string ("fans" or anything
 * else). Each row shows an avatar, a name, a signature, a gender icon and a follow-state button.
 * The button's text, colours and click listener depend on the list type and the item's flags.
 * Tapping it either follows back or opens the bottom popup from showBottomMenu, which dims the
 * activity window. The popup's unfollow action either updates the row or reports through
 * removeItemHandler, which deletes it.
 */
package com.ralreno.tashuo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.activity.PopupAlphaRestoreListener;
import com.ralreno.tashuo.data.UserProfile;

import org.xutils.x;

import java.util.List;

public class FansFocusAdapter extends BaseListAdapter<UserProfile> {

	/**
	 * The activity whose window is dimmed while the menu shows, and whose layout holds the popup's
	 * anchor view.
	 */
	Activity activity;
	/**
	 * "fans" selects fan-list behaviour; any other value means the following list. It must be
	 * non-null, since equals is called on it.
	 */
	String type;

	public FansFocusAdapter(Context context, List<UserProfile> list, String type, Activity activity) {
		super(context, list);
		this.type = type;
		this.activity = activity;
	}

	private FanHolder holder;
	final org.xutils.image.ImageOptions imageOptions = new org.xutils.image.ImageOptions.Builder().setLoadingDrawableId(R.drawable.female_head)
		.setFailureDrawableId(R.drawable.female_head).setUseMemCache(true).setCircular(true).setIgnoreGif(false).build();
	/**
	 * Shared with UnfollowClickListener, which passes it to InterestApi.sendInterest.
	 */
	SharedPreferences userPrefs = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new FanHolder();
			View view;
			if (getItemViewType(position) == 0) {
				view = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_has_no_data, parent, false);
				TextView textView = (TextView) view.findViewById(R.id.has_no_data_tv);
				// The placeholder message differs by list type.
				if (type.equals("fans")) {
					textView.setText(context.getString(R.string.no_dtae_8));
				} else {
					textView.setText(context.getString(R.string.no_dtae_7));
				}
				holder.rootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
			} else {
				view = ((Activity) context).getLayoutInflater().inflate(R.layout.fans_focus_item, null);
				holder.focusStateTv = (TextView) view.findViewById(R.id.focus_state_tv);
				holder.headIv = (ImageView) view.findViewById(R.id.headview_iv);
				holder.sexIv = (ImageView) view.findViewById(R.id.user_sex_iv);
				holder.usernameTv = (TextView) view.findViewById(R.id.username_tv);
				holder.signTv = (TextView) view.findViewById(R.id.usersign_tv);
			}
			view.setTag(holder);
			convertView = view;
		} else {
			holder = (FanHolder) convertView.getTag();
		}

		// The placeholder row takes the full width and two thirds of the screen height; for
		// example, 1920 px tall gives 1280 px.
		if (empty) {
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(getScreenWidth(), getScreenHeight() * 2 / 3);
			holder.rootLayout.setLayoutParams(layoutParams);
		} else {
			// smallHead is loaded as a circular avatar, with female_head shown while loading and
			// on failure.
			x.image().bind(holder.headIv, items.get(position).smallHead, imageOptions);
			holder.usernameTv.setText(items.get(position).nickName);
			holder.signTv.setText(items.get(position).sign);
			// In the fan list, fans == 1 shows need_interest and follows back on click. Any other
			// value shows interest_together and opens the bottom menu.
			if (type.equals("fans")) {
				if (items.get(position).fans == 1) {
					holder.focusStateTv.setText(context.getString(R.string.need_interest));
					holder.focusStateTv.setTextColor(context.getResources().getColor(R.color.mainColor));
					holder.focusStateTv.setBackground(context.getResources().getDrawable(R.drawable.kings_bg_maincolor));
					// The listener gets this row's holder, captured now, because the holder field
					// is replaced on every getView call.
					holder.focusStateTv.setOnClickListener(new FollowBackClickListener(this, position, holder));
				} else {
					holder.focusStateTv.setText(context.getString(R.string.interest_together));
					holder.focusStateTv.setTextColor(context.getResources().getColor(R.color.item_time_word_color));
					holder.focusStateTv.setBackground(context.getResources().getDrawable(R.drawable.kings_bg_normal));
					holder.focusStateTv.setOnClickListener(new ShowMenuClickListener(this, position));
				}
			} else {
				// On the following list, gender == 1 shows have_interest and opens the bottom
				// menu. Any other value shows interest_together and passes the position to
				// PositionClickListener.
				if (items.get(position).gender == 1) {
					holder.focusStateTv.setText(context.getString(R.string.have_interest));
					holder.focusStateTv.setTextColor(context.getResources().getColor(R.color.item_time_word_color));
					holder.focusStateTv.setBackground(context.getResources().getDrawable(R.drawable.kings_bg_normal));
					holder.focusStateTv.setOnClickListener(new ShowMenuFromFocusListener(this, position));
				} else {
					holder.focusStateTv.setText(context.getString(R.string.interest_together));
					holder.focusStateTv.setTextColor(context.getResources().getColor(R.color.item_time_word_color));
					holder.focusStateTv.setBackground(context.getResources().getDrawable(R.drawable.kings_bg_normal));
					holder.focusStateTv.setOnClickListener(new PositionClickListener(this, position));
				}
			}
			// Any interest value below 1 shows the male icon; 1 and above show the female icon.
			if (items.get(position).interest < 1) {
				holder.sexIv.setImageResource(R.drawable.male);
			} else {
				holder.sexIv.setImageResource(R.drawable.female);
			}
		}
		return convertView;
	}

	/**
	 * Holder for both row kinds: rootLayout is set only for the placeholder, and the other views
	 * only for normal rows.
	 */
	public class FanHolder {
		public TextView focusStateTv;
		public ImageView headIv;
		public ImageView sexIv;
		public TextView usernameTv;
		public TextView signTv;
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

	/**
	 * Removes a row once an unfollow succeeds. The result and the position arrive in the message
	 * data.
	 */
	Handler removeItemHandler = new RemoveItemHandler(this);

	/**
	 * Opens the follow menu at the bottom of the screen and dims the activity window until the menu
	 * closes. The close and cancel listeners receive the same attributes object.
	 */
	final void showBottomMenu(UserProfile item, int position) {
		// Inflated without a parent; the PopupWindow supplies the size.
		View menuView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
			.inflate(R.layout.interest_bottom_popwindow, null);

		//得到屏幕的宽高
		WindowManager wm = activity.getWindowManager();
		// The popup is full width and a third of the screen height; for example, 1080 × 1920 gives
		// a 1080 × 640 menu.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		PopupWindow window = new PopupWindow(menuView, width, height / 3);
		// Alpha 0.7 dims the whole activity window behind the popup; 1 is fully opaque.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.7f;
		activity.getWindow().setAttributes(lp);

		//使其聚集
		window.setFocusable(true);
		// The back key also closes the menu; however it closes, the dimming is undone.
		window.setOnDismissListener(new PopupAlphaRestoreListener(activity, lp));
		//设置触摸
		menuView.setOnTouchListener(new DismissOnTouchListener(this, window, lp));

		window.setAnimationStyle(R.style.mypopwindow_anim_style);    //添加弹出、弹入的动画
		// Anchored at the bottom of the activity's fanspullListView, so that view must exist in
		// the activity's layout whenever the menu is shown.
		window.showAtLocation((View) activity.findViewById(R.id.fanspullListView), Gravity.BOTTOM, 0, 0);

		// btn_delect and btn_cancle are looked up in the inflated menu, not in the activity.
		Button unfollowButton = (Button) menuView.findViewById(R.id.btn_delect);
		Button cancel = (Button) menuView.findViewById(R.id.btn_cancle);
		// The item and its position go with the click, so the unfollow result can remove the right
		// row.
		unfollowButton.setOnClickListener(new UnfollowClickListener(this, item, position, window, lp));
		// Cancel gets the popup and lp, the same pair the touch listener receives.
		cancel.setOnClickListener(new DismissPopupClickListener(this, window, lp));

	}
}
