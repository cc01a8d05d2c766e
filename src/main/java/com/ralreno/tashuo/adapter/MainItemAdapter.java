/*
 * Binds MainItem records into list rows. When the base adapter's empty flag is set, it shows a
 * single "no data" row sized to the screen; otherwise it shows a full entry with avatar, name,
 * theme, gender label, topic badge, time, like state and play state. Each bound row gets new
 * PlayClickListener, UserPageClickListener and LikeClickListener instances, which share this
 * adapter's items, playingPosition and preference handles. PlayClickListener records the tapped
 * item under "voiceinfo", and getView reads that stored id back to keep the last chosen row
 * highlighted.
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

import org.xutils.x;

import java.util.List;

public class MainItemAdapter extends BaseListAdapter<MainItem> {

    /**
     * Index of the row last tapped for playback. PlayClickListener clears isplay on this row
     * before moving the index, so the value must stay a valid index into items.
     */
    int playingPosition = 0;

    private ViewHolder holder;
    final org.xutils.image.ImageOptions imageOptions = new org.xutils.image.ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.female_head)
            .setFailureDrawableId(R.drawable.female_head)
            .setUseMemCache(true)
            .setCircular(true)
            .setIgnoreGif(false)
            .build();


    /**
     * Field initializers run after the superclass constructor returns, so context must already be
     * set by BaseListAdapter's constructor.
     */
    private SharedPreferences voicePrefs = context.getSharedPreferences("voiceinfo", Context.MODE_PRIVATE);

    /**
     * Shared editor that PlayClickListener writes the current voice into; each batch of writes
     * ends with apply.
     */
    SharedPreferences.Editor voiceEditor = voicePrefs.edit();
    /**
     * UserPageClickListener reads the login token and the user's own id from these preferences.
     */
    SharedPreferences userPrefs = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    private int listType;//listType == 0 时不显示发布时间

    public MainItemAdapter(Context context, List list, int listType) {
        super(context, list);
        this.listType = listType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view keeps its holder in the tag, so views are only looked up on first
        // inflation. The view type decides which layout is inflated, and only the matching holder
        // fields are filled.
        if (null == convertView) {
            holder = new ViewHolder();
            if(getItemViewType(position) == 0){
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_has_no_data, parent, false);
                holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_layout);
            }else{
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.activity_main_order_item, null);
                holder.leftBar = convertView.findViewById(R.id.left_nav_bar);
                holder.headView = (ImageView) convertView.findViewById(R.id.item_user_headview);
                holder.tagView = (ImageView) convertView.findViewById(R.id.tag_iv);
                holder.likeView = (ImageView) convertView.findViewById(R.id.item_like);
                holder.broadcastView = (ImageView) convertView.findViewById(R.id.item_broadcaste);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_user_name_tv);
                holder.timeView = (TextView) convertView.findViewById(R.id.item_user_posttime);
                holder.sexView = (TextView) convertView.findViewById(R.id.item_user_sex);
                holder.signView = (TextView) convertView.findViewById(R.id.item_user_sign);
                holder.likeCountView = (TextView) convertView.findViewById(R.id.item_likecount);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row is full screen width and two-thirds of the screen height; for example, a 1920 px
        // tall screen gives 1280.
        if(empty) {
            //currently there is no contents of current category .
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(getScreenWidth(), getScreenHeight() * 2 / 3);
            holder.rootLayout.setLayoutParams(params);
        }else{
            MainItem Item = items.get(position);

            // An empty smallHead shows the bundled avatar. Otherwise xUtils loads the URL cropped
            // to a circle, with that same drawable shown while loading or on failure.
            if ("".equals(Item.smallHead)) {
                if (Item.gender == 0) {
                    holder.headView.setImageResource(R.drawable.female_head);
                } else {
                    holder.headView.setImageResource(R.drawable.female_head);
                }

            } else {
                x.image().bind(holder.headView, Item.smallHead, imageOptions);

            }
            if (Item.popularity < 0) {
                holder.likeCountView.setText("0");
            } else {
                holder.likeCountView.setText(Item.popularity+"");
            }
            holder.nameView.setText(Item.nickName);
            holder.signView.setText(Item.theme);

            // A gender below 1 gets the main color and the hesay label; any other value gets the
            // like-count color and shesay.
            if (Item.gender < 1) {
                holder.sexView.setTextColor(context.getResources().getColor(R.color.mainColor));
                holder.sexView.setText(R.string.hesay);
                // Concatenating a null topic with "" gives "null", so this test covers a null
                // topic as well as the literal text "null" or an empty string. In each of these
                // cases the badge is cleared to transparent.
                if ("null".equals(Item.topic+"")||"".equals(Item.topic)) {
                    holder.tagView.setImageResource(R.color.transparent);

                } else {
                    holder.tagView.setImageResource(R.drawable.greensign);

                }
            } else {
                holder.sexView.setTextColor(context.getResources().getColor(R.color.item_like_count_color));
                holder.sexView.setText(R.string.shesay);
                if ("null".equals(Item.topic+"")||"".equals(Item.topic)) {
                    holder.tagView.setImageResource(R.color.transparent);
                } else {
                    holder.tagView.setImageResource(R.drawable.redsign);
                }
            }
            // A zero publishTime is replaced by createTime on the item itself, so later binds see
            // the fallback directly.
            if(Item.publishTime == 0) {
                Item.publishTime = Item.createTime;
            }
            String time = AccountUtils.formatTime(context, Item.nowtime, Item.publishTime);
            if (listType == 0){
                holder.timeView.setText("");
            }else {
                holder.timeView.setText(time);
            }
            if (Item.like == 1) {
                holder.likeView.setImageResource(R.drawable.likecount);
            } else {
                holder.likeView.setImageResource(R.drawable.liked);
            }

            // isplay sets both the icon and the left bar, but the id check below can recolor the
            // bar again.
            if (Item.isplay) {
                holder.broadcastView.setImageResource(R.drawable.broadcasting);
                holder.leftBar.setBackgroundColor(context.getResources().getColor(R.color.mainColor));
            } else {
                holder.broadcastView.setImageResource(R.drawable.broadcast);
                holder.leftBar.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }

            // The id saved by the last play tap keeps its row's bar highlighted even after
            // playback is paused and isplay is false.
            if (voicePrefs.getLong("id", 0) == Item.id) {
                holder.leftBar.setBackgroundColor(context.getResources().getColor(R.color.mainColor));
            }
            //设置播放事件
            holder.broadcastView.setOnClickListener(new PlayClickListener(this, Item, position, holder));
            //设置其他用户页面事件
            holder.headView.setOnClickListener(new UserPageClickListener(this, position));

            //设置点赞事件
            holder.likeView.setOnClickListener(new LikeClickListener(this, Item, holder, position));
        }
        return convertView;
    }

    /**
     * 向播放服务发送命令
     */
    public void sendPlayerCommand(int msgType, String musicUrl, int like) {
        // PlayClickListener passes 1 to play and 2 to pause. The service receives the command
        // under "MSG" along with the URL and the like flag.
        Intent intent = new Intent();
        intent.putExtra("MSG", msgType);//播放命令
        intent.putExtra("musicurl", musicUrl);
        intent.putExtra("like", like);
        intent.setClass(context, PlayerService.class);
        context.startService(intent);
    }

    private int getScreenWidth(){
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
    private int getScreenHeight(){
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * One holder type serves both layouts: empty rows fill only rootLayout, and item rows fill the
     * rest.
     */
    public static class ViewHolder {
        public ImageView headView;
        public ImageView tagView;
        public ImageView likeView;
        public ImageView broadcastView;
        public ImageView extraView;
        public TextView nameView;
        public TextView timeView;
        public TextView sexView;
        public TextView signView;
        public TextView likeCountView;

        public View leftBar;   //左边播放框背景

        LinearLayout rootLayout;
    }
}
