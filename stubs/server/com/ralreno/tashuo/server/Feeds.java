// Part of the stand-in for the app's server (not part of the app), written for this project.
package com.ralreno.tashuo.server;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The home feeds' methods beside AppServer's: like (mode 0 likes a work, 1 takes the like back;
 * popularity counts the likes) and work (one work as the viewer sees it; each request counts as a
 * view in pv).
 */
class Feeds implements AppServer.Area {
    private final AppServer server;

    Feeds(AppServer server) {
        this.server = server;
    }

    @Override
    public JSONObject answer(String request, Long me, JSONObject p) {
        switch (request) {
            case "/said like": return like(me, p);
            case "/said work": return work(me, p);
            default: return null;
        }
    }

    JSONObject like(Long me, JSONObject p) {
        if (me == null) return AppServer.reply("like", AppServer.BAD_TOKEN, "请先登录");
        long id = AppServer.idOf(p.get("workId"));
        JSONObject w = server.works.get(id);
        if (w == null) return AppServer.reply("like", AppServer.FAIL, "作品不存在");
        Map<Long, Long> likers = server.likes.computeIfAbsent(id, k -> new LinkedHashMap<>());
        boolean like = p.getIntValue("mode") == 0;
        if (like ? likers.putIfAbsent(me, server.now()) != null : likers.remove(me) == null) {
            return AppServer.reply("like", AppServer.FAIL, like ? "已经赞过了" : "还没有赞过");
        }
        w.put("popularity", likers.size());
        return AppServer.reply("like", AppServer.OK, like ? "点赞成功" : "已取消赞");
    }

    JSONObject work(Long me, JSONObject p) {
        JSONObject w = server.works.get(AppServer.idOf(p.get("id")));
        if (w == null) return AppServer.reply("work", AppServer.FAIL, "作品不存在");
        w.put("pv", w.getIntValue("pv") + 1);
        return AppServer.reply("work", AppServer.OK, "").fluentPut("work", server.workView(w, me));
    }
}
