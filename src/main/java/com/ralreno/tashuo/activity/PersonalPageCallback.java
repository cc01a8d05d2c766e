/*
 * Turns a profile-page response into header views and a flat list of TopicItem rows for
 * PersonalPageActivity's adapter. The list mixes two kinds of row. A state 1 row carries only a
 * publishTime and opens a day, and a state 2 row carries a full post. Both branches walk "data" in
 * order with the same grouping loop, which compares each post only with the current day, so posts
 * must arrive sorted by publishTime or a day's header repeats. onFinished ends the refresh
 * layout's states for every outcome.
 */
package com.ralreno.tashuo.activity;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.tashuo.R;
import com.ralreno.tashuo.data.ApiRequest;
import com.ralreno.tashuo.data.TopicItem;
import com.ralreno.tashuo.data.UserPreferences;
import com.ralreno.tashuo.utils.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Fills PersonalPageActivity's list from a response. When loadMore is true it only appends posts;
 * otherwise it first fills the profile header from "user", then appends posts. loadMore is
 * unboxed, so it must not be null.
 */
class PersonalPageCallback implements Callback.CommonCallback<String> {

    final PersonalPageActivity activity;
    final Boolean loadMore;

    PersonalPageCallback(PersonalPageActivity activity, Boolean loadMore) {
        this.activity = activity;
        this.loadMore = loadMore;
    }

