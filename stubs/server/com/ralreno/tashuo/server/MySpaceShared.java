// Part of the stand-in for the app's server (not part of the app): the work requests that my
// space uses and the work detail also answers (delwork, work, like, collect, comment, delcomment).
package com.ralreno.tashuo.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Works, likes, collections and comments as my space uses them: delwork marks an own work deleted
 * (state 3); work gives one work with its play count (pv); like and collect add (mode 0) or
 * remove (mode 1); comment stores a comment on a work, or with mode 2 a reply "to" a user;
 * delcomment removes a comment its writer or the work's owner deletes.
 */
class MySpaceShared implements AppServer.Area {
    private final AppServer s;

    MySpaceShared(AppServer server) {
        s = server;
    }

    @Override
    public JSONObject answer(String request, Long me, JSONObject p) {
        switch (request) {
            case "/my delwork": case "/said work": case "/said like": case "/said collect": case "/said comment": case "/my delcomment":
                break;
            default:
                return null;
        }
        String method = p.getString("method");
        if (me == null) return AppServer.reply(method, AppServer.FAIL, "请先登录");
        JSONObject w = s.works.get(AppServer.idOf(p.containsKey("workId") ? p.get("workId") : p.get("id")));
        if (method.equals("delcomment")) return deleteComment(me, AppServer.idOf(p.get("id")));
        if (w == null) return AppServer.reply(method, AppServer.FAIL, "作品不存在");
        long id = w.getLongValue("id");
        switch (method) {
            case "work":
                return AppServer.reply(method, AppServer.OK, "").fluentPut("work", s.workView(w, me));
            case "delwork":
                if (w.getLongValue("userId") != me) return AppServer.reply(method, AppServer.FAIL, "只能删除自己的作品");
                w.put("state", 3);
                return AppServer.reply(method, AppServer.OK, "删除成功");
            case "like":
                boolean had = s.likes.computeIfAbsent(id, k -> new HashMap<>()).containsKey(me);
                if (p.getIntValue("mode") == 0 && !had) s.likes.get(id).put(me, s.now());
                if (p.getIntValue("mode") == 1 && had) s.likes.get(id).remove(me);
                w.put("popularity", s.likes.get(id).size());
                return AppServer.reply(method, AppServer.OK, "");
            case "collect":
                if (p.getIntValue("mode") == 0) s.collects.computeIfAbsent(me, k -> new HashSet<>()).add(id);
                else s.collects.computeIfAbsent(me, k -> new HashSet<>()).remove(id);
                return AppServer.reply(method, AppServer.OK, p.getIntValue("mode") == 0 ? "收藏成功" : "已取消收藏");
            default:
                long now = s.now();
                s.comments.computeIfAbsent(id, k -> new ArrayList<>()).add(new JSONObject().fluentPut("id", s.nextId())
                        .fluentPut("workId", id).fluentPut("userId", me).fluentPut("to", AppServer.idOf(p.get("to")))
                        .fluentPut("content", p.getString("content")).fluentPut("mode", p.getIntValue("mode"))
                        .fluentPut("createTime", now).fluentPut("timestamp", now));
                w.put("comments", s.comments.get(id).size());
                return AppServer.reply(method, AppServer.OK, "评论成功");
        }
    }

    JSONObject deleteComment(long me, long commentId) {
        for (List<JSONObject> list : s.comments.values()) {
            for (JSONObject c : list) {
                if (c.getLongValue("id") != commentId) continue;
                JSONObject w = s.works.get(c.getLongValue("workId"));
                if (c.getLongValue("userId") != me && w.getLongValue("userId") != me) {
                    return AppServer.reply("delcomment", AppServer.FAIL, "不能删除别人的评论");
                }
                list.remove(c);
                w.put("comments", list.size());
                return AppServer.reply("delcomment", AppServer.OK, "删除成功");
            }
        }
        return AppServer.reply("delcomment", AppServer.FAIL, "评论不存在");
    }
}
