// Part of the app's server stand-in (not part of the app), written for this project: a work's
// detail, likes and collections, deleting a work, reports, comments, follows and the lists of fans
// and followed users.
package com.ralreno.tashuo.server;

import static com.ralreno.tashuo.server.AppServer.BAD_TOKEN;
import static com.ralreno.tashuo.server.AppServer.FAIL;
import static com.ralreno.tashuo.server.AppServer.OK;
import static com.ralreno.tashuo.server.AppServer.idOf;
import static com.ralreno.tashuo.server.AppServer.reply;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Works: state 1 published, 3 deleted. like / collect: mode 0 adds, 1 removes. Comments: mode 1
 * on the work, mode 2 a reply "to" a user. interest: mode 0 follows the user, 1 stops following.
 * In the fans and following lists, interest 0 = I follow the user and fans 0 = the user follows
 * me (else 1), paged by when the follow began.
 */
class Social implements AppServer.Area {

    private final AppServer server;
    /** "follower>followed" -> when the follow began. */
    private final Map<String, Long> since = new HashMap<>();

    Social(AppServer server) {
        this.server = server;
    }

    @Override
    public JSONObject answer(String request, Long me, JSONObject p) {
        String method = p.getString("method");
        if (request.equals("/said work")) return work(me, p);
        if (me == null && request.matches("/said (like|collect|comment)|/my del(work|comment)|/option report"
                + "|/user interest|/home (fans|interest)")) {
            return reply(method, BAD_TOKEN, "请先登录");
        }
        switch (request) {
            case "/said like": return mark(server.likes, me, p, "已喜欢", "已取消喜欢");
            case "/said collect": return mark(server.collects, me, p, "收藏成功", "已取消收藏");
            case "/my delwork": return delwork(me, p);
            case "/option report": return report(me, p);
            case "/said comment": return comment(me, p);
            case "/my delcomment": return delcomment(me, p);
            case "/user interest": return interest(me, p);
            case "/home fans": return users(method, me, p, true);
            case "/home interest": return users(method, me, p, false);
            default: return null;
        }
    }

    /** A work as the viewer sees it; every look at it counts in its pv. */
    JSONObject work(Long me, JSONObject p) {
        JSONObject w = server.works.get(idOf(p.get("id")));
        if (w == null) return reply("work", FAIL, "作品不存在");
        w.put("pv", w.getIntValue("pv") + 1);
        return reply("work", OK, "").fluentPut("work", server.workView(w, me));
    }

    /** Adds (mode 0) or removes (1) the viewer's like or collection of a published work. */
    JSONObject mark(Map<Long, Map<Long, Long>> marks, Long me, JSONObject p, String added, String removed) {
        String method = p.getString("method");
        JSONObject w = server.works.get(idOf(p.get("workId")));
        if (w == null || w.getIntValue("state") != 1) return reply(method, FAIL, "该作品已被删除");
        Map<Long, Long> by = marks.computeIfAbsent(w.getLong("id"), k -> new LinkedHashMap<>());
        boolean add = p.getIntValue("mode") == 0;
        boolean changed = add ? by.putIfAbsent(me, server.now()) == null : by.remove(me) != null;
        if (changed && marks == server.likes) w.put("popularity", w.getIntValue("popularity") + (add ? 1 : -1));
        return reply(method, OK, add ? added : removed);
    }

    /** The owner deletes a work: it stays stored with state 3. */
    JSONObject delwork(Long me, JSONObject p) {
        JSONObject w = server.works.get(idOf(p.get("id")));
        if (w == null || w.getIntValue("state") == 3) return reply("delwork", FAIL, "作品不存在");
        if (w.getLongValue("userId") != me) return reply("delwork", FAIL, "只能删除自己的作品");
        w.put("state", 3);
        return reply("delwork", OK, "删除成功");
    }

    JSONObject report(Long me, JSONObject p) {
        JSONObject w = server.works.get(idOf(p.get("workId")));
        if (w == null) return reply("report", FAIL, "作品不存在");
        JSONArray reasons = new JSONArray();
        JSONArray sent = p.getJSONArray("reason");
        if (sent != null) sent.stream().filter(r -> r != null && !r.toString().isEmpty()).forEach(reasons::add);
        String remark = p.getString("remark") == null ? "" : p.getString("remark");
        if (reasons.isEmpty() && remark.isEmpty()) return reply("report", FAIL, "请选择或填写举报原因");
        server.reports.add(new JSONObject(new LinkedHashMap<>()).fluentPut("workId", w.getLong("id")).fluentPut("userId", me)
                .fluentPut("reason", reasons).fluentPut("remark", remark).fluentPut("createTime", server.now()));
        return reply("report", OK, "举报成功，我们会尽快处理");
    }

