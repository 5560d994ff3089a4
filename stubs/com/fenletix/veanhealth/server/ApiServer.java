/*
 * Stand-in for the app's API server (URLContest.pathRoot), which can't be had here.
 * A small in-memory server on 127.0.0.1 that answers every path of URLContest the way
 * RestUtils.resultDo expects: {"code":"2000","data":...} on success, {"code":"4000","clientMsg":...}
 * when the request can't be done. The SMS gateway isn't rebuilt: the code it "sends" is printed
 * and kept (lastCode). No token is given or asked for.
 * Run on its own: java -cp gson.jar ApiServer.java [port=8089] [versionCode versionName]
 */
package com.fenletix.veanhealth.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Reads each request body and parses it as one JSON object (an empty body gives an empty object),
 * decodes the query into a map, and builds the reply under the server's lock, so users, codes and
 * records change one request at a time. route dispatches on the path, cutting the trailing user id
 * off record lists; an unknown path gets a 404 JSON body. A record list keeps that user's records
 * whose measuredAt lies between startTime and endTime, newest first, ECG rows without data, and
 * returns size rows from index. The current version's download path answers 4096 bytes, each
 * versionCode's low byte.
 */
public class ApiServer {
    private final HttpServer http;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, String> codes = new HashMap<>();          // phone -> last SMS code
    private final Map<String, JsonObject> users = new LinkedHashMap<>(); // id -> user
    private final Map<String, String> pwds = new HashMap<>();            // user id -> password
    private final List<JsonObject> ecgRecords = new ArrayList<>();
    private final List<JsonObject> bpRecords = new ArrayList<>();
    private int versionCode = 22;            // the app's own version, so no update is offered
    private String versionName = "1.2.18";

    /** Starts serving on 127.0.0.1:port (0 = a free port). */
    public ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String root() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The version /api/version/app/latest answers with (a null name: no version, data null). */
    public synchronized void setLatestVersion(int code, String name) {
        versionCode = code;
        versionName = name;
    }

