/*
 * Binds MainItem posts into list rows and shows a no-data row sized to the screen when the list is
 * empty. Each row shows avatar, name, sign, gender label, topic tag, post time, like state and
 * play state. Each row also gets a PlayClickListener2, an AvatarClickListener and a
 * LikeClickListener2 that call back into this adapter. PlayClickListener2 changes playingPosition
 * and each item's isplay flag and writes the played item to voicePrefs, and getView reads both to
 * mark the playing and last-played rows.
 */
package com.ralreno.tashuo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

public class MainAdapter extends BaseListAdapter<MainItem> {
    /**
     * The public view fields let the click listeners change a row's icons directly; rootLayout is
     * filled only for the no-data row.
     */
    public static class MainViewHolder {
        public View leftNavBar;
        public ImageView headView;
        public ImageView tagView;
        public ImageView likeView;
        public ImageView broadcastView;
        public ImageView extraView;
        public TextView nameView;
        public TextView timeView;
        public TextView genderView;
        public TextView signView;
        public TextView likeCountView;

        LinearLayout rootLayout;
    }

    /**
     * Index of the row last started or paused; PlayClickListener2 clears isplay on the item at
     * this index before switching, so items must hold index 0 at the first tap.
     */
    int playingPosition = 0;

    final org.xutils.image.ImageOptions imageOptions = new org.xutils.image.ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.female_head)
            .setFailureDrawableId(R.drawable.female_head).setUseMemCache(true).setCircular(true)
            .setIgnoreGif(false).build();

    /**
     * Holds the last played item's fields under keys such as id and url; PlayClickListener2 writes
     * them through voiceEditor, and getView reads id back.
     */
    private SharedPreferences voicePrefs = context.getSharedPreferences("voiceinfo", Activity.MODE_PRIVATE);
    SharedPreferences.Editor voiceEditor = voicePrefs.edit();
    /**
     * AvatarClickListener and LikeClickListener2 read the token here, and an empty token sends
     * them to the login prompt.
     */
    SharedPreferences userPrefs = context.getSharedPreferences("userinfo", Activity.MODE_PRIVATE);


    private MainViewHolder holder;

    public MainAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MainViewHolder holder;
        if (convertView == null) {
            holder = new MainViewHolder();

            if (getItemViewType(position) == 0) {

                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_has_no_data, parent, false);

                holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_layout);

            } else {

                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.activity_main_order_item, null);
                holder.leftNavBar = convertView.findViewById(R.id.left_nav_bar);
                holder.headView = (ImageView) convertView.findViewById(R.id.item_user_headview);
                holder.tagView = (ImageView) convertView.findViewById(R.id.tag_iv);
                holder.likeView = (ImageView) convertView.findViewById(R.id.item_like);
                holder.broadcastView = (ImageView) convertView.findViewById(R.id.item_broadcaste);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_user_name_tv);
                holder.timeView = (TextView) convertView.findViewById(R.id.item_user_posttime);
                holder.genderView = (TextView) convertView.findViewById(R.id.item_user_sex);
                holder.signView = (TextView) convertView.findViewById(R.id.item_user_sign);
                holder.likeCountView = (TextView) convertView.findViewById(R.id.item_likecount);
            }

            convertView.setTag(holder);
        } else {
            holder = (MainViewHolder) convertView.getTag();
        }

        if (empty) {

            // Sizes the empty row to the full screen width and two thirds of the screen height, so
            // a 1080 by 1920 pixel screen gives 1080 by 1280.
            AbsListView.LayoutParams rootLayoutParams = new AbsListView.LayoutParams(getScreenWidth(), getScreenHeight() * 2 / 3);
            holder.rootLayout.setLayoutParams(rootLayoutParams);
        } else {

            final MainItem item = items.get(position);

            // Only an empty string selects the built-in head. A null smallHead still goes to
            // org.xutils.x.image().bind.
            if ("".equals(item.smallHead)) {
                if (item.gender == 0) holder.headView.setImageResource(R.drawable.female_head);
                else holder.headView.setImageResource(R.drawable.female_head);
            } else {
                org.xutils.x.image().bind(holder.headView, item.smallHead, imageOptions);
            }

            // A negative popularity shows as 0, so -3 displays "0" and 12 displays "12".
            if (item.popularity < 0) holder.likeCountView.setText("0");
            else holder.likeCountView.setText(item.popularity + "");
            holder.nameView.setText(item.nickName);
            holder.signView.setText(item.theme);

            // A gender below 1 gets the hesay label in mainColor with a green tag, and 1 or above
            // gets shesay with a red tag.
            if (item.gender < 1) {
                holder.genderView.setTextColor(context.getResources().getColor(R.color.mainColor));
                holder.genderView.setText(R.string.hesay);

                // Concatenating a null topic with "" yields "null", so the tag shows only when
                // topic is non-null, is not the text "null" and is not empty; otherwise the tag is
                // cleared to transparent.
                if (!"null".equals(item.topic + "") && !"".equals(item.topic)) {
                    holder.tagView.setImageResource(R.drawable.greensign);
                } else {
                    holder.tagView.setImageResource(R.color.transparent);
                }

            } else {
                holder.genderView.setTextColor(context.getResources().getColor(R.color.item_like_count_color));
                holder.genderView.setText(R.string.shesay);

                if (!"null".equals(item.topic + "") && !"".equals(item.topic)) {
                    holder.tagView.setImageResource(R.drawable.redsign);
                } else {
                    holder.tagView.setImageResource(R.color.transparent);
                }

            }

            // A publishTime of 0 falls back to createTime, and the value is written back to the
            // item so that later binds reuse it.
            if (item.publishTime == 0) {
                item.publishTime = item.createTime;
            }

            String postTime = AccountUtils.formatTime(context, item.nowtime, item.publishTime);
            holder.timeView.setText(postTime);

            // A like value of 1 shows the likecount icon and any other value shows liked, which
            // matches LikeClickListener2 sending mode 0 for 1.
            if (item.like == 1) {
                holder.likeView.setImageResource(R.drawable.likecount);
            } else {
                holder.likeView.setImageResource(R.drawable.liked);
            }

            // A playing item gets the broadcasting icon and a mainColor left bar; otherwise the
            // bar is reset to transparent, so a recycled row does not keep another row's colour.
            if (item.isplay) {
                holder.broadcastView.setImageResource(R.drawable.broadcasting);
                holder.leftNavBar.setBackgroundColor(context.getResources().getColor(R.color.mainColor));
            } else {
                holder.broadcastView.setImageResource(R.drawable.broadcast);
                holder.leftNavBar.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }

            // highlight the item that was last played
            if (voicePrefs.getLong("id", 0) == item.id) {
                // Because this runs after the isplay branch, it overrides the transparent bar, so
                // a paused last-played row stays marked.
                holder.leftNavBar.setBackgroundColor(context.getResources().getColor(R.color.mainColor));
            }

            holder.broadcastView.setOnClickListener(new PlayClickListener2(this, item, position, holder));
            holder.headView.setOnClickListener(new AvatarClickListener(this, position));
            holder.likeView.setOnClickListener(new LikeClickListener2(this, item, holder, position));
        }
        return convertView;
    }

    /**
     * Each call starts PlayerService with a new intent that carries the command in MSG, the audio
     * url and the like value; PlayClickListener2 sends 1 to play and 2 to pause.
     */
    public void sendPlayerCommand(int msg, String url, int like) {
        Intent intent = new Intent();
        intent.putExtra("MSG", msg);
        intent.putExtra("musicurl", url);
        intent.putExtra("like", like);
        intent.setClass(context, PlayerService.class);
        context.startService(intent);
    }

    private int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
