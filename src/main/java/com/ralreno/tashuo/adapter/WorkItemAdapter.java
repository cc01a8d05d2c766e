/*
 * Binds WorkItem entries into list rows with a title, a posting time and a play icon, and reuses
 * recycled rows through the view tag. An empty list shows a no-data placeholder sized to the
 * screen. Each bound row gets a WorkItemPlayClickListener that shares selectedPosition and items
 * with this adapter and calls playMusic to drive PlayerService.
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

public class WorkItemAdapter extends BaseListAdapter<WorkItem> {

    private WorkItemViewHolder viewHolder;

    /**
     * Index of the row last marked as playing. WorkItemPlayClickListener clears that row's isplay
     * before it records the tapped position here.
     */
    int selectedPosition = 0;

    public WorkItemAdapter(Context context, List<WorkItem> objects) {
        super(context, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkItemViewHolder holder;
        // The holder is built and tagged once per inflated row, so later binds skip findViewById.
        if (convertView == null) {
            holder = new WorkItemViewHolder();
            // view type 0 is the empty-list placeholder
            if (getItemViewType(position) == 0) {
                convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.layout_has_no_data, parent, false);
                TextView tv = (TextView) convertView.findViewById(R.id.has_no_data_tv);
                tv.setText(context.getString(R.string.no_dtae_4));
                holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_layout);
            } else {
                convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.fragment_note_item_layout, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
                holder.postTimeView = (TextView) convertView.findViewById(R.id.post_time_tv);
                holder.broadcastIcon = (ImageView)convertView.findViewById(R.id.item_broadcaste);
            }
            convertView.setTag(holder);
        } else {
            // This relies on recycled rows having the same view type. Only placeholder holders
            // have rootLayout, and only work holders have the title, time and icon views.
            holder = (WorkItemViewHolder) convertView.getTag();
        }
        // The empty branch sizes the placeholder to the full screen width and two thirds of the
        // height, for example 1080 by 1280 on a 1080 by 1920 display.
        if (empty) {
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(getScreenWidth(), getScreenHeight() * 2 / 3);
            holder.rootLayout.setLayoutParams(param);
        } else {
            WorkItem workItem = items.get(position);
            holder.titleView.setText(workItem.theme);
            String date = com.ralreno.tashuo.utils.AccountUtils.formatTime(context, workItem.nowtime, workItem.createTime);
            holder.postTimeView.setText(date);
            // The icon is drawn from the item's isplay flag each time, so after
            // notifyDataSetChanged only flagged rows show as playing.
            if(workItem.isplay)
                holder.broadcastIcon.setImageResource(R.drawable.broadcasting);
            else
                holder.broadcastIcon.setImageResource(R.drawable.broadcast);
            // Binding replaces any earlier listener on this recycled icon, so the listener always
            // refers to the item now bound.
            holder.broadcastIcon.setOnClickListener(new WorkItemPlayClickListener(this, workItem, position, holder));
        }
        return convertView;
    }

    //音乐播放
    public void playMusic(int msg,String url,int like){
        // msg tells PlayerService what to do. The click listener sends 1 when a row becomes
        // playing and 2 when it is switched off.
        Intent intent = new Intent();
        intent.putExtra("MSG",msg);
        intent.putExtra("musicurl",url);//音乐文件路径
        intent.putExtra("like",like);//是否是like点赞
        intent.setClass(context, PlayerService.class);
        context.startService(intent); //启动Service
    }

    /**
     * These are the system display metrics for the whole screen, in pixels.
     */
    private int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public class WorkItemViewHolder {
        public TextView titleView;
        public TextView postTimeView;
        public TextView extraTextView;
        public ImageView broadcastIcon;
        public ImageView secondaryIcon;
        LinearLayout rootLayout;
    }
}
