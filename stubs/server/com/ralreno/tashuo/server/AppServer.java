// The stand-in for the app's server (not part of the app), written for this project.
// It holds everything in memory and answers the app's requests, which reach it through the JVM's
// proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=<port>; https.* likewise, through the
// Proxy's tunnel); only the path and the `method` in the form field `param` count.
package com.ralreno.tashuo.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.net.ssl.SSLContext;

/**
 * Paths: /user, /common, /home, /option, /my, /said take a POSTed form (urlencoded or multipart)
 * whose field `param` is a JSON object with `method`, `token` and the method's fields; /upload takes
 * a multipart `file` part; GET /files/... serves uploaded files back, GET UPDATE_PATH the newest
 * version's package. Every reply is JSON with
 * `method`, `result` (0 ok, 116 bad or expired token, 1 refused), `remark`, `timestamp` and a payload.
 */
public class AppServer {

    public static final int OK = 0, FAIL = 1, BAD_TOKEN = 116;
    /** Uploaded files are served back under this base (any host reaches this server). */
    public static final String FILE_BASE = "http://upload.service.example/files/";
    /** Where the app downloads the newest package from (any host). */
    static final String UPDATE_PATH = "/assets/apk/tashuo.apk";
    static final int PAGE = 10;
    static final long CODE_LIFE = 10 * 60 * 1000L;

    private HttpServer http;
    private Proxy proxy;
    final SecureRandom random = new SecureRandom();
    private long lastId = 10000, lastTime;

    final Map<Long, JSONObject> users = new LinkedHashMap<>();   // userId -> profile + password
    final Map<String, Long> tokens = new HashMap<>();            // token -> userId
    final Map<String, JSONObject> codes = new HashMap<>();       // verifyId -> phone, code, type, time
    final Map<String, String> lastCode = new HashMap<>();        // phone -> last SMS code
    /** The paths of the requests whose `param` (token, credentials) came over plain HTTP. */
    public final List<String> plainParams = Collections.synchronizedList(new ArrayList<>());
    final Map<Long, JSONObject> works = new LinkedHashMap<>();   // workId -> stored work
    final Map<Long, List<JSONObject>> comments = new HashMap<>(); // workId -> comments
    final Map<Long, Set<Long>> follows = new HashMap<>();        // userId -> ids they follow
    final Map<Long, Map<Long, Long>> likes = new HashMap<>();    // workId -> (userId -> when liked)
    final Map<Long, Map<Long, Long>> collects = new HashMap<>(); // workId -> (userId -> when collected)
    final List<JSONObject> reports = new ArrayList<>();
    final List<JSONObject> notices = new ArrayList<>();          // system notices: content, createTime
    final List<JSONObject> banners = new ArrayList<>();
    final List<JSONObject> versions = new ArrayList<>();
    final List<JSONObject> tracks = new ArrayList<>();           // background music: channel, name, url, duration
    final List<JSONObject> covers = new ArrayList<>();           // cover pictures of new works: topic, url
    final Map<String, byte[]> files = new HashMap<>();           // path under /files/ -> bytes
    final List<JSONObject> feedback = new ArrayList<>();         // userId, advice, contact, createTime

    /** One area of the server: answers its own "path method" requests, null for any other. */
    interface Area {
        JSONObject answer(String request, Long me, JSONObject p);
    }

    /** The areas beside the methods answered here; each area adds itself to this list. */
    final List<Area> areas = new ArrayList<>();

    public AppServer() {
        areas.add(new Accounts(this));
        areas.add(new Social(this));
        areas.add(new Studio(this));
        areas.add(new Profile(this));
        areas.add(new MySpace(this));
    }

    /** Starts listening on 127.0.0.1 (port 0 = a free one) and returns the port the proxy settings name. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        try {
            proxy = new Proxy(port, http.getAddress().getPort(), this);
        } catch (Exception e) {
            throw new IOException(e);
        }
        return proxy.port();
    }

    /** What a client needs to trust the certificate of the https answers. */
    public SSLContext tls() {
        return proxy.tls;
    }

    public void stop() {
        proxy.close();
        http.stop(0);
    }

    /** The last SMS code sent to the phone (no SMS is really sent), or null. */
    public synchronized String smsCode(String phone) {
        return lastCode.get(phone);
    }

