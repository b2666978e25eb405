// Stand-in for the app's backend (the vcash-api and camera-api servers), which can't be had here.
// It speaks the app's wire format: requests are {channel, check, data, sign} with data encrypted by
// the app's own AesCrypto, answers are {status, message, data} with data encrypted the same way.
// State lives in memory; the dramas, types, tiers, tasks and pages come from catalog.json next to this file.
// It also serves the h5 pages and /media/ (covers, episode files, the update apk).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvemex.supertheater.utils.AesCrypto;
import com.ralvemex.supertheater.utils.HashUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendStandIn {
    private static HttpServer server;
    private static String baseUrl;

    /**
     * Starts the stand-in once on 127.0.0.1, points both API clients at it, and the crash reporter
     * (which answers nothing here) too, so that no run reaches a host outside this machine.
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                BackendStandIn backend = new BackendStandIn();
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/vcash-api/", backend::handle);
                server.createContext("/camera-api/", backend::handle);
                server.createContext("/vcash-api/h5/", backend::page);
                server.createContext("/media/", backend::media);
                server.start();
                baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("vcash.api.url", baseUrl + "vcash-api/");
        System.setProperty("camera.api.url", baseUrl + "camera-api/");
        com.tencent.bugly.crashreport.CrashReport.setServerUrl(baseUrl + "crash-report/");
        return baseUrl;
    }

    static class User {
        long id;
        String token, device, mobile = "", openid = "", nickName, head = "";
        int coin, di, rewardCount, cashedPackets, songCount, signDay, chatSeq, chatOldest, autoNext;
        long lastSignDay = -1, adsDay = -1;
        boolean alipaySet, wechatSet, firstTaken;
        final Set<Integer> collects = new LinkedHashSet<>();
        final Map<Integer, Integer> seen = new LinkedHashMap<>();
        final Map<Integer, Long> seenTime = new HashMap<>();
        final Map<Integer, Integer> unlocked = new HashMap<>();
        final Map<Integer, Integer> taskDone = new HashMap<>();
        final Set<Integer> claimed = new HashSet<>();
        final Map<String, Integer> adsToday = new HashMap<>();
    }

    private final Gson gson = new Gson();
    private final JsonObject catalog;
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, User> byKey = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Double> ecpms = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>(), cashouts = new ArrayList<>(), tags = new ArrayList<>(), devices = new ArrayList<>();
    private final Random random = new Random();
    private final byte[] cover;
    private long nextId = 10001;

    private BackendStandIn() throws IOException {
        String path = System.getProperty("backend.catalog", "stubs/backend/catalog.json");
        catalog = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        cover = Files.readAllBytes(Paths.get(path).resolveSibling("cover.png"));
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/[^/]+/", "");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String token = exchange.getRequestHeaders().getFirst("token");
            JsonObject params = new JsonObject();
            if (!body.trim().isEmpty()) {
                JsonObject envelope = JsonParser.parseString(body).getAsJsonObject();
                String data = envelope.has("data") ? envelope.get("data").getAsString() : "";
                String plain = data.isEmpty() ? "" : AesCrypto.decrypt(data, AesCrypto.getKey());
                if (!plain.isEmpty()) params = JsonParser.parseString(plain).getAsJsonObject();
                String ts = new String(Base64.getMimeDecoder().decode(exchange.getRequestHeaders().getFirst("last-session")), StandardCharsets.UTF_8);
                String signed = (token == null ? "" : token) + ":" + envelope.get("channel").getAsString() + ":" + ts;
                if (!HashUtils.hash(signed).equals(envelope.get("sign").getAsString())
                        || !HashUtils.hash(signed + ":" + plain).equals(envelope.get("check").getAsString())) {
                    answer(exchange, fail(reply, 403, "签名错误"));
                    return;
                }
            }
            synchronized (this) {
                User user = token == null ? null : byToken.get(token);
                if (path.startsWith("api/") && user == null && !path.matches("api/user/(visitorlogin|mobilelogin|wechatlogin|sendMobileCode)")) {
                    fail(reply, 401, "登录已失效，请重新登录");
                } else {
                    reply.addProperty("status", 200);
                    reply.addProperty("message", "ok");
                    JsonElement data = route(path, params, user, reply);
                    reply.add("data", data == null ? null : new com.google.gson.JsonPrimitive(AesCrypto.encrypt(data.toString(), AesCrypto.getKey())));
                }
            }
        } catch (RuntimeException e) {
            fail(reply, 500, "服务异常: " + e);
        }
        answer(exchange, reply);
    }

    private static JsonObject fail(JsonObject reply, int status, String message) {
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        reply.add("data", null);
        return reply;
    }

    private void answer(HttpExchange exchange, JsonObject reply) throws IOException {
        send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** A plain page for h5/NAME, from the catalogue's pages. */
    private void page(HttpExchange exchange) throws IOException {
        JsonArray page = catalog.getAsJsonObject("pages").getAsJsonArray(exchange.getRequestURI().getPath().replaceFirst(".*/h5/", ""));
        if (page == null) {
            send(exchange, 404, "text/plain; charset=UTF-8", "404".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String title = page.get(0).getAsString();
        send(exchange, 200, "text/html; charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2><p>" + page.get(1).getAsString() + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** /media/ID/cover.png and tab.png (a placeholder image), /media/ID/N.mp4 (a stub episode file), /media/app-VERSION.apk. */
    private void media(HttpExchange exchange) throws IOException {
        String[] part = exchange.getRequestURI().getPath().replaceFirst("^/media/", "").split("/");
        String version = str(catalog.getAsJsonObject("latestVersion"), "version");
        JsonObject q = new JsonObject();
        q.addProperty("vedioId", part[0]);
        JsonObject d = part.length == 2 ? find(q) : null;
        int episode = part.length == 2 && part[1].matches("\\d+\\.mp4") ? Integer.parseInt(part[1].replace(".mp4", "")) : 0;
        if (part.length == 1 && part[0].equals("app-" + version + ".apk")) {
            ByteArrayOutputStream apk = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(apk)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(version.getBytes(StandardCharsets.UTF_8));
            }
            send(exchange, 200, "application/vnd.android.package-archive", apk.toByteArray());
        } else if (d != null && part[1].matches("(cover|tab)\\.png")) {
            send(exchange, 200, "image/png", cover);
        } else if (d != null && episode >= 1 && episode <= d.get("vedioTotal").getAsInt()) {
            // An MP4 file-type box, then a free box naming the drama and episode.
            byte[] tag = (d.get("vedioId").getAsInt() + "/" + episode).getBytes(StandardCharsets.UTF_8);
            send(exchange, 200, "video/mp4", ByteBuffer.allocate(32 + tag.length).putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII))
                    .putInt(0x200).put("isommp41".getBytes(StandardCharsets.US_ASCII)).putInt(8 + tag.length).put("free".getBytes(StandardCharsets.US_ASCII)).put(tag).array());
        } else {
            send(exchange, 404, "text/plain; charset=UTF-8", "404".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer's data for one endpoint (null for none); a refusal sets status and message. */
    private JsonElement route(String path, JsonObject p, User u, JsonObject reply) {
        switch (path) {
            case "api/user/visitorlogin":
                return userBean(login("device:" + str(p, "device"), str(p, "device")));
            case "api/user/sendMobileCode": {
                String code = String.format("%04d", random.nextInt(10000));
                smsCodes.put(str(p, "mobile"), code);
                System.out.println("[backend] SMS code for " + str(p, "mobile") + ": " + code);
                return null;
            }
            case "api/user/mobilelogin": {
                String mobile = str(p, "mobile");
                if (!str(p, "smsCode").equals(smsCodes.get(mobile))) return refuse(reply, 400, "验证码错误");
                smsCodes.remove(mobile);
                // A signed-in user binds the phone to its own account; without one the phone logs in.
                User user = u != null ? u : login("mobile:" + mobile, str(p, "device"));
                byKey.put("mobile:" + mobile, user);
                user.mobile = mobile;
                return userBean(user);
            }
            case "api/user/wechatlogin": {
                JsonObject wx = JsonParser.parseString(str(p, "wxInfo")).getAsJsonObject();
                String openid = str(wx, "openid");
                if (openid.isEmpty()) return refuse(reply, 400, "微信授权失败");
                User user = login("wx:" + openid, str(p, "device"));
                user.openid = openid;
                user.wechatSet = true;
                if (!str(wx, "nickname").isEmpty()) user.nickName = str(wx, "nickname");
                user.head = str(wx, "headimgurl");
                return userBean(user);
            }
            case "api/base/mostMsg":
                return userBean(u);
            case "api/user/feedback":
                if (str(p, "content").trim().isEmpty()) return refuse(reply, 400, "请填写反馈内容");
                p.addProperty("uid", u.id);
                feedback.add(p);
                return null;
            case "api/user/reportWeixinMsg":
                u.openid = str(p, "openid");
                u.wechatSet = true;
                return null;
            case "api/user/getAlipayAuthUrl": {
                JsonObject o = new JsonObject();
                o.addProperty("url", "alipays://platformapi/startapp?appId=auth&state=" + u.id);
                return o;
            }
            case "api/user/reportAlipayMsg":
                if (str(p, "authCode").isEmpty()) return refuse(reply, 400, "支付宝授权失败");
                u.alipaySet = true;
                return null;
            case "api/riskinfo/save":
                return risk(p);
            case "na/addTag":
            case "api/reward/refreshTaskCount":
                tags.add(p);
                return null;
            case "appNa/registerBefore":
                devices.add(p);
                return new JsonObject();
            case "appNa/checkUpgrade":
                return upgrade(str(p, "version"));
            case "api/vedio/types": {
                JsonObject o = new JsonObject();
                o.add("list", catalog.get("types"));
                return o;
            }
            case "api/vedio/topTabs":
                return list(u, "top");
            case "api/vedio/autoList": {
                JsonObject all = list(u, "all");
                JsonArray items = all.getAsJsonArray("list"), page = new JsonArray();
                for (int i = 0; i < Math.min(items.size(), catalog.get("autoListSize").getAsInt()); i++) {
                    page.add(items.get(u.autoNext++ % items.size()));
                }
                all.add("list", page);
                return all;
            }
            case "api/vedio/history":
                return list(u, "history");
            case "api/vedio/listByType": {
                JsonObject all = list(u, "type:" + num(p, "typeId"));
                JsonArray items = all.getAsJsonArray("list"), page = new JsonArray();
                int size = Math.max(1, num(p, "size")), from = (Math.max(1, num(p, "page")) - 1) * size;
                for (int i = from; i < Math.min(items.size(), from + size); i++) page.add(items.get(i));
                all.add("list", page);
                return all;
            }
            case "api/vedio/firstVedio": {
                JsonObject o = new JsonObject();
                o.addProperty("time", catalog.get("firstVideoSeconds").getAsInt());
                o.add("vedioMsg", u.seen.isEmpty() ? vedio(u, drama(0)) : null);
                return o;
            }
            case "api/vedio/getIndexList":
            case "api/vedio/getIndexLista":
                return index(u, find(p), reply);
            case "api/vedio/unlock": {
                JsonObject d = find(p);
                if (d == null) return refuse(reply, 404, "剧集不存在");
                int id = d.get("vedioId").getAsInt();
                u.unlocked.put(id, Math.min(d.get("vedioTotal").getAsInt(), unlockIndex(u, d) + d.get("adGiveVedioNum").getAsInt()));
                return index(u, d, reply);
            }
            case "api/vedio/reportIndex": {
                int id = num(p, "vedioId");
                if (find(p) != null) {
                    u.seen.remove(id);
                    u.seen.put(id, Math.max(1, num(p, "vedioIndex")));
                    u.seenTime.put(id, System.currentTimeMillis() / 1000);
                }
                return null;
            }
            case "api/vedio/collect":
                u.collects.add(num(p, "vedioId"));
                return null;
            case "api/vedio/cancelCollect":
                u.collects.remove(num(p, "vedioId"));
                return null;
            case "api/ad/reportAdIncome": {
                String ecpmId = "E" + (ecpms.size() + 1);
                ecpms.put(ecpmId, p.has("ecpm") ? p.get("ecpm").getAsDouble() : 0);
                JsonObject o = new JsonObject();
                o.addProperty("ecpmId", ecpmId);
                return o;
            }
            case "api/reward/reportAddCoinMsg":
                return reward(u, p);
            case "api/reward/rdUserHallList":
                return tasks(u);
            case "api/reward/rdSignMsg":
                return sign(u);
            case "api/reward/rdSongMsg": {
                JsonObject song = catalog.getAsJsonObject("song");
                int need = song.get("turnNeedCount").getAsInt();
                JsonObject o = new JsonObject();
                o.addProperty("completeCount", Math.min(u.songCount, need));
                o.addProperty("nextIsAd", u.songCount == need - 1);
                o.addProperty("openCash", true);
                o.addProperty("turnNeedCount", need);
                o.addProperty("unitId", song.get("unitId").getAsString());
                o.addProperty("cash", String.format(Locale.ROOT, "%.2f", song.get("cash").getAsDouble()));
                o.add("userMsg", userMsg(u));
                return o;
            }
            case "api/reward/rdVedioMsg": {
                JsonObject rv = catalog.getAsJsonObject("rewardVideo");
                JsonObject o = new JsonObject();
                o.addProperty("surplusCount", Math.max(0, rv.get("dailyCount").getAsInt() - u.rewardCount));
                o.addProperty("surplusSeconds", rv.get("seconds").getAsInt());
                o.add("userMsg", userMsg(u));
                return o;
            }
            case "api/reward/rdHongbaoRefresh":
                u.chatOldest = u.chatSeq;
                return chat(u, u.chatSeq, 5, false);
            case "api/reward/rdHongbaoMore":
                u.chatOldest -= 5;
                return chat(u, u.chatOldest, 5, false);
            case "api/reward/rdHongbaoTalk":
                return chat(u, ++u.chatSeq, 1, u.rewardCount > u.cashedPackets);
            case "api/reward/rdHongbaoClick": {
                JsonObject item = new JsonObject();
                boolean cash = u.rewardCount > u.cashedPackets;
                item.addProperty("isCash", cash);
                if (cash) {
                    u.cashedPackets++;
                    item.addProperty("cash", catalog.getAsJsonObject("rewards").get("hongbaoCash").getAsDouble());
                    item.addProperty("unitId", "hongbao_" + u.cashedPackets);
                }
                JsonObject o = new JsonObject();
                o.add("list", item);
                return o;
            }
            case "api/cash/cashPage/coin":
                return cashPage(u, "coin", u.coin);
            case "api/cash/cashPage/di":
                return cashPage(u, "di", u.di);
            case "api/cash/addCashoutReq":
                return cashOut(u, p, reply);
            default:
                return refuse(reply, 404, "接口不存在: " + path);
        }
    }

    private static JsonElement refuse(JsonObject reply, int status, String message) {
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? (int) Double.parseDouble(o.get(key).getAsString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private User login(String key, String device) {
        User user = byKey.get(key);
        if (user == null) {
            user = new User();
            user.id = nextId++;
            user.device = device;
            user.nickName = "用户" + user.id;
            byKey.put(key, user);
        }
        byToken.remove(user.token);
        user.token = HashUtils.hash(key + ":" + System.nanoTime());
        byToken.put(user.token, user);
        return user;
    }

    private JsonObject userMsg(User u) {
        JsonObject m = new JsonObject();
        m.addProperty("activiteFlag", u.mobile.isEmpty() && !u.wechatSet ? 0 : 1);
        m.addProperty("alipaySet", u.alipaySet);
        m.addProperty("coin", u.coin);
        m.addProperty("diamonds", u.di);
        m.addProperty("head", u.head);
        m.addProperty("idcode", Long.toString(u.id, 36).toUpperCase());
        m.addProperty("mobile", u.mobile);
        m.addProperty("nickName", u.nickName);
        m.addProperty("openid", u.openid);
        m.addProperty("pk_id", u.id);
        m.addProperty("rewardCoin", catalog.getAsJsonObject("rewards").get("firstCoin").getAsInt());
        m.addProperty("rewardFirst", u.firstTaken ? 1 : 0);
        m.addProperty("token", u.token);
        m.addProperty("wechatSet", u.wechatSet);
        return m;
    }

    private JsonObject userBean(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("riskPercentage", 0);
        o.add("userMsg", userMsg(u));
        return o;
    }

    private JsonObject drama(int i) {
        return catalog.getAsJsonArray("dramas").get(i).getAsJsonObject();
    }

    private JsonObject find(JsonObject p) {
        for (JsonElement e : catalog.getAsJsonArray("dramas")) {
            JsonObject d = e.getAsJsonObject();
            if (p.has("thirdId") ? str(p, "thirdId").equals(str(d, "thirdId")) : num(p, "vedioId") == d.get("vedioId").getAsInt()) return d;
        }
        return null;
    }

    private static int unlockIndex(User u, JsonObject d) {
        return Math.max(d.get("freeIndex").getAsInt(), u.unlocked.getOrDefault(d.get("vedioId").getAsInt(), 0));
    }

    /** One drama as the app's VedioBean, with this user's progress, unlocks and favourite. */
    private JsonObject vedio(User u, JsonObject d) {
        JsonObject v = d.deepCopy();
        int id = d.get("vedioId").getAsInt();
        v.remove("top");
        v.addProperty("type", str(d, "typeId"));
        v.addProperty("coverImage", baseUrl + "media/" + id + "/cover.png");
        v.addProperty("tabImage", baseUrl + "media/" + id + "/tab.png");
        v.addProperty("seeIndex", u.seen.getOrDefault(id, 1));
        v.addProperty("seeUpdateTime", u.seenTime.getOrDefault(id, 0L));
        v.addProperty("recommendIndex", u.seen.getOrDefault(id, 1));
        v.addProperty("unlockIndex", unlockIndex(u, d));
        v.addProperty("collect", u.collects.contains(id) ? 1 : 0);
        v.addProperty("showNum", str(d, "hot"));
        v.addProperty("tipMaxIndex", d.get("freeIndex").getAsInt());
        return v;
    }

    private JsonObject list(User u, String which) {
        JsonArray items = new JsonArray();
        if (which.equals("history")) {
            List<Integer> ids = new ArrayList<>(u.seen.keySet());
            for (int i = ids.size() - 1; i >= 0; i--) {
                JsonObject p = new JsonObject();
                p.addProperty("vedioId", ids.get(i));
                items.add(vedio(u, find(p)));
            }
        } else {
            for (JsonElement e : catalog.getAsJsonArray("dramas")) {
                JsonObject d = e.getAsJsonObject();
                if (which.equals("all") || (which.equals("top") && d.get("top").getAsBoolean())
                        || which.equals("type:" + d.get("typeId").getAsInt())) items.add(vedio(u, d));
            }
        }
        JsonObject o = new JsonObject();
        o.add("list", items);
        return o;
    }

    private JsonElement index(User u, JsonObject d, JsonObject reply) {
        if (d == null) return refuse(reply, 404, "剧集不存在");
        int id = d.get("vedioId").getAsInt(), open = unlockIndex(u, d);
        JsonArray episodes = new JsonArray();
        for (int i = 1; i <= d.get("vedioTotal").getAsInt(); i++) {
            JsonObject ep = new JsonObject();
            ep.addProperty("dos", "");
            ep.addProperty("lock", i > open);
            ep.addProperty("title", "第" + i + "集");
            ep.addProperty("vedioId", id);
            ep.addProperty("vedioIndex", i);
            ep.addProperty("vedioUrl", baseUrl + "media/" + id + "/" + i + ".mp4");
            episodes.add(ep);
        }
        JsonArray tip = new JsonArray();
        tip.add("看广告解锁" + d.get("adGiveVedioNum").getAsInt() + "集");
        tip.add("已解锁至第" + open + "集");
        JsonObject o = new JsonObject();
        o.add("vedioMsg", vedio(u, d));
        o.add("tip", tip);
        o.add("list", episodes);
        return o;
    }

    private JsonObject reward(User u, JsonObject p) {
        JsonObject rules = catalog.getAsJsonObject("rewards"), o = new JsonObject();
        String carrier = str(p, "carrierType");
        JsonObject task = task(num(p, "list_id"));
        if (task != null && taskStatus(u, task) == 1) {
            // The claim of a finished task pays that task's own reward, once; through its extra video, the extra amounts too.
            boolean more = carrier.equals(str(task, "rewardMoreCarrier"));
            int taskCoin = task.get("rewardCoin").getAsInt() + (more ? task.get("moreCoin").getAsInt() : 0), taskDi = more ? task.get("moreDi").getAsInt() : 0;
            u.claimed.add(num(p, "list_id"));
            u.coin += taskCoin;
            u.di += taskDi;
            o.addProperty("coin", taskCoin);
            o.addProperty("di", taskDi);
            return o;
        }
        double ecpm = ecpms.getOrDefault(str(p, "ecpmId"), 0.0);
        boolean first = carrier.equals("REWARD_FIRST") && !u.firstTaken;
        int coin = first ? rules.get("firstCoin").getAsInt() : rules.get("baseCoin").getAsInt() + (int) (ecpm * rules.get("coinPerEcpm").getAsDouble());
        int di = first ? 0 : rules.get("baseDi").getAsInt();
        u.firstTaken |= first;
        u.coin += coin;
        u.di += di;
        u.rewardCount++;
        // A right answer comes as CLICK, or as ALL when it goes through an ad; MORE is a bonus on the same answer.
        if (carrier.matches("REWARD_GUESS_SONG_(CLICK|ALL)")) u.songCount++;
        adsToday(u).merge(carrier, 1, Integer::sum);
        for (JsonElement e : catalog.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (carrier.equals(str(t, "rewardCarrier"))) u.taskDone.merge(t.get("list_id").getAsInt(), 1, Integer::sum);
        }
        o.addProperty("coin", coin);
        o.addProperty("di", di);
        return o;
    }

    private JsonObject task(int listId) {
        for (JsonElement e : catalog.getAsJsonArray("tasks")) if (e.getAsJsonObject().get("list_id").getAsInt() == listId) return e.getAsJsonObject();
        return null;
    }

    /** 0 while the count is not reached, 1 reached and not claimed, 2 claimed. */
    private static int taskStatus(User u, JsonObject t) {
        int id = t.get("list_id").getAsInt();
        return u.claimed.contains(id) ? 2 : u.taskDone.getOrDefault(id, 0) >= t.get("max").getAsInt() ? 1 : 0;
    }

    /** The day number (UTC) of now. */
    private static long today() {
        return System.currentTimeMillis() / 86_400_000L;
    }

    /** Today's count of rewarded ads by carrier. */
    private static Map<String, Integer> adsToday(User u) {
        long today = today();
        if (u.adsDay != today) {
            u.adsDay = today;
            u.adsToday.clear();
        }
        return u.adsToday;
    }

    private JsonObject tasks(User u) {
        JsonArray list = new JsonArray();
        for (JsonElement e : catalog.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject(), base = new JsonObject(), item = new JsonObject();
            int complete = u.taskDone.getOrDefault(t.get("list_id").getAsInt(), 0), limit = t.get("max").getAsInt();
            base.addProperty("complete", complete);
            base.addProperty("content", str(t, "content"));
            base.addProperty("list_id", t.get("list_id").getAsInt());
            base.addProperty("max", limit);
            base.addProperty("moreCoin", t.get("moreCoin").getAsInt());
            base.addProperty("moreDi", t.get("moreDi").getAsInt());
            base.addProperty("rewardCarrier", str(t, "rewardCarrier"));
            base.addProperty("rewardCoin", t.get("rewardCoin").getAsInt());
            base.addProperty("rewardMoreCarrier", str(t, "rewardMoreCarrier"));
            base.addProperty("rewardMoreCoinShowTip", false);
            base.addProperty("rewardMoreDiShowTip", false);
            base.addProperty("rewardStatus", taskStatus(u, t));
            base.addProperty("showMax", String.valueOf(limit));
            base.addProperty("title", str(t, "title"));
            item.add("base", base);
            list.add(item);
        }
        int dailyAds = catalog.getAsJsonObject("rewards").get("dailyAds").getAsInt();
        JsonObject diMsg = new JsonObject();
        diMsg.addProperty("complete", Math.min(adsToday(u).getOrDefault("REWARD_DI", 0), dailyAds));
        diMsg.addProperty("max", dailyAds);
        JsonObject o = new JsonObject();
        o.add("diMsg", diMsg);
        o.add("list", list);
        return o;
    }

    private JsonObject sign(User u) {
        long today = today();
        if (u.lastSignDay != today) {
            u.signDay = u.lastSignDay == today - 1 ? u.signDay % 7 + 1 : 1;
            u.lastSignDay = today;
        }
        JsonArray week = catalog.getAsJsonArray("signWeekCash");
        int sum = 0;
        for (JsonElement day : week) sum += day.getAsInt();
        // Today's sign unit pays its first and second amount once each: what it has not paid yet is what is left.
        JsonArray cash = catalog.getAsJsonArray("signCash");
        int paid = signCashedToday(u);
        double first = paid < 2 ? cash.get(paid).getAsDouble() : 0, second = paid < 1 ? cash.get(1).getAsDouble() : 0;
        JsonObject m = new JsonObject();
        m.addProperty("cashCashFirst", first);
        m.addProperty("cashCashSecond", second);
        m.addProperty("signDay", u.signDay);
        m.add("signWeekCashArr", week);
        m.addProperty("sumCash", sum);
        m.addProperty("surCash", first + second);
        m.addProperty("unitId", "sign_" + u.signDay);
        JsonObject o = new JsonObject();
        o.add("signMsg", m);
        return o;
    }

    private JsonObject chat(User u, int from, int count, boolean withReward) {
        JsonArray names = catalog.getAsJsonObject("chat").getAsJsonArray("names"), lines = catalog.getAsJsonObject("chat").getAsJsonArray("lines");
        JsonArray list = new JsonArray();
        for (int i = 0; i < count; i++) {
            int n = Math.floorMod(from + i + (int) u.id, names.size() * lines.size());
            JsonObject m = new JsonObject();
            m.addProperty("image", "");
            m.addProperty("nickname", names.get(n % names.size()).getAsString());
            m.addProperty("reward", withReward || n % 3 == 0);
            m.addProperty("text", lines.get(n % lines.size()).getAsString());
            list.add(m);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    private JsonObject cashPage(User u, String kind, int balance) {
        JsonArray list = new JsonArray();
        for (JsonElement e : catalog.getAsJsonObject("cashTiers").getAsJsonArray(kind)) list.add(tier(u, kind, e.getAsJsonObject()));
        JsonObject o = new JsonObject();
        o.addProperty("cash", String.format(Locale.ROOT, "%.2f", balance / 10000.0));
        o.addProperty("hasCount", balance);
        o.add("list", list);
        o.add("userMsg", userMsg(u));
        return o;
    }

    /**
     * One cash tier with its status for this user: 13 a newcomer tier already cashed, 11 balance short
     * (an ad of the page's carrier earns more) or 12 when today's ads are used up, 21 the tier's daily
     * videos not yet seen, 1 ready.
     */
    private JsonObject tier(User u, String kind, JsonObject t) {
        int balance = kind.equals("coin") ? u.coin : u.di, need = t.get("need").getAsInt(), ads = t.get("ads").getAsInt();
        int seen = adsToday(u).getOrDefault(kind.equals("coin") ? "REWARD_COIN" : "REWARD_DI", 0);
        int status = t.get("once").getAsBoolean() && cashedOut(u, str(t, "unitId")) > 0 ? 13
                : balance < need ? (seen < catalog.getAsJsonObject("rewards").get("dailyAds").getAsInt() ? 11 : 12)
                : seen < ads ? 21 : 1;
        JsonObject item = new JsonObject();
        item.addProperty("cash", t.get("cash").getAsDouble());
        item.addProperty("needSeeVedioBeforeCashout", u.rewardCount == 0);
        item.addProperty("status", status);
        item.addProperty("taskComplete", Math.min(seen, ads));
        item.addProperty("taskNeedComplete", ads);
        item.addProperty("tip", status == 13 ? "新人档位仅可提现一次" : status == 21 ? "今日再看" + (ads - seen) + "个视频即可提现"
                : status == 1 ? "可提现" : "还差" + (need - balance) + "个");
        item.addProperty("unitId", str(t, "unitId"));
        item.addProperty("unitTag", str(t, "unitTag"));
        return item;
    }

    private int cashedOut(User u, String unitId) {
        int n = 0;
        for (JsonObject c : cashouts) if (c.get("uid").getAsLong() == u.id && unitId.equals(str(c, "unitId"))) n++;
        return n;
    }

    /** How many sign cash-outs this user has made today. */
    private int signCashedToday(User u) {
        int n = 0;
        for (JsonObject c : cashouts) if (c.get("uid").getAsLong() == u.id && str(c, "unitId").startsWith("sign_") && c.get("day").getAsLong() == today()) n++;
        return n;
    }

    private JsonElement cashOut(User u, JsonObject p, JsonObject reply) {
        String unitId = str(p, "unitId"), channel = str(p, "payChannel");
        if (!(channel.equals("ALIPAY") ? u.alipaySet : channel.equals("WEIXIN") && u.wechatSet)) return refuse(reply, 400, channel.equals("ALIPAY") ? "请先绑定支付宝" : "请先绑定微信");
        for (String kind : new String[]{"coin", "di"}) {
            for (JsonElement e : catalog.getAsJsonObject("cashTiers").getAsJsonArray(kind)) {
                JsonObject t = e.getAsJsonObject();
                if (!unitId.equals(str(t, "unitId"))) continue;
                JsonObject item = tier(u, kind, t);
                if (item.get("status").getAsInt() != 1) return refuse(reply, 400, str(item, "tip"));
                if (kind.equals("coin")) u.coin -= t.get("need").getAsInt(); else u.di -= t.get("need").getAsInt();
                return recordCashout(u, p, t.get("cash").getAsDouble());
            }
        }
        JsonObject song = catalog.getAsJsonObject("song");
        if (unitId.equals(str(song, "unitId"))) {
            int need = song.get("turnNeedCount").getAsInt();
            if (u.songCount < need) return refuse(reply, 400, "再答" + (need - u.songCount) + "题即可提现");
            u.songCount -= need;
            return recordCashout(u, p, song.get("cash").getAsDouble());
        }
        if (unitId.startsWith("sign_")) {
            int paid = signCashedToday(u);
            if (paid >= 2) return refuse(reply, 400, "今日签到已提现，明日再来");
            return recordCashout(u, p, catalog.getAsJsonArray("signCash").get(paid).getAsDouble());
        }
        if (unitId.startsWith("hongbao_")) return recordCashout(u, p, catalog.getAsJsonObject("rewards").get("hongbaoCash").getAsDouble());
        return refuse(reply, 404, "提现档位不存在");
    }

    private JsonObject recordCashout(User u, JsonObject p, double cash) {
        JsonObject c = p.deepCopy();
        c.addProperty("uid", u.id);
        c.addProperty("cash", cash);
        c.addProperty("cashoutId", cashouts.size() + 1);
        c.addProperty("day", today());
        cashouts.add(c);
        return c;
    }

    private JsonObject risk(JsonObject p) {
        boolean root = p.has("isroot") && p.get("isroot").getAsBoolean();
        boolean emulator = num(p, "isSimulator") == 1;
        JsonObject o = new JsonObject();
        o.addProperty("isRiskUser", root || emulator);
        o.addProperty("isRiskUserCrash", root);
        o.addProperty("msg", root ? "检测到设备已root，暂不支持使用" : emulator ? "检测到模拟器环境，奖励暂不可用" : "");
        o.addProperty("jump", root ? 1 : 0);
        return o;
    }

    private JsonObject upgrade(String version) {
        JsonObject latest = catalog.getAsJsonObject("latestVersion");
        JsonObject o = new JsonObject();
        JsonArray upgrades = new JsonArray();
        boolean newer = compareVersions(str(latest, "version"), version) > 0;
        if (newer) {
            JsonObject up = new JsonObject();
            up.addProperty("forceflag", latest.get("force").getAsBoolean() ? 1 : 0);
            up.addProperty("updatenum", 1);
            up.addProperty("updateid", str(latest, "version"));
            up.addProperty("updatemsg", str(latest, "updatemsg"));
            up.addProperty("version", str(latest, "version"));
            up.addProperty("url", baseUrl + "media/app-" + str(latest, "version") + ".apk");
            upgrades.add(up);
        }
        o.addProperty("forceUpgrade", newer && latest.get("force").getAsBoolean());
        o.add("upgrades", upgrades);
        return o;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0, i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0);
            if (c != 0) return c;
        }
        return 0;
    }
}
