/*
 * Builds rows for a settings list and inflates a fresh layout on every call, chosen by each
 * SettingItem's type. Type 0 rows show the item title and are decorated by fixed position. Row 6
 * shows either a new-version icon or a version label, and rows 2, 7 and 9 hide view and show
 * view1. Type 1 rows use a second layout with nothing bound to it.
 */
package com.ralreno.tashuo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.SettingItem;

import java.util.List;

public class SettingsAdapter extends ObjectListAdapter {
    /**
     * This is the same list handed to the superclass, kept with its element type. The raw List
     * parameter is assigned unchecked, so non-SettingItem entries fail with ClassCastException at
     * get.
     */
    private List<SettingItem> settingItems;

    public SettingsAdapter(Context context, List items) {
        super(context, items);
        this.settingItems = items;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // A type other than 0 or 1 matches no case, so convertView is returned as passed in,
        // possibly null.
        switch (settingItems.get(position).type) {
            case 0:
                convertView = inflater.inflate(R.layout.activity_setting_normal_item, null, false);

                TextView nameText = (TextView) convertView.findViewById(R.id.item_name_tv);
                View view = convertView.findViewById(R.id.view);
                View view1 = convertView.findViewById(R.id.view1);
                ImageView rightIcon = (ImageView)convertView.findViewById(R.id.right_ic_iv);
                TextView versionTv = (TextView) convertView.findViewById(R.id.version_tv);
                nameText.setText(settingItems.get(position).title.toString());
                // Positions are hard-coded, so reordering the settings list moves these rules onto
                // different rows.
                if (position == 6) {
                    if (settingItems.get(position).newVersion == 1) {
                        rightIcon.setImageResource(R.drawable.newversion);
                    } else {
                        rightIcon.setVisibility(View.GONE);
                        versionTv.setVisibility(View.VISIBLE);
                        versionTv.setText("1.5.0");
                    }
                }
                if (position == 2) {
                    view.setVisibility(View.GONE);
                    view1.setVisibility(View.VISIBLE);
                }
                if (position == 7) {
                    view.setVisibility(View.GONE);
                    view1.setVisibility(View.VISIBLE);
                }
                if (position == 9) {
                    view.setVisibility(View.GONE);
                    view1.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                convertView = inflater.inflate(R.layout.activity_setting_normal_item1, null, false);
                if (position == settingItems.size() - 1) {
                }
                break;
        }
        return convertView;
    }
}
