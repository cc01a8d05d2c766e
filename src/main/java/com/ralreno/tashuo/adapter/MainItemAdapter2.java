/*
 * Binds the main feed of voice posts to list rows, and shows one full-size placeholder row when
 * the list is empty. Each bound row gets three fresh click listeners (play, avatar and like) that
 * hold this adapter and read or change its items, playingPosition and the two preference stores.
 * The voiceinfo preferences record the post last chosen for playback, and getView uses the stored
 * id to highlight that row. Playback runs in PlayerService, which playMusic starts.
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

import java.util.List;

public class MainItemAdapter2 extends BaseListAdapter<MainItem> {

    private MainViewHolder viewHolder;

    /**
     * Index in items of the row last set playing. The play listener clears isplay on that entry
     * before switching to the clicked row; it starts at 0, so the first click clears entry 0.
     */
    int playingPosition = 0;
    /**
     * Avatars show the female_head drawable while loading and on failure, are cached in memory,
     * cropped to a circle, and may be GIFs.
     */
    final org.xutils.image.ImageOptions displayOptions = new org.xutils.image.ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.female_head)
            .setFailureDrawableId(R.drawable.female_head)
            .setUseMemCache(true)
            .setCircular(true)
            .setIgnoreGif(false)
            .build();

    /**
     * Instance initializers run after the BaseListAdapter constructor returns, so they read the
     * inherited context. The id key in this store marks the row highlighted as playing.
     */
    private SharedPreferences voiceInfoPrefs = context.getSharedPreferences("voiceinfo", Context.MODE_PRIVATE);
    /**
     * A single editor shared with the play and like listeners; each caller ends its writes with
     * apply.
     */
    SharedPreferences.Editor voiceInfoEditor = voiceInfoPrefs.edit();

    /**
     * Holds the sign-in token and user id that the avatar and like listeners read.
     */
    SharedPreferences userInfoPrefs = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);

    public MainItemAdapter2(Context context, List items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MainViewHolder viewHolder;
        // A new row gets a holder that fits its view type; a recycled row reuses the holder kept
        // in its tag.
        if (convertView == null) {
            viewHolder = new MainViewHolder();
            // View type 0 is the no-data layout, and only rootLayout is looked up for it.
            if (getItemViewType(position) == 0) {
                convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.layout_has_no_data, parent,false);
                viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_layout);
            } else {
                // Inflated with no parent, so the XML layout_ attributes of the row root do not
                // become layout params.
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.activity_main_order_item, null);
                viewHolder.navBarView = convertView.findViewById(R.id.left_nav_bar);
                viewHolder.headView = (ImageView)convertView.findViewById(R.id.item_user_headview);
                viewHolder.tagView = (ImageView)convertView.findViewById(R.id.tag_iv);
                viewHolder.likeView = (ImageView)convertView.findViewById(R.id.item_like);
                viewHolder.broadcastView = (ImageView)convertView.findViewById(R.id.item_broadcaste);
                viewHolder.nameView = (TextView)convertView.findViewById(R.id.item_user_name_tv);
                viewHolder.postTimeView = (TextView)convertView.findViewById(R.id.item_user_posttime);
                viewHolder.sexView = (TextView)convertView.findViewById(R.id.item_user_sex);
                viewHolder.signView = (TextView)convertView.findViewById(R.id.item_user_sign);
                viewHolder.likeCountView = (TextView)convertView.findViewById(R.id.item_likecount);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MainViewHolder) convertView.getTag();
        }

        // The empty branch touches only rootLayout, the one view a type-0 holder has, so this flag
        // and getItemViewType must agree. For example, a 1080×1920 screen gives a 1080 by 1280
        // placeholder.
        if (empty) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(getScreenWidth(), getScreenHeight() * 2 / 3);
            viewHolder.rootLayout.setLayoutParams(params);
        } else {
            final MainItem item = items.get(position);

            // An empty smallHead sets the female_head drawable directly; any other value is loaded
            // through xUtils with displayOptions.
            if ("".equals(item.smallHead)) {
                if (item.gender == 0) {
                    viewHolder.headView.setImageResource(R.drawable.female_head);
                } else {
                    viewHolder.headView.setImageResource(R.drawable.female_head);
                }
            } else {
                org.xutils.x.image().bind(viewHolder.headView, item.smallHead, displayOptions);
            }
            // Negative popularity is shown as 0, so -2 displays "0" while 7 displays "7".
            if ( item.popularity < 0 ) {
                viewHolder.likeCountView.setText("0");
            } else {
                viewHolder.likeCountView.setText(""+ item.popularity);
            }
            viewHolder.nameView.setText(item.nickName);
            viewHolder.signView.setText(item.theme);
            // Gender below 1 gets the mainColor label and the green tag; any other gender gets the
            // like-count color label and the red tag.
            if ( item.gender < 1 ) {
                viewHolder.sexView.setTextColor(context.getResources().getColor(R.color.mainColor));
                viewHolder.sexView.setText(R.string.hesay);
                // Concatenating a null topic yields "null", so the tag is hidden for a null topic,
                // the text "null" and the empty string.
                if ("null".equals(""+item.topic) || "".equals(item.topic)) {
                    viewHolder.tagView.setImageResource(R.color.transparent);
                } else {
                    viewHolder.tagView.setImageResource(R.drawable.greensign);
                }
            } else {
                viewHolder.sexView.setTextColor(context.getResources().getColor(R.color.item_like_count_color));
                viewHolder.sexView.setText(R.string.shesay);
                if ("null".equals(""+item.topic) || "".equals(item.topic)) {
                    viewHolder.tagView.setImageResource(R.color.transparent);
                } else {
                    viewHolder.tagView.setImageResource(R.drawable.redsign);
                }
            }

            String timespan = com.ralreno.tashuo.utils.AccountUtils.formatTime(context, item.nowtime, item.publishTime);
            viewHolder.postTimeView.setText(timespan);

            // A like value of 1 shows likecount and any other value shows liked;
            // LikeResponseCallback uses the same mapping when it flips the icon.
            if ( item.like == 1 ) {
                viewHolder.likeView.setImageResource(R.drawable.likecount);
            } else {
                viewHolder.likeView.setImageResource(R.drawable.liked);
            }

            // isplay sets the broadcast icon and the nav bar color. The stored-id check below can
            // still color the bar when isplay is false.
            if ( item.isplay ) {
                viewHolder.broadcastView.setImageResource(R.drawable.broadcasting);
                viewHolder.navBarView.setBackgroundColor(context.getResources().getColor(R.color.mainColor));
            } else {
                viewHolder.broadcastView.setImageResource(R.drawable.broadcast);
                viewHolder.navBarView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }

            //set the bg of current playing item.
            if ( voiceInfoPrefs.getLong("id", 0) == item.id){
                // This overrides the transparent bar set above when this item's id equals the one
                // last written by a play click.
                viewHolder.navBarView.setBackgroundColor(context.getResources().getColor(R.color.mainColor));
            }

            // Listeners are rebuilt on every bind so they capture this item, position and holder,
            // which replaces the listeners a recycled row had.
            viewHolder.broadcastView.setOnClickListener(new MainPlayClickListener(this, item,position,viewHolder));
            viewHolder.headView.setOnClickListener(new MainHeadClickListener(this, position));
            viewHolder.likeView.setOnClickListener(new MainLikeClickListener(this, item, viewHolder, position));
        }

        return convertView;
    }

    //view holder
    public static class MainViewHolder {
        /**
         * getView fills these per view type; a no-data row sets only rootLayout.
         */
        public View navBarView;
        public ImageView headView;
        public ImageView tagView;
        public ImageView likeView;
        public ImageView broadcastView;
        public TextView nameView;
        public TextView postTimeView;
        public TextView sexView;
        public TextView signView;
        public TextView likeCountView;
        public ImageView extraImageView;
        LinearLayout rootLayout;
    }


    /**
     * Both size helpers read the system display metrics and are used only to size the empty-state
     * placeholder.
     */
    private int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Starts PlayerService with the command in MSG plus the audio URL and like value.
     * MainPlayClickListener passes 10 when the row was idle and 11 when it was already playing.
     */
    public void playMusic(int msg,String musicurl,int like) {
        Intent intent = new Intent();
        intent.putExtra("MSG",msg);
        intent.putExtra("musicurl", musicurl);
        intent.putExtra("like", like);
        intent.setClass(context,PlayerService.class);
        context.startService(intent);
    }

}
