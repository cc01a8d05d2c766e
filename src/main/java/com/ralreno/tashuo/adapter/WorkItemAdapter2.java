/*
 * Binds a list of work items to rows that show the title, post time, like and comment counts and a
 * play button, or one full-size no-data row when the list is empty. Each bound row gets a fresh
 * WorkPlayClickListener. That listener reads and changes this adapter's items and playingPosition,
 * and starts PlayerService through playMusic. Only the play button gets a listener here.
 */
package com.ralreno.tashuo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.WorkItem;
import com.ralreno.tashuo.servers.PlayerService;

import java.util.List;

public class WorkItemAdapter2 extends BaseListAdapter<WorkItem> {

    private WorkViewHolder viewHolder;

    /**
     * Index of the row last set playing. WorkPlayClickListener clears isplay on that entry before
     * moving this index to the clicked row.
     */
    int playingPosition = 0;

    public WorkItemAdapter2(Context context, List<WorkItem> items) {
        super(context,items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new WorkViewHolder();
            // Type 0 is the no-data layout. Its text is replaced with the no_dtae_1 string, and
            // only rootLayout is kept in the holder.
            if (getItemViewType(position) == 0) {
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_has_no_data, parent,false);
                TextView hasNoDataTextView = (TextView) convertView.findViewById(R.id.has_no_data_tv);
                hasNoDataTextView.setText(context.getString(R.string.no_dtae_1));
                viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_layout);
            } else {
                // Item rows look up their six views once and keep them in the holder for reuse.
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.fragment_work_item_layout, null);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
                viewHolder.postTimeView = (TextView) convertView.findViewById(R.id.post_time_tv);
                viewHolder.likeCountView = (TextView) convertView.findViewById(R.id.like_count_tv);
                viewHolder.likeView = (ImageView) convertView.findViewById(R.id.like_iv);
                viewHolder.commentCountView = (TextView) convertView.findViewById(R.id.comment_count_tv);
                viewHolder.broadcastView = (ImageView) convertView.findViewById(R.id.item_broadcaste);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WorkViewHolder) convertView.getTag();
        }

        // When the list is empty, the placeholder spans the screen width and two thirds of its
        // height, for example 1280 pixels on a 1920-pixel-tall display.
        if ( empty ) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(getScreenWidth(), getScreenHeight() * 2 / 3);
            viewHolder.rootLayout.setLayoutParams(params);
        } else {
            final WorkItem item = items.get(position);
            viewHolder.titleView.setText(item.theme);

            // A publishTime of 0 falls back to createTime and is written back into the item, so
            // later binds skip this step. For example, publishTime 0 with createTime 1500 leaves
            // both at 1500.
            if (item.publishTime == 0) {
                item.publishTime = item.createTime;
            }
            String timespan = com.ralreno.tashuo.utils.AccountUtils.formatTime(context, item.nowtime, item.publishTime);
            viewHolder.postTimeView.setText(timespan);
            // Counts are shown as stored, with no clamping of negative values.
            viewHolder.likeCountView.setText("" + item.popularity);
            viewHolder.commentCountView.setText("" + item.comments);
            // work play icon
            if ( item.isplay ) {
                viewHolder.broadcastView.setImageResource(R.drawable.broadcasting);
            } else {
                viewHolder.broadcastView.setImageResource(R.drawable.broadcast);
            }

            // A new listener on each bind captures this item, position and holder.
            viewHolder.broadcastView.setOnClickListener(new WorkPlayClickListener(this, item, position, viewHolder));
        }
        return convertView;
    }

    //view holder
    public class WorkViewHolder {
        public TextView titleView;
        public TextView postTimeView;
        public TextView likeCountView;
        public TextView commentCountView;
        public ImageView broadcastView;
        public ImageView likeView;
        LinearLayout rootLayout;
    }

    /**
     * Screen size comes from the system display metrics.
     */
    private int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Starts PlayerService with MSG, the audio URL and the like value. WorkPlayClickListener sends
     * 1 to start an idle row and 2 when the row was playing.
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
