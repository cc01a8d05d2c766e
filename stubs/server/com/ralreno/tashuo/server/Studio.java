// Part of the stand-in for the app's server (not part of the app), written for this project.
package com.ralreno.tashuo.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The recording studio: background music of a channel (/home background, paged by timestamp) and
 * the cover pictures of new works (/said switching, by topic). The upload of the take (/upload) and
 * the work itself (/said publish) are answered by AppServer.
 */
class Studio implements AppServer.Area {

    private final AppServer server;
    /** How many covers each user has been handed for a topic, so that each "change" gives the next one. */
    private final Map<String, Integer> coverTurn = new HashMap<>();

    Studio(AppServer server) {
        this.server = server;
    }

    @Override
    public JSONObject answer(String request, Long me, JSONObject p) {
        switch (request) {
            case "/home background": return background(p);
            case "/said switching": return switching(me, p);
            default: return null;
        }
    }

    /** The tracks of a channel, newest first, those before the request's timestamp, one page. */
    JSONObject background(JSONObject p) {
        String channel = p.getString("channel");
        List<JSONObject> found = server.tracks.stream().filter(t -> t.getString("channel").equals(channel))
                .collect(Collectors.toList());
        JSONArray data = new JSONArray();
        for (Object t : server.page(found, "timestamp", p)) {
            JSONObject track = (JSONObject) t;
            data.add(new JSONObject().fluentPut("name", track.getString("name")).fluentPut("url", track.getString("url"))
                    .fluentPut("duration", track.getIntValue("duration")).fluentPut("timestamp", track.getLongValue("timestamp")));
        }
        return AppServer.reply("background", AppServer.OK, "").fluentPut("data", data);
    }

    /** A cover picture for the topic ("" = no topic); each call gives the user the next one. */
    JSONObject switching(Long me, JSONObject p) {
        if (me == null) return AppServer.reply("switching", AppServer.BAD_TOKEN, "请先登录");
        String topic = p.getString("topic") == null ? "" : p.getString("topic");
        List<JSONObject> found = server.covers.stream().filter(c -> c.getString("topic").equals(topic))
                .collect(Collectors.toList());
        if (found.isEmpty()) return AppServer.reply("switching", AppServer.FAIL, "没有封面");
        int turn = coverTurn.merge(me + "/" + topic, 1, Integer::sum) - 1;
        return AppServer.reply("switching", AppServer.OK, "").fluentPut("image", found.get(turn % found.size()).getString("url"));
    }
}