    /** Runs one request as if it came over HTTP to the path, e.g. call("/user", {"method":"login",...}). */
    public synchronized JSONObject call(String path, JSONObject p) {
        String method = p.getString("method");
        String token = p.getString("token");
        Long me = token == null ? null : tokens.get(token);
        if (me == null && token != null && !token.isEmpty() && !token.equals("null")) {
            return reply(method, BAD_TOKEN, "登录已过期，请重新登录");
        }
        switch (path + " " + method) {
            case "/common smsCode": return sendCode(p);
            case "/user register": return register(p);
            case "/user login": return login(p);
            case "/user registerClient": return registerClient(me);
            case "/user profile": return profilePage(me, p);
            case "/home recommend": return list(method, me, published(), "timestamp", p);
            case "/home open": return open(me, p);
            case "/home topics": return topics(p);
            case "/home comments4work": return reply(method, OK, "").fluentPut("data", page(comments.getOrDefault(idOf(p.get("workId")), List.of()), "createTime", p));
            case "/option banners": return reply(method, OK, "").fluentPut("data", new JSONArray(new ArrayList<>(banners)));
            case "/option chkupdate": return chkupdate(p);
            case "/said publish": return publish(me, p);
            default:
                for (Area area : areas) {
                    JSONObject answer = area.answer(path + " " + method, me, p);
                    if (answer != null) return answer;
                }
                return reply(method, FAIL, "未知的请求");
        }
    }

    /** Registers a user through smsCode and register; the password as the app sends it (encoded). */
    public JSONObject register(String phone, String password) {
        JSONObject code = call("/common", new JSONObject().fluentPut("method", "smsCode").fluentPut("phone", phone).fluentPut("type", 0));
        return call("/user", new JSONObject().fluentPut("method", "register").fluentPut("phone", phone)
                .fluentPut("password", password).fluentPut("verifyId", code.getString("verifyId"))
                .fluentPut("verifyCode", smsCode(phone)).fluentPut("inviteCode", ""));
    }

    /** The feedback users sent, oldest first. */
    public synchronized List<JSONObject> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The reports received: workId, userId, reason (array), remark, createTime. */
    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    /** Stores a file and returns the URL it is served back at. */
    public synchronized String putFile(String name, byte[] data) {
        String path = nextId() + "/" + name.replaceAll("[^\\w.-]", "_");
        files.put(path, data);
        return FILE_BASE + path;
    }

    /** A banner of the home page carousel: picture URL, type, link opened on tap, topic. */
    public synchronized void addBanner(String url, int type, String link, String topic) {
        banners.add(new JSONObject().fluentPut("sort", (long) banners.size() + 1).fluentPut("url", url)
                .fluentPut("type", type).fluentPut("link", link).fluentPut("topic", topic));
    }

    /** A released app version that chkupdate offers to clients with a lower build. */
    public synchronized void addVersion(int build, String version, String note) {
        addVersion(build, version, note, null);
    }

    /** The same with its package (a URL putFile returned), served at UPDATE_PATH while it is the newest. */
    public synchronized void addVersion(int build, String version, String note, String url) {
        versions.add(new JSONObject().fluentPut("build", build).fluentPut("version", version).fluentPut("note", note)
                .fluentPut("url", url));
    }

    /** Changes fields of a user's profile (nickName, gender, sign, located, head, smallHead). */
    public synchronized void setProfile(long userId, JSONObject fields) {
        users.get(userId).putAll(fields);
    }

    /** The app looks a downloaded track up by the path after this host, so tracks are listed under it. */
    private static final String MUSIC_BASE = "http://www.voiceapp.example/files/";

    /** A background-music track of a channel: its file (a URL from putFile), name and length in seconds. */
    public synchronized void addTrack(String channel, String name, String fileUrl, int duration) {
        tracks.add(new JSONObject().fluentPut("channel", channel).fluentPut("name", name)
                .fluentPut("url", fileUrl.replace(FILE_BASE, MUSIC_BASE)).fluentPut("duration", duration).fluentPut("timestamp", now()));
    }

    /** A cover picture (a URL from putFile) that "switching" offers new works of the topic ("" = none). */
    public synchronized void addCover(String topic, String url) {
        covers.add(new JSONObject().fluentPut("topic", topic).fluentPut("url", url));
    }

    /** A system notice, shown to every user. */
    public synchronized void addNotice(String content) {
        notices.add(new JSONObject().fluentPut("content", content).fluentPut("createTime", now()));
    }

