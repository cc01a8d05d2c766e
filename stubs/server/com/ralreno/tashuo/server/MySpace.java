// Part of the stand-in for the app's server (not part of the app): the logged-in user's space.
package com.ralreno.tashuo.server;

import static com.ralreno.tashuo.server.AppServer.FAIL;
import static com.ralreno.tashuo.server.AppServer.OK;
import static com.ralreno.tashuo.server.AppServer.idOf;
import static com.ralreno.tashuo.server.AppServer.reply;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * My space: own works (state 1 published, 0 drafts), collected works ("follow"), editing and
 * publishing a draft (modifywork), comments to me (comments4me), likes on my works (action) and
 * the system notices (systeminfo).
 */
class MySpace implements AppServer.Area {
    private final AppServer server;

    MySpace(AppServer server) {
        this.server = server;
    }

    @Override
    public JSONObject answer(String request, Long me, JSONObject p) {
        switch (request) {
            case "/my works": return me == null ? guest("works") : works(me, p);
            case "/my follow": return me == null ? guest("follow") : collected(me, p);
            case "/said modifywork": return me == null ? guest("modifywork") : modifyWork(me, p);
            case "/my comments4me": return me == null ? guest("comments4me") : commentsToMe(me, p);
            case "/my action": return me == null ? guest("action") : likesToMe(me, p);
            case "/my systeminfo": return reply("systeminfo", OK, "").fluentPut("data", server.page(server.notices, "createTime", p));
            default: return null;
        }
    }

    /** A guest has no space: a refusal the lists show nothing for (no 116, so guests are not sent to log in). */
    static JSONObject guest(String method) {
        return reply(method, FAIL, "请先登录");
    }

    /** Own works of one state; the app pages published works by timestamp and drafts by createTime. */
    JSONObject works(long me, JSONObject p) {
        int state = p.getIntValue("state");
        List<JSONObject> mine = server.works.values().stream()
                .filter(w -> w.getLongValue("userId") == me && w.getIntValue("state") == state).collect(Collectors.toList());
        return server.list("works", me, mine, state == 1 ? "timestamp" : "createTime", p);
    }

    /** The published works I collected; the app pages them by the works' createTime. */
    JSONObject collected(long me, JSONObject p) {
        List<JSONObject> found = server.works.values().stream().filter(w -> w.getIntValue("state") == 1
                && server.collects.getOrDefault(w.getLong("id"), Map.of()).containsKey(me)).collect(Collectors.toList());
        return server.list("follow", me, found, "createTime", p);
    }

    /** Edits an own work; state 1 publishes a draft (it then counts as new), 0 keeps it a draft. */
    JSONObject modifyWork(long me, JSONObject p) {
        JSONObject w = server.works.get(idOf(p.get("id")));
        if (w == null || w.getIntValue("state") == 3) return reply("modifywork", FAIL, "作品不存在");
        if (w.getLongValue("userId") != me) return reply("modifywork", FAIL, "只能修改自己的作品");
        for (String k : new String[]{"theme", "content", "image", "channel", "topic"}) {
            if (p.getString(k) != null) w.put(k, p.getString(k));
        }
        int state = p.getIntValue("state");
        if (state == 1 && w.getIntValue("state") != 1) {
            long now = server.now();
            w.put("publishTime", now);
            w.put("timestamp", now);
        }
        w.put("state", state);
        return reply("modifywork", OK, state == 1 ? "发布成功" : "已存入草稿");
    }

    /** Others' comments on my works and replies to me: the commenter, the work's theme, the text. */
    JSONObject commentsToMe(long me, JSONObject p) {
        List<JSONObject> found = new ArrayList<>();
        for (Map.Entry<Long, List<JSONObject>> e : server.comments.entrySet()) {
            JSONObject w = server.works.get(e.getKey());
            if (w == null || w.getIntValue("state") == 3) continue;
            for (JSONObject c : e.getValue()) {
                if (c.getLongValue("userId") == me || (w.getLongValue("userId") != me && idOf(c.get("to")) != me)) continue;
                JSONObject by = server.users.get(c.getLong("userId"));
                found.add(new JSONObject().fluentPut("id", c.getLongValue("id")).fluentPut("userId", c.getLongValue("userId"))
                        .fluentPut("gender", by.getIntValue("gender")).fluentPut("owner.gender", by.getIntValue("gender"))
                        .fluentPut("nickName", by.getString("nickName")).fluentPut("smallHead", by.getString("smallHead"))
                        .fluentPut("theme", w.getString("theme")).fluentPut("content", c.getString("content"))
                        .fluentPut("workId", e.getKey()).fluentPut("createTime", c.getLongValue("createTime"))
                        .fluentPut("timestamp", c.getLongValue("createTime")));
            }
        }
        return reply("comments4me", OK, "").fluentPut("data", server.page(found, "timestamp", p));
    }

    /** Others' likes on my works, newest first: who (name, picture) liked which work (theme) when. */
    JSONObject likesToMe(long me, JSONObject p) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject w : server.works.values()) {
            if (w.getLongValue("userId") != me || w.getIntValue("state") == 3) continue;
            for (Map.Entry<Long, Long> like : server.likes.getOrDefault(w.getLong("id"), Map.of()).entrySet()) {
                if (like.getKey() == me) continue;
                JSONObject by = server.users.get(like.getKey());
                found.add(new JSONObject().fluentPut("eventId", 1).fluentPut("userId", like.getKey())
                        .fluentPut("nickName", by.getString("nickName")).fluentPut("smallHead", by.getString("smallHead"))
                        .fluentPut("workId", w.getLongValue("id")).fluentPut("theme", w.getString("theme"))
                        .fluentPut("content", w.getString("content")).fluentPut("timestamp", like.getValue()));
            }
        }
        return reply("action", OK, "").fluentPut("data", server.page(found, "timestamp", p));
    }
}