    @Override
    public void onSuccess(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        ApiRequest processInfo = new ApiRequest();
        processInfo.param = jsonObject.getString("method");
        processInfo.type = jsonObject.getIntValue("result");
        processInfo.token = jsonObject.getString("remark");
        // The envelope timestamp is kept only on a full load, as activity.serverTime.
        processInfo.timestamp = jsonObject.getLong("timestamp");

        // Any other result leaves the views and the list untouched; there is no login redirect
        // here.
        if (processInfo.type == 0) {

            // Posts-only branch. An empty page (no older posts) leaves the list as it is.
            if (loadMore) {
                JSONArray arrays = jsonObject.getJSONArray("data");
                if (arrays.size() == 0) {
                    return;
                }
                // Load-more also sets the non-empty list background, the same image a full load
                // uses when posts exist.
                activity.listBg.setImageResource(R.drawable.personal_page_bg);
                // The first post's date seeds the current day and gets its header row before the
                // loop, so the first loop pass always matches and adds a post row.
                long timestamp = arrays.getJSONObject(0).getLong("publishTime");
                // "MM:dd" keeps only month and day, formatted in the default time zone, so the
                // grouping key holds no year.
                SimpleDateFormat s = new SimpleDateFormat("MM:dd");
                String date = s.format(new Date(timestamp));
                TopicItem subTopicItem = new TopicItem();
                subTopicItem.state = 1;
                subTopicItem.publishTime = timestamp;
                activity.items.add(subTopicItem);

                for (int i = 0; i < arrays.size(); i++) {
                    JSONObject object = arrays.getJSONObject(i);
                    TopicItem topicItem = new TopicItem();
                    long topicDate = object.getLong("publishTime");
                    String date1 = s.format(new Date(topicDate));

                    if (date.equals(date1)) {
                        topicItem.state = 2;
                        topicItem.id = object.getLong("id");
                        topicItem.theme = object.getString("theme");
                        topicItem.smallHead = activity.avatarUrl;
                        topicItem.content = object.getString("content");
                        topicItem.url = object.getString("url");
                        topicItem.topic = object.getString("topic");
                        topicItem.image = object.getString("image");
                        topicItem.popularity = object.getIntValue("popularity");
                        topicItem.comments = object.getIntValue("comments");
                        topicItem.createTime = object.getLong("createTime");
                        topicItem.publishTime = object.getLong("publishTime");
                        topicItem.isPlay = false;
                    } else {
                        // a new day starts: insert a date header and process this entry again
                        topicItem.state = 1;
                        topicItem.publishTime = topicDate;
                        date = date1;
                        // Example: posts on 03:05, 03:05, 03:04 give header 03:05, post, post,
                        // then at i = 2 a header 03:04 with i stepped back to 1. The next pass
                        // sees i = 2 again and adds the post. Each entry is reprocessed at most
                        // once, since date now equals its own date.
                        i--;
                    }
                    // Header and post rows are added on separate passes, so one entry can add two
                    // rows.
                    activity.items.add(topicItem);
                }


            }
            else {

                // The profile fields are filled before the posts because each post row copies
                // activity.avatarUrl into smallHead.
                JSONObject user = jsonObject.getJSONObject("user");
                activity.avatarUrl = user.getString(UserPreferences.KEY_SMALL_HEAD);
                activity.nickName = user.getString(UserPreferences.KEY_NICK_NAME);
                activity.sign = user.getString(UserPreferences.KEY_SIGN);
                // Concatenating with "" turns a missing location into the text "null", which the
                // check below treats like an empty string.
                activity.location = "" + user.getString(UserPreferences.KEY_LOCATED);
                activity.gender = user.getIntValue(UserPreferences.KEY_GENDER);
                activity.interestState = user.getIntValue(UserPreferences.KEY_INTERESTED);
                activity.focused = user.getIntValue(UserPreferences.KEY_FOCUSED);
                activity.serverTime = processInfo.timestamp;

                // The same avatar URL feeds the head image here, bgImage through ImageUtils with
                // default options, and every post row's smallHead.
                x.image().bind(activity.headImage, activity.avatarUrl, activity.headOptions);
                activity.usernameText.setText(activity.nickName);
                activity.pageTitle.setText(activity.nickName);
                // When the location is hidden, both views are set INVISIBLE, so they keep their
                // layout space.
                if (!("null".equals(activity.location) || "".equals(activity.location))) {
                    activity.locateText.setText(activity.location);
                } else {
                    activity.locateIcon.setVisibility(View.INVISIBLE);
                    activity.locateText.setVisibility(View.INVISIBLE);
                }
                activity.signText.setText(activity.sign);
                // interestState 1 takes precedence over focused. focused only chooses the text
                // when interestState is not 1.
                if (activity.interestState == 1) {
                    activity.interestText.setTextColor(activity.getResources().getColor(R.color.mainColor));
                    activity.interestText.setText(activity.getString(R.string.need_interest));
                } else {
                    // Every interestState other than 1 uses white text, and focused 0 versus
                    // non-zero chooses the label.
                    activity.interestText.setTextColor(activity.getResources().getColor(R.color.white_color));
                    if (activity.focused == 0) {
                        activity.interestText.setText(activity.getString(R.string.interest_together));
                    } else {
                        activity.interestText.setText(activity.getString(R.string.have_interest));
                    }
                }
                org.xutils.image.ImageOptions imageOptions = new org.xutils.image.ImageOptions.Builder()
                        .build();
                ImageUtils.loadImage(activity.avatarUrl, imageOptions, activity.bgImage);
                // gender below 1, including 0 and negatives, shows the male icon; 1 and above show
                // the female icon.
                if (activity.gender < 1) {
                    activity.sexIcon.setImageResource(R.drawable.male);
                } else {
                    activity.sexIcon.setImageResource(R.drawable.female);
                }

                JSONArray arrays = jsonObject.getJSONArray("data");
                // emptyText is made visible only here; this callback never hides it again.
                if (arrays.size() == 0) {
                    activity.listBg.setImageResource(R.drawable.personal_page_bg1);
                    activity.emptyText.setVisibility(View.VISIBLE);
                    return;
                } else {
                    activity.listBg.setImageResource(R.drawable.personal_page_bg);
                    // Same grouping as the load-more branch. Rows are appended to whatever
                    // activity.items already holds, so clearing it before a full reload is left to
                    // the code that sends the request.
                    long timestamp = arrays.getJSONObject(0).getLong("publishTime");
                    SimpleDateFormat s = new SimpleDateFormat("MM:dd");
                    String date = s.format(new Date(timestamp));
                    TopicItem subTopicItem = new TopicItem();
                    subTopicItem.state = 1;
                    subTopicItem.publishTime = timestamp;
                    activity.items.add(subTopicItem);

                    for (int i = 0; i < arrays.size(); i++) {
                        JSONObject object = arrays.getJSONObject(i);
                        TopicItem topicItem = new TopicItem();
                        long topicDate = object.getLong("publishTime");
                        String date1 = s.format(new Date(topicDate));

                        if (date.equals(date1)) {
                            topicItem.state = 2;
                            topicItem.id = object.getLong("id");
                            topicItem.theme = object.getString("theme");
                            topicItem.smallHead = activity.avatarUrl;
                            topicItem.content = object.getString("content");
                            topicItem.url = object.getString("url");
                            topicItem.topic = object.getString("topic");
                            topicItem.image = object.getString("image");
                            topicItem.popularity = object.getIntValue("popularity");
                            topicItem.comments = object.getIntValue("comments");
                            topicItem.createTime = object.getLong("createTime");
                            topicItem.publishTime = object.getLong("publishTime");
                            topicItem.isPlay = false;
                        } else {
                            // a new day starts: insert a date header and process this entry again
                            topicItem.state = 1;
                            topicItem.publishTime = topicDate;
                            date = date1;
                            // Same step-back as above: the entry that opened a new day is read
                            // again as a post on the next pass.
                            i--;
                        }
                        activity.items.add(topicItem);
                    }
                }
            }
            // Reached only for result 0 and only when at least one post came.
            activity.refreshAdapter();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
        // xUtils calls this after onSuccess, onError or onCancelled, so the layout stops
        // refreshing even when onSuccess returned early or never ran.
        activity.refreshLayout.finishLoadMore(true);
        activity.refreshLayout.finishRefresh(true);
    }
}