    // ---- methods ----

    JSONObject sendCode(JSONObject p) {
        String phone = p.getString("phone");
        int type = p.getIntValue("type");   // 0 register / bind, 1 reset password
        if (phone == null || phone.isEmpty()) return reply("smsCode", FAIL, "请输入手机号");
        boolean known = userByPhone(phone) != null;
        if (type == 0 && known) return reply("smsCode", FAIL, "该手机号已注册");
        if (type == 1 && !known) return reply("smsCode", FAIL, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        String verifyId = UUID.randomUUID().toString().replace("-", "");
        codes.put(verifyId, new JSONObject().fluentPut("phone", phone).fluentPut("code", code)
                .fluentPut("type", type).fluentPut("time", System.currentTimeMillis()));
        lastCode.put(phone, code);
        return reply("smsCode", OK, "验证码已发送").fluentPut("verifyId", verifyId);
    }

    /** Checks and uses up a code sent to the phone; null when it is right, else the message. */
    String checkCode(JSONObject p, String phone) {
        JSONObject c = codes.get(p.getString("verifyId"));
        if (c == null || !c.getString("phone").equals(phone) || !c.getString("code").equals(p.getString("verifyCode"))
                || System.currentTimeMillis() - c.getLongValue("time") > CODE_LIFE) {
            return "验证码错误";
        }
        codes.remove(p.getString("verifyId"));
        return null;
    }

    JSONObject register(JSONObject p) {
        String phone = p.getString("phone"), password = p.getString("password");
        if (phone == null || phone.isEmpty() || password == null || password.isEmpty()) {
            return reply("register", FAIL, "请输入手机号和密码");
        }
        if (userByPhone(phone) != null) return reply("register", FAIL, "该手机号已注册");
        String wrong = checkCode(p, phone);
        if (wrong != null) return reply("register", FAIL, wrong);
        long id = nextId(), now = now();
        users.put(id, new JSONObject().fluentPut("userId", id).fluentPut("phone", phone).fluentPut("password", password)
                .fluentPut("nickName", phone).fluentPut("gender", 0).fluentPut("state", 0).fluentPut("sign", "")
                .fluentPut("located", "").fluentPut("head", "").fluentPut("smallHead", "")
                .fluentPut("inviteCode", p.getString("inviteCode")).fluentPut("client", p.get("client"))
                .fluentPut("createTime", now).fluentPut("lastLoginTime", now));
        return reply("register", OK, "注册成功").fluentPut("token", newToken(id)).fluentPut("userId", id);
    }

    JSONObject login(JSONObject p) {
        JSONObject u = userByPhone(p.getString("phone"));
        if (u == null || !u.getString("password").equals(p.getString("password"))) {
            return reply("login", FAIL, "手机号或密码错误");
        }
        long id = u.getLongValue("userId");
        u.put("client", p.get("client"));
        u.put("lastLoginTime", now());
        return reply("login", OK, "登录成功").fluentPut("token", newToken(id)).fluentPut("user", profile(id));
    }

    /** The start's automatic login with the saved token: the same token and the profile. */
    JSONObject registerClient(Long me) {
        if (me == null) return reply("registerClient", BAD_TOKEN, "登录已过期，请重新登录");
        users.get(me).put("lastLoginTime", now());
        String token = tokens.entrySet().stream().filter(e -> e.getValue().equals(me)).findFirst().get().getKey();
        return reply("registerClient", OK, "").fluentPut("token", token).fluentPut("user", profile(me));
    }

    /** A user's page: profile with interested / focused (0 = I follow them / they follow me, else 1), their works. */
    JSONObject profilePage(Long me, JSONObject p) {
        long id = idOf(p.get("userId"));
        if (!users.containsKey(id)) return reply("profile", FAIL, "用户不存在");
        JSONObject user = profile(id);
        if (me == null || me != id) user.remove("phone");
        user.put("interested", me != null && follows.getOrDefault(me, Set.of()).contains(id) ? 0 : 1);
        user.put("focused", me != null && follows.getOrDefault(id, Set.of()).contains(me) ? 0 : 1);
        List<JSONObject> theirs = published().stream().filter(w -> w.getLongValue("userId") == id).collect(Collectors.toList());
        return list("profile", me, theirs, "publishTime", p).fluentPut("user", user);
    }

    /** The square: published works, all (interest -1) or of followed users (0), by channel or topic. */
    JSONObject open(Long me, JSONObject p) {
        boolean followed = p.getIntValue("interest") == 0 && p.containsKey("interest");
        if (followed && me == null) return reply("open", BAD_TOKEN, "请先登录");
        Set<Long> mine = me == null ? Set.of() : follows.getOrDefault(me, Set.of());
        String channel = p.getString("channel"), topic = p.getString("topic");
        List<JSONObject> found = published().stream()
                .filter(w -> !followed || mine.contains(w.getLong("userId")))
                .filter(w -> channel == null || channel.equals(w.getString("channel")))
                .filter(w -> topic == null || topic.equals(w.getString("topic")))
                .collect(Collectors.toList());
        return list("open", me, found, p.getString("sort") == null ? "timestamp" : p.getString("sort"), p);
    }

    /** Topics of published works, newest first, each with its latest publish time and work count. */
    JSONObject topics(JSONObject p) {
        Map<String, JSONObject> byName = new LinkedHashMap<>();
        for (JSONObject w : published()) {
            String t = w.getString("topic");
            if (t == null || t.isEmpty()) continue;
            JSONObject e = byName.computeIfAbsent(t, k -> new JSONObject().fluentPut("topic", k).fluentPut("count", 0));
            e.put("count", e.getIntValue("count") + 1);
            e.put("timestamp", Math.max(e.getLongValue("timestamp"), w.getLongValue("publishTime")));
        }
        return reply("topics", OK, "").fluentPut("data", page(new ArrayList<>(byName.values()), "timestamp", p));
    }

    JSONObject chkupdate(JSONObject p) {
        int build = p.getIntValue("build");
        JSONArray newer = new JSONArray();
        versions.stream().filter(v -> v.getIntValue("build") > build)
                .sorted(Comparator.comparingInt((JSONObject v) -> v.getIntValue("build")).reversed())
                .forEach(newer::add);
        return reply("chkupdate", OK, "").fluentPut("data", newer);
    }

    /** A new work: state 0 keeps it as a draft, 1 publishes it. */
    JSONObject publish(Long me, JSONObject p) {
        if (me == null) return reply("publish", BAD_TOKEN, "请先登录");
        long id = nextId(), now = now();
        int state = p.getIntValue("state");
        JSONObject w = new JSONObject().fluentPut("id", id).fluentPut("userId", me).fluentPut("state", state)
                .fluentPut("popularity", 0).fluentPut("comments", 0).fluentPut("pv", 0)
                .fluentPut("createTime", now).fluentPut("publishTime", state == 1 ? now : 0L).fluentPut("timestamp", now);
        for (String k : new String[]{"theme", "content", "url", "image", "channel", "topic"}) {
            w.put(k, p.getString(k) == null ? "" : p.getString(k));
        }
        w.put("duration", p.getIntValue("duration"));
        works.put(id, w);
        return reply("publish", OK, state == 1 ? "发布成功" : "已存入草稿").fluentPut("id", id);
    }

    // ---- helpers ----

    /** The path under /files/ of the newest version's package ("/files/" when it has none). */
    synchronized String newestPackage() {
        String url = versions.stream().max(Comparator.comparingInt((JSONObject v) -> v.getIntValue("build")))
                .map(v -> v.getString("url")).orElse(null);
        return "/files/" + (url == null ? "" : url.substring(FILE_BASE.length()));
    }

    List<JSONObject> published() {
        return works.values().stream().filter(w -> w.getIntValue("state") == 1).collect(Collectors.toList());
    }

    /** Works sorted newest first by key, those before the request's timestamp, one page, as the viewer sees them. */
    JSONObject list(String method, Long me, List<JSONObject> found, String key, JSONObject p) {
        JSONArray data = new JSONArray();
        for (Object w : page(found, key, p)) data.add(workView((JSONObject) w, me));
        return reply(method, OK, "").fluentPut("data", data);
    }

    JSONArray page(List<JSONObject> found, String key, JSONObject p) {
        long before = p.containsKey("timestamp") ? p.getLongValue("timestamp") : Long.MAX_VALUE;
        JSONArray out = new JSONArray();
        found.stream().filter(o -> o.getLongValue(key) < before)
                .sorted(Comparator.comparingLong((JSONObject o) -> o.getLongValue(key)).reversed())
                .limit(PAGE).forEach(out::add);
        return out;
    }

    /** A work with its owner's name, gender and picture; like / collect 0 = liked / collected by the viewer, else 1. */
    JSONObject workView(JSONObject w, Long me) {
        JSONObject owner = users.get(w.getLong("userId"));
        return new JSONObject(new LinkedHashMap<>(w)).fluentPut("nickName", owner.getString("nickName"))
                .fluentPut("gender", owner.getIntValue("gender")).fluentPut("smallHead", owner.getString("smallHead"))
                .fluentPut("like", me != null && likes.getOrDefault(w.getLong("id"), Map.of()).containsKey(me) ? 0 : 1)
                .fluentPut("collect", me != null && collects.getOrDefault(w.getLong("id"), Map.of()).containsKey(me) ? 0 : 1);
    }

    /** The profile the app stores: no password; interest = users followed, fans = followers. */
    JSONObject profile(long id) {
        JSONObject u = new JSONObject(new LinkedHashMap<>(users.get(id)));
        u.remove("password");
        u.remove("client");
        u.remove("inviteCode");
        u.put("interest", follows.getOrDefault(id, Set.of()).size());
        u.put("fans", follows.values().stream().filter(s -> s.contains(id)).count());
        return u;
    }

    /** An id as the app sends it: {"$numberLong": "12"}, or a plain number. */
    static long idOf(Object v) {
        return v instanceof JSONObject ? ((JSONObject) v).getLongValue("$numberLong") : v == null ? 0 : Long.parseLong(v.toString());
    }

    JSONObject userByPhone(String phone) {
        return users.values().stream().filter(u -> phone != null && phone.equals(u.getString("phone"))).findFirst().orElse(null);
    }

    /** A new session token for the user; the user's earlier token stops working. */
    String newToken(long id) {
        tokens.values().removeIf(v -> v == id);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id);
        return token;
    }