    /** A comment on a published work, or (mode 2) a reply to a user, with the names as they are now. */
    JSONObject comment(Long me, JSONObject p) {
        JSONObject w = server.works.get(idOf(p.get("workId")));
        if (w == null || w.getIntValue("state") != 1) return reply("comment", FAIL, "该作品已被删除");
        String content = p.getString("content");
        if (content == null || content.trim().isEmpty()) return reply("comment", FAIL, "请输入内容");
        long to = p.getIntValue("mode") == 2 ? idOf(p.get("to")) : 0;
        if (to != 0 && !server.users.containsKey(to)) return reply("comment", FAIL, "用户不存在");
        JSONObject u = server.users.get(me);
        long id = server.nextId(), now = server.now();
        server.comments.computeIfAbsent(w.getLong("id"), k -> new ArrayList<>()).add(new JSONObject(new LinkedHashMap<>())
                .fluentPut("id", id).fluentPut("workId", w.getLong("id")).fluentPut("userId", me)
                .fluentPut("nickName", u.getString("nickName")).fluentPut("smallHead", u.getString("smallHead"))
                .fluentPut("content", content).fluentPut("to", to)
                .fluentPut("toName", to == 0 ? "" : server.users.get(to).getString("nickName"))
                .fluentPut("createTime", now).fluentPut("timestamp", now));
        w.put("comments", w.getIntValue("comments") + 1);
        return reply("comment", OK, "评论成功").fluentPut("id", id);
    }

    /** The comment's author or the work's owner deletes a comment. */
    JSONObject delcomment(Long me, JSONObject p) {
        long id = idOf(p.get("id"));
        for (Map.Entry<Long, List<JSONObject>> e : server.comments.entrySet()) {
            for (JSONObject c : e.getValue()) {
                if (c.getLongValue("id") != id) continue;
                JSONObject w = server.works.get(e.getKey());
                if (c.getLongValue("userId") != me && w.getLongValue("userId") != me) {
                    return reply("delcomment", FAIL, "只能删除自己的评论");
                }
                e.getValue().remove(c);
                w.put("comments", w.getIntValue("comments") - 1);
                return reply("delcomment", OK, "删除成功");
            }
        }
        return reply("delcomment", FAIL, "评论不存在");
    }

    /** Follows (mode 0) or stops following (1) a user. */
    JSONObject interest(Long me, JSONObject p) {
        long id = idOf(p.get("userId"));
        if (!server.users.containsKey(id) || id == me) return reply("interest", FAIL, "用户不存在");
        Set<Long> mine = server.follows.computeIfAbsent(me, k -> new HashSet<>());
        if (p.getIntValue("mode") == 0) {
            if (!mine.add(id)) return reply("interest", FAIL, "已经关注了");
            since.put(me + ">" + id, server.now());
            return reply("interest", OK, "关注成功");
        }
        if (!mine.remove(id)) return reply("interest", FAIL, "尚未关注");
        since.remove(me + ">" + id);
        return reply("interest", OK, "已取消关注");
    }

    /** My fans, or the users I follow, newest follow first, one page. */
    JSONObject users(String method, Long me, JSONObject p, boolean fans) {
        Set<Long> mine = server.follows.getOrDefault(me, Set.of());
        List<JSONObject> found = new ArrayList<>();
        for (long id : server.users.keySet()) {
            boolean followsMe = server.follows.getOrDefault(id, Set.of()).contains(me);
            if (fans ? !followsMe : !mine.contains(id)) continue;
            JSONObject u = server.users.get(id);
            found.add(new JSONObject(new LinkedHashMap<>()).fluentPut("userId", id)
                    .fluentPut("nickName", u.getString("nickName")).fluentPut("sign", u.getString("sign"))
                    .fluentPut("smallHead", u.getString("smallHead")).fluentPut("gender", u.getIntValue("gender"))
                    .fluentPut("interest", mine.contains(id) ? 0 : 1).fluentPut("fans", followsMe ? 0 : 1)
                    .fluentPut("timestamp", since.getOrDefault(fans ? id + ">" + me : me + ">" + id, 0L)));
        }
        return reply(method, OK, "").fluentPut("data", server.page(found, "timestamp", p));
    }
}