    /** The last SMS code "sent" to this phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        if (args.length > 2) server.setLatestVersion(Integer.parseInt(args[1]), args[2]);
        System.out.println("ApiServer 已启动: " + server.root());
    }

    private void handle(HttpExchange ex) throws IOException {
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        try (InputStream is = ex.getRequestBody()) {
            byte[] b = new byte[4096];
            for (int n; (n = is.read(b)) > 0; ) in.write(b, 0, n);
        }
        String text = in.toString("UTF-8");
        JsonObject body = text.trim().isEmpty() ? new JsonObject() : gson.fromJson(text, JsonObject.class);
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String p : raw.split("&")) {
            String[] kv = p.split("=", 2);
            q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        synchronized (this) {
            if (path.equals("/download/veanhealth-" + versionName + ".apk")) {
                out = new byte[4096];
                Arrays.fill(out, (byte) versionCode);
                type = "application/vnd.android.package-archive";
            } else {
                JsonObject reply = route(path, q, body);
                if (reply == null) {
                    status = 404;
                    reply = new JsonObject();
                    reply.addProperty("status", 404);
                    reply.addProperty("error", "Not Found");
                    reply.addProperty("path", path);
                }
                out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject route(String path, Map<String, String> q, JsonObject b) {
        String phone = str(b, "phone");
        String last = path.substring(path.lastIndexOf('/') + 1);    // {userId} or {id} at the end of a path
        switch (path.contains("/record/list/") ? path.substring(0, path.length() - last.length()) : path) {
            case "/api/sms/send/register_code": {
                if (phone == null) return fail("请输入手机号");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("短信验证码 " + phone + ": " + code);
                return ok(null);
            }
            case "/api/user/validate/code":
                return codeOk(b) ? ok(null) : fail("验证码错误");
            case "/api/user/register/pwd": {
                if (!codeOk(b)) return fail("验证码错误");
                if (byPhone(phone) != null) return fail("该手机号已注册");
                JsonObject u = new JsonObject();
                u.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
                u.addProperty("phone", phone);
                u.add("name", null);
                u.add("sex", null);
                users.put(u.get("id").getAsString(), u);
                pwds.put(u.get("id").getAsString(), str(b, "pwd"));
                return ok(u);
            }
            case "/api/user/login/pwd": {
                JsonObject u = byPhone(phone);
                if (u == null) return fail("用户不存在");
                if (!pwds.get(u.get("id").getAsString()).equals(str(b, "pwd"))) return fail("密码错误");
                return ok(u);
            }
            case "/api/user/update/pwd": {
                if (!codeOk(b)) return fail("验证码错误");
                JsonObject u = byPhone(phone);
                if (u == null) return fail("用户不存在");
                pwds.put(u.get("id").getAsString(), str(b, "pwd"));
                return ok(null);
            }
            case "/api/user/update/phone": {
                JsonObject u = users.get(str(b, "userId"));
                if (u == null) return fail("用户不存在");
                if (!codeOk(b)) return fail("验证码错误");
                if (byPhone(phone) != null && byPhone(phone) != u) return fail("该手机号已注册");
                u.addProperty("phone", phone);
                return ok(null);
            }
            case "/api/user/update": {
                JsonObject u = users.get(str(b, "id"));
                if (u == null) return fail("用户不存在");
                for (Map.Entry<String, JsonElement> e : b.entrySet())
                    if (!e.getKey().equals("id")) u.add(e.getKey(), e.getValue());
                return ok(null);
            }
            case "/api/ecg/record/creat":
            case "/api/bp/record/creat": {
                if (!users.containsKey(str(b, "userId"))) return fail("用户不存在");
                if (str(b, "id") == null) b.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
                if (str(b, "createTime") == null) b.addProperty("createTime", System.currentTimeMillis());
                (path.startsWith("/api/ecg") ? ecgRecords : bpRecords).add(b);
                return ok(null);
            }
            case "/api/ecg/record/list/":
            case "/api/bp/record/list/": {
                if (!users.containsKey(last)) return fail("用户不存在");
                long from = q.containsKey("startTime") ? Long.parseLong(q.get("startTime")) : Long.MIN_VALUE;
                long to = q.containsKey("endTime") ? Long.parseLong(q.get("endTime")) : Long.MAX_VALUE;
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject r : path.startsWith("/api/ecg") ? ecgRecords : bpRecords)
                    if (last.equals(str(r, "userId")) && measuredAt(r) >= from && measuredAt(r) <= to) list.add(r);
                if (path.startsWith("/api/ecg")) list.replaceAll(ApiServer::withoutData);   // a list row has no waveform
                list.sort(Comparator.comparingLong(ApiServer::measuredAt).reversed());
                int index = Math.min(Integer.parseInt(q.get("index")), list.size());
                return ok(list.subList(index, Math.min(index + Integer.parseInt(q.get("size")), list.size())));
            }
            case "/api/version/app/latest": {
                if (versionName == null) return ok(null);   // no release published: data null
                JsonObject v = new JsonObject();
                v.addProperty("versionCode", versionCode);
                v.addProperty("versionName", versionName);
                v.addProperty("des", "版本 " + versionName + " 更新说明");
                v.addProperty("appUrl", root() + "/download/veanhealth-" + versionName + ".apk");
                return ok(v);
            }
            default:
                if (path.startsWith("/api/ecg/record/info/")) {
                    for (JsonObject r : ecgRecords) if (last.equals(str(r, "id"))) return ok(r);
                    return fail("记录不存在");
                }
                return null;
        }
    }

    private boolean codeOk(JsonObject b) {
        String code = str(b, "code");
        return code != null && code.equals(codes.get(str(b, "phone")));
    }

    private JsonObject byPhone(String phone) {
        for (JsonObject u : users.values()) if (phone != null && phone.equals(str(u, "phone"))) return u;
        return null;
    }

    /** The record without its waveform: the list leaves it out, /info/{id} gives it. */
    private static JsonObject withoutData(JsonObject r) {
        JsonObject c = r.deepCopy();
        c.remove("data");
        return c;
    }

    private static long measuredAt(JsonObject r) {
        return str(r, "measuredAt") == null ? 0 : r.get("measuredAt").getAsLong();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private JsonObject ok(Object data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", "2000");
        r.add("data", gson.toJsonTree(data));
        return r;
    }

    private static JsonObject fail(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", "4000");
        r.addProperty("clientMsg", msg);
        return r;
    }
}