    long nextId() {
        return ++lastId;
    }

    /** Stored times never repeat, so paging by a time never skips or repeats an entry. */
    long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    static JSONObject reply(String method, int result, String remark) {
        return new JSONObject(new LinkedHashMap<>()).fluentPut("method", method).fluentPut("result", result)
                .fluentPut("remark", remark).fluentPut("timestamp", System.currentTimeMillis());
    }

    // ---- HTTP ----

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.equals(UPDATE_PATH)) {
                path = newestPackage();
            }
            if (path.startsWith("/files/")) {
                byte[] data;
                synchronized (this) {
                    data = files.get(path.substring("/files/".length()));
                }
                if (data == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = URLConnection.guessContentTypeFromName(path);
                    send(ex, 200, type == null ? "application/octet-stream" : type, data);
                }
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Part> form = parseForm(ex.getRequestHeaders().getFirst("Content-Type"), body);
            JSONObject reply;
            if (path.equals("/upload")) {
                Part file = form.get("file");
                reply = file == null || file.fileName == null ? reply("upload", FAIL, "没有文件")
                        : reply("upload", OK, "上传成功").fluentPut("url", putFile(file.fileName, file.data));
            } else {
                Part param = form.get("param");
                if (param != null && !(ex instanceof HttpsExchange)) plainParams.add(path);
                reply = param == null ? reply(null, FAIL, "缺少参数")
                        : call(path, JSON.parseObject(new String(param.data, StandardCharsets.UTF_8)));
            }
            send(ex, 200, "application/json;charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One form field: its value bytes, and the file name for a file part. */
    static final class Part {
        final String fileName;
        final byte[] data;

        Part(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    static Map<String, Part> parseForm(String contentType, byte[] body) {
        Map<String, Part> form = new HashMap<>();
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
            String boundary = contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int start = at + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd);
                if (headEnd < 0 || next < 0) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                String name = head.replaceAll("(?is).*\\bname=\"([^\"]*)\".*", "$1");
                String fileName = head.matches("(?is).*filename=\"[^\"]*\".*")
                        ? head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1") : null;
                byte[] data = new byte[next - headEnd - 4];
                System.arraycopy(body, headEnd + 4, data, 0, data.length);
                form.put(name, new Part(fileName, data));
                at = next + 2;
            }
        } else {
            for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        new Part(null, URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8)));
            }
        }
        return form;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
