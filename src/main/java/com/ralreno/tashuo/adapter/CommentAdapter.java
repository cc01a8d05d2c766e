/*
 * Binds FeedItem comments into list rows and shows a no-data row sized to the screen when the list
 * is empty. Each data row gets an AuthorClickListener on the avatar and a WorkClickListener on the
 * work area. The WorkClickListener calls loadWork, which posts a request whose reply
 * WorkResponseCallback turns into a detail screen. The prefs field links these parts: getView sets
 * it, and the listeners and the callback read the user id and token from it.
 */
package com.ralreno.tashuo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.FeedItem;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.utils.AccountUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class CommentAdapter extends BaseListAdapter<FeedItem> {

    /**
     * Caches a row's views in the view's tag so that recycled rows skip findViewById; the no-data
     * layout fills only rootLayout.
     */
    public static class CommentViewHolder {
        ImageView headView;
        TextView nameView;
        TextView timeView;
        TextView contentView;
        TextView genderView;
        TextView themeView;
        LinearLayout workLayout;
        LinearLayout rootLayout;
    }


    /**
     * Assigned each time a data row is bound, so it stays null until getView has bound one;
     * loadWork, AuthorClickListener and WorkResponseCallback read it.
     */
    SharedPreferences prefs;

    /**
     * Field initializers run after super(context, items) returns, so this reads context as the
     * base constructor left it; one typeface is loaded per adapter and reused for every row.
     */
    private Typeface typeface = Typeface.createFromAsset(context.getAssets(), "front/fanzhenxiyuan.TTF");

    /**
     * Avatars load with the bundled head drawable as placeholder and fallback, cropped to a circle
     * and cached in memory.
     */
    final org.xutils.image.ImageOptions imageOptions = new org.xutils.image.ImageOptions.Builder()
            .setLoadingDrawableId(R.drawable.female_head)
            .setFailureDrawableId(R.drawable.female_head).setUseMemCache(true).setCircular(true)
            .setIgnoreGif(false).build();

    public CommentAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CommentViewHolder holder = null;

        if (convertView == null) {
            holder = new CommentViewHolder();

            // View type 0 selects the no-data layout, which is inflated against its parent so that
            // its layout attributes apply.
            if (getItemViewType(position) == 0) {
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_has_no_data, parent, false);
                holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_layout);
            } else {
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.xiaowo_discuss_item, null);
                holder.headView = (ImageView) convertView.findViewById(R.id.item_user_headview);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_user_name_tv);
                holder.timeView = (TextView) convertView.findViewById(R.id.item_comments_posttime);
                holder.contentView = (TextView) convertView.findViewById(R.id.item_comments_content);
                holder.genderView = (TextView) convertView.findViewById(R.id.item_user_sex);
                holder.themeView = (TextView) convertView.findViewById(R.id.item_user_theme);
                holder.workLayout = (LinearLayout) convertView.findViewById(R.id.work_layout_ll);
            }

            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        if (empty) {
            // The empty row takes the screen width and two thirds of the screen height, so a 1080
            // by 1920 pixel screen gives 1080 by 1280.
            AbsListView.LayoutParams rootLayoutParams = new AbsListView.LayoutParams(getScreenWidth(), getScreenHeight() * 2 / 3);
            TextView tv = (TextView) convertView.findViewById(R.id.has_no_data_tv);
            tv.setText(context.getString(R.string.no_dtae_6));
            holder.rootLayout.setLayoutParams(rootLayoutParams);
        } else {

            FeedItem item = items.get(position);

            // The circular avatar is loaded from item.content through xUtils with the options
            // above.
            org.xutils.x.image().bind(holder.headView, item.content, imageOptions);

            holder.headView.setTag(position);
            holder.nameView.setText(item.nickName);
            holder.nameView.setTypeface(typeface);
            holder.contentView.setText(item.theme);
            holder.contentView.setTypeface(typeface);
            holder.themeView.setText(item.smallHead);
            holder.themeView.setTypeface(typeface);
            prefs = context.getSharedPreferences("userinfo", Activity.MODE_PRIVATE);

            // A state below 1, such as 0 or -1, shows the hesay label in mainColor, and 1 or above
            // shows shesay.
            if (item.state < 1) {
                holder.genderView.setTextColor(context.getResources().getColor(R.color.mainColor));
                holder.genderView.setText(R.string.hesay);
            } else {
                holder.genderView.setTextColor(context.getResources().getColor(R.color.item_like_count_color));
                holder.genderView.setText(R.string.shesay);
            }
            holder.genderView.setTypeface(typeface);

            String postTime = AccountUtils.formatTime(context, item.userId, item.createTime);
            holder.timeView.setText(postTime);

            // New listeners are created on every bind so that a recycled row acts on the item it
            // now shows, not on the item it held before.
            holder.headView.setOnClickListener(new AuthorClickListener(this, item));
            holder.workLayout.setOnClickListener(new WorkClickListener(this, item));
        }
        return convertView;
    }

    /**
     * Posts a multipart request whose single param field holds JSON with method work, the saved
     * token (empty when none) and the id; for workId 42 the id part is {"$numberLong":"42"}. The
     * call returns at once, WorkResponseCallback handles the reply, and the connect timeout is 20
     * seconds.
     */
    void loadWork(long workId) {
        // the id is sent as an extended-JSON long
        Map<String, Object> mapId = new HashMap<String, Object>();
        mapId.put("$numberLong", "" + workId);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("method", "work");
        map.put("token", prefs.getString(UserPreferences.KEY_TOKEN, ""));
        map.put("id", mapId);
        String param = JSON.toJSONString(map);
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams("https://dev.example/said");
        params.addHeader("Tashuo-ver", "1.5.0");
        params.addHeader("Tashuo-build", "150");
        params.addBodyParameter("param", param);
        params.setMultipart(true);
        params.setConnectTimeout(20000);
        org.xutils.x.http().post(params, new WorkResponseCallback(this));
    }

    private int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
