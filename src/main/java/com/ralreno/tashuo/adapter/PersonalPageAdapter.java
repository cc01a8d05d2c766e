/*
 * Binds TopicItem entries into a personal-page list and starts or stops audio playback through
 * PlayerService. getView inflates a new row on every call. View type 0 gets a placeholder, items
 * with state 1 get a date-header row, and all other items get a work row with an image, theme,
 * counts and a play icon. Taps on the play icon go to PersonalPageClickListener. That listener
 * shares this adapter's selectedPosition, items and voiceinfo preferences editor, and it calls
 * playMusic.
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
import com.ralreno.tashuo.data.TopicItem;
import com.ralreno.tashuo.servers.PlayerService;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PersonalPageAdapter extends BaseListAdapter<TopicItem> {

    private PersonalPageViewHolder viewHolder;

    /**
     * Index of the row last marked as playing. The click listener clears that row's isPlay before
     * it selects a new row. It starts at 0, so the first tap clears row 0's flag.
     */
    int selectedPosition = 0;
    /**
     * Used by every work row's image bind. It shows a loading drawable while fetching and a
     * fallback drawable on failure, caches in memory, and does no circular cropping.
     */
    final ImageOptions imageOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.detail_loading) // 加载中的图片
            .setFailureDrawableId(R.drawable.detail_bg) // 加载失败的图片
            .setUseMemCache(true)
            .setCircular(false)
            .setIgnoreGif(false)
            .build();

    /**
     * Field initializers run only after super(context, objects) returns, so this relies on context
     * being set by then.
     */
    private SharedPreferences sp = context.getSharedPreferences("voiceinfo", Context.MODE_PRIVATE);
    /**
     * One editor serves the adapter's whole life. Click listeners write through it and then call
     * apply.
     */
    SharedPreferences.Editor editor = sp.edit();
    public PersonalPageAdapter(Context context, List objects) {
        super(context, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // a new row view is built on every call
        PersonalPageViewHolder holder = new PersonalPageViewHolder();
        // view type 0 is the empty-list placeholder
        if (getItemViewType(position) == 0) {
            convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.layout_has_no_data, parent, false);
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_layout);
            holder.rootLayout.setVisibility(View.GONE);
        } else {
            // state 1 picks the date-header layout and any other state picks the full work layout.
            // The binding below uses the same test.
            if (items.get(position).state == 1) {
                convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.personal_page_item1, null);
                holder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
            } else {
                convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.personal_page_item2, null);
                holder.time2View = (TextView) convertView.findViewById(R.id.time2_tv);
                holder.workImage = (ImageView)convertView.findViewById(R.id.work_iv);
                holder.themeView = (TextView) convertView.findViewById(R.id.work_theme_tv);
                holder.likeCountView = (TextView) convertView.findViewById(R.id.like_count_tv);
                holder.commentCountView = (TextView) convertView.findViewById(R.id.comment_count_tv);
                holder.blankView = (TextView) convertView.findViewById(R.id.blank_view);
                holder.playIcon = (ImageView) convertView.findViewById(R.id.personal_item_play_iv);
            }
        }
        // rootLayout is found only in the view-type-0 branch, so this path needs an empty list to
        // report type 0 for the row it shows.
        if (empty) {
            // The size is the full screen width by two thirds of the screen height. On a 1080 by
            // 1920 display that gives 1080 by 1280 pixels.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(getScreenWidth(), getScreenHeight() * 2 / 3);
            holder.rootLayout.setLayoutParams(param);
        } else {
            if (items.get(position).state == 1) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyy年MM月dd日");
                // publishTime is read as epoch milliseconds and formatted in the default time
                // zone.
                Date date = new Date(items.get(position).publishTime);
                String dateString = simpleDateFormat.format(date);
                holder.timeView.setText(dateString);
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                Date date = new Date(items.get(position).publishTime);
                String dateString = simpleDateFormat.format(date);
                holder.time2View.setText(dateString);
                x.image().bind(holder.workImage, items.get(position).image, imageOptions);
                holder.themeView.setText(items.get(position).theme);
                holder.likeCountView.setText(items.get(position).popularity + "");
                holder.commentCountView.setText(items.get(position).comments + "");
                // Only the final row shows blankView. Every other row keeps the layout's own
                // visibility, because each row is newly inflated.
                if (items.size() - 1 == position) {
                    holder.blankView.setVisibility(View.VISIBLE);
                }
                if(items.get(position).isPlay){
                    holder.playIcon.setImageResource(R.drawable.broadcasting);
                }else {
                    holder.playIcon.setImageResource(R.drawable.broadcast);
                }
                // A new listener is bound on each call, and it captures this position and this
                // holder.
                holder.playIcon.setOnClickListener(new PersonalPageClickListener(this, position, holder));
            }
        }
        return convertView;
    }

    //音乐播放
    public void playMusic(int msg,String url,int like){
        // PersonalPageClickListener sends msg 1 when a row starts playing and 2 when it is
        // switched off, and it passes like as 0.
        Intent intent = new Intent();
        intent.putExtra("MSG",msg);
        intent.putExtra("musicurl",url);//音乐文件路径
        intent.putExtra("like",like);//是否是like点赞
        intent.setClass(context, PlayerService.class);
        context.startService(intent); //启动Service
    }

    private int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static class PersonalPageViewHolder {
        TextView timeView;
        TextView time2View;
        TextView themeView;
        TextView likeCountView;
        TextView commentCountView;
        TextView blankView;
        ImageView workImage;
        ImageView playIcon;
        LinearLayout rootLayout;
    }
}
