// The stand-in server's profile and settings methods (not part of the app), written for this project.
package com.ralreno.tashuo.server;

import com.alibaba.fastjson.JSONObject;

/**
 * /my modifyinfo (own profile; a head or small head sent empty stays as it was), /user bind (a phone
 * with its SMS code and a password for an account without a phone, as a third-party sign-in makes)
 * and /option feedback. The password change (/option resetPasswd) is answered by Accounts.
 */
class Profile implements AppServer.Area {
    private final AppServer server;

    Profile(AppServer server) {
        this.server = server;
    }

    @Override
    public JSONObject answer(String request, Long me, JSONObject p) {
        switch (request) {
            case "/my modifyinfo": return modifyInfo(me, p);
            case "/user bind": return bind(me, p);
            case "/option feedback": return feedback(me, p);
            default: return null;
        }
    }

    JSONObject modifyInfo(Long me, JSONObject p) {
        if (me == null) return AppServer.reply("modifyinfo", AppServer.BAD_TOKEN, "请先登录");
        String nickName = p.getString("nickName");
        if (nickName == null || nickName.isEmpty()) return AppServer.reply("modifyinfo", AppServer.FAIL, "昵称不能为空");
        JSONObject u = server.users.get(me);
        u.put("nickName", nickName);
        u.put("sign", p.getString("sign") == null ? "" : p.getString("sign"));
        u.put("gender", p.getIntValue("gender"));
        u.put("located", p.getString("located") == null ? "" : p.getString("located"));
        for (String k : new String[]{"head", "smallHead"}) {
            if (p.getString(k) != null && !p.getString(k).isEmpty()) u.put(k, p.getString(k));
        }
        return AppServer.reply("modifyinfo", AppServer.OK, "资料已保存").fluentPut("user", server.profile(me));
    }

    JSONObject bind(Long me, JSONObject p) {
        if (me == null) return AppServer.reply("bind", AppServer.BAD_TOKEN, "请先登录");
        JSONObject u = server.users.get(me);
        String phone = p.getString("phone"), password = p.getString("password");
        if (u.getString("phone") != null && !u.getString("phone").isEmpty()) return AppServer.reply("bind", AppServer.FAIL, "已绑定手机号");
        if (phone == null || phone.isEmpty() || password == null || password.isEmpty()) {
            return AppServer.reply("bind", AppServer.FAIL, "请输入手机号和密码");
        }
        if (server.userByPhone(phone) != null) return AppServer.reply("bind", AppServer.FAIL, "该手机号已注册");
        String wrong = server.checkCode(p, phone);
        if (wrong != null) return AppServer.reply("bind", AppServer.FAIL, wrong);
        u.put("phone", phone);
        u.put("password", password);
        return AppServer.reply("bind", AppServer.OK, "绑定成功");
    }

    JSONObject feedback(Long me, JSONObject p) {
        if (me == null) return AppServer.reply("feedback", AppServer.BAD_TOKEN, "请先登录");
        String advice = p.getString("advice");
        if (advice == null || advice.isEmpty()) return AppServer.reply("feedback", AppServer.FAIL, "请填写您的意见");
        server.feedback.add(new JSONObject().fluentPut("userId", me).fluentPut("advice", advice)
                .fluentPut("contact", p.getString("contact")).fluentPut("createTime", server.now()));
        return AppServer.reply("feedback", AppServer.OK, "感谢您的反馈，我们已收到");
    }
}
