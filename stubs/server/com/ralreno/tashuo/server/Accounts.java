// Part of the stand-in for the app's server (not part of the app), written for this project.
package com.ralreno.tashuo.server;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import static com.ralreno.tashuo.server.AppServer.BAD_TOKEN;
import static com.ralreno.tashuo.server.AppServer.FAIL;
import static com.ralreno.tashuo.server.AppServer.OK;
import static com.ralreno.tashuo.server.AppServer.reply;

/** Accounts beside phone login and register: a forgotten password, a password change, third-party sign-in. */
class Accounts implements AppServer.Area {
    private final AppServer server;
    /** A third-party platform's user id (uid) -> the user it signed in. */
    private final Map<String, Long> platformUsers = new HashMap<>();

    Accounts(AppServer server) {
        this.server = server;
    }

    @Override
    public JSONObject answer(String request, Long me, JSONObject p) {
        switch (request) {
            case "/user forgotPasswd": return forgotPasswd(p);
            case "/option resetPasswd": return resetPasswd(me, p);
            case "/user oAuth2": return oAuth2(p);
            default: return null;
        }
    }

    /** A new password set with a code sent to the phone; logs the user in like register does. */
    JSONObject forgotPasswd(JSONObject p) {
        String phone = p.getString("phone"), password = p.getString("password");
        JSONObject u = server.userByPhone(phone);
        if (u == null) return reply("forgotPasswd", FAIL, "该手机号未注册");
        if (password == null || password.isEmpty()) return reply("forgotPasswd", FAIL, "请输入新密码");
        String wrong = server.checkCode(p, phone);
        if (wrong != null) return reply("forgotPasswd", FAIL, wrong);
        long id = u.getLongValue("userId");
        u.put("password", password);
        u.put("client", p.get("client"));
        u.put("lastLoginTime", server.now());
        return reply("forgotPasswd", OK, "密码已重置").fluentPut("token", server.newToken(id)).fluentPut("userId", id);
    }

    /** The signed-in user's password change: the old one must match. */
    JSONObject resetPasswd(Long me, JSONObject p) {
        if (me == null) return reply("resetPasswd", BAD_TOKEN, "请先登录");
        JSONObject u = server.users.get(me);
        if (!p.getString("oldPasswd").equals(u.getString("password"))) return reply("resetPasswd", FAIL, "原密码错误");
        u.put("password", p.getString("newPasswd"));
        return reply("resetPasswd", OK, "密码修改成功");
    }

    /** Sign-in with a platform's user id: the user it signed in before, or a new one with the name and picture sent. */
    JSONObject oAuth2(JSONObject p) {
        String uid = p.getString("uid");
        if (uid == null || uid.isEmpty()) return reply("oAuth2", FAIL, "授权失败");
        Long id = platformUsers.get(uid);
        long now = server.now();
        if (id == null) {
            id = server.nextId();
            server.users.put(id, new JSONObject().fluentPut("userId", id).fluentPut("nickName", p.getString("name"))
                    .fluentPut("gender", 0).fluentPut("state", 0).fluentPut("sign", "").fluentPut("located", "")
                    .fluentPut("head", "").fluentPut("smallHead", p.getString("smallHead")).fluentPut("createTime", now));
            platformUsers.put(uid, id);
        }
        JSONObject u = server.users.get(id);
        u.put("client", p.get("client"));
        u.put("lastLoginTime", now);
        return reply("oAuth2", OK, "登录成功").fluentPut("token", server.newToken(id)).fluentPut("user", server.profile(id));
    }
}
