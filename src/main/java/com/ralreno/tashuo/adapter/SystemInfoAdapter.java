/*
 * Binds NoteItem system notices into list rows and reuses recycled rows through the view tag. A
 * new row gets either the no-data placeholder, with its own message, or the notice layout, and its
 * SystemInfoViewHolder is stored as the tag. A recycled row reads that holder back. When the list
 * is empty the placeholder is sized to the screen; otherwise the notice content and a formatted
 * time are set.
 */
package com.ralreno.tashuo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.NoteItem;
import com.ralreno.tashuo.utils.AccountUtils;

import java.util.List;

public class SystemInfoAdapter extends BaseListAdapter<NoteItem> {

    public SystemInfoAdapter(Context context, List<NoteItem> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SystemInfoViewHolder viewHolder = null;
        // Views are looked up only when a row is first inflated, and later binds reuse the holder
        // from the tag.
        if (convertView == null) {
            viewHolder = new SystemInfoViewHolder();
            // view type 0 is the empty-list placeholder
            if (getItemViewType(position) == 0) {
                convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.layout_has_no_data, parent, false);
                TextView textView = (TextView) convertView.findViewById(R.id.has_no_data_tv);
                textView.setText(context.getString(R.string.no_dtae_5));

                viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_layout);
            } else {
                convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.systeminfo_item_layout, null);
                viewHolder.timeView = (TextView)convertView.findViewById(R.id.sysinfotime_tv);
                viewHolder.titleView = (TextView)convertView.findViewById(R.id.sysinfo_tv);
                viewHolder.contentView = (TextView)convertView.findViewById(R.id.sysinfo_content_tv);
            }
            convertView.setTag(viewHolder);
        } else {
            // This relies on recycled rows matching the current view type. A placeholder holder
            // has no content or time views, and a notice holder has no rootLayout.
            viewHolder = (SystemInfoViewHolder) convertView.getTag();
        }
        if (empty) {
            // With a 1080 by 1920 screen the placeholder becomes 1080 by 1280 pixels, which is two
            // thirds of the height.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(getScreenWidth(), getScreenHeight() * 2 / 3);
            viewHolder.rootLayout.setLayoutParams(param);
        } else {
            NoteItem noteItem = items.get(position);
            viewHolder.contentView.setText(noteItem.content);
            String date = AccountUtils.formatTime(context, noteItem.createTime, noteItem.id);
            viewHolder.timeView.setText(date);
        }
        return convertView;
    }

    /**
     * System display metrics give the whole screen in pixels, not the size of the list.
     */
    private int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public class SystemInfoViewHolder {
        public TextView timeView;
        public TextView titleView;
        public TextView contentView;
        LinearLayout rootLayout;
    }
}
