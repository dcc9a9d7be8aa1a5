// Stand-in of the app's backend: replaces the remote shop server (the JSON API on port 9090 under /shop_app/, /app/,
// /app_api/, /jcnx_app/, /fresh_app/, /market_app/), its image server (port 9091, /padb_backprogram/...) and its web
// server (port 80: the banners and the charity and cooperation pictures, one placeholder file each beside this one).
// It runs on 127.0.0.1, keeps users, addresses, carts, orders and uploads in memory and reads the goods from goods.json.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class StandInServer {
    private static final String UPLOAD_URL = "http://www.images.example:9091/padb_backprogram/upload/";
    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();
    private static final String[] WEB_PICTURES = {"/banner/banner1.png", "/banner/banner2.png", "/banner/banner3.png",
            "/banner/one.png", "/banner/two.png", "/gongyi.jpg", "/hezuo.jpg"};

    private static boolean started;
    private static JsonArray goods;
    private static byte[] goodsPng;
    private static int nextId = 1;
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, JsonObject> users = new HashMap<>();
    private static final Map<String, String> registerCodes = new HashMap<>();
    private static final Map<String, String> forgetCodes = new HashMap<>();
    private static final List<JsonObject> addresses = new ArrayList<>();
    private static final List<JsonObject> cart = new ArrayList<>();
    private static final List<JsonObject> orders = new ArrayList<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static final Map<String, byte[]> webPictures = new HashMap<>();

    /** Starts the JSON server on 127.0.0.1:9090, the image server on :9091 and the web server on :80, once per JVM. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        try {
            goods = GSON.fromJson(new InputStreamReader(StandInServer.class.getResourceAsStream("goods.json"),
                    StandardCharsets.UTF_8), JsonArray.class);
            goodsPng = StandInServer.class.getResourceAsStream("goods.png").readAllBytes();
            for (String path : WEB_PICTURES) {
                webPictures.put(path, StandInServer.class.getResourceAsStream(path.substring(path.lastIndexOf('/') + 1))
                        .readAllBytes());
            }
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            });
            serve(9090, StandInServer::api, pool);
            serve(9091, StandInServer::image, pool);
            serve(80, ex -> picture(ex, webPictures.get(ex.getRequestURI().getPath()),
                    ex.getRequestURI().getPath().endsWith(".png") ? "image/png" : "image/jpeg"), pool);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void serve(int port, HttpHandler handler, ExecutorService pool) throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            return; // already running, started by another class loader of this JVM
        }
        server.createContext("/", handler);
        server.setExecutor(pool);
        try {
            pool.submit(server::start).get(); // started from a daemon thread, so its dispatcher is a daemon too
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void api(HttpExchange ex) throws IOException {
        String[] seg = ex.getRequestURI().getPath().split("/");
        String route = seg.length >= 2 ? seg[seg.length - 2] + "/" + seg[seg.length - 1] : "";
        byte[] body = ex.getRequestBody().readAllBytes();
        JsonObject answer;
        try {
            answer = answer(route, ex.getRequestHeaders().getFirst("Content-Type"), body);
        } catch (RuntimeException e) {
            answer = fail("500", "请求数据错误");
        }
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void image(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] data = null;
        String type = "image/png";
        if (path.startsWith("/padb_backprogram/goods/") && path.endsWith(".png")) {
            data = goodsPng;
        } else if (path.startsWith("/padb_backprogram/upload/")) {
            String name = path.substring("/padb_backprogram/upload/".length());
            synchronized (StandInServer.class) {
                data = uploads.get(name);
            }
            type = name.endsWith(".png") ? "image/png" : "image/jpeg";
        }
        picture(ex, data, type);
    }

    private static void picture(HttpExchange ex, byte[] data, String type) throws IOException {
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, data);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static synchronized JsonObject answer(String route, String contentType, byte[] body) {
        if (route.equals("user/upload_image")) {
            return upload(contentType, body);
        }
        if (route.equals("info/detail")) {
            return detail(form(body).get("id"));
        }
        JsonObject req = body.length == 0 ? new JsonObject()
                : GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        String tel = str(req, "userTel");
        JsonObject res = ok();
        switch (route) {
            case "user/get_verify":
                if (passwords.containsKey(tel)) {
                    return fail("1", "该手机号已注册");
                }
                res.addProperty("verify", code(registerCodes, tel));
                return res;
            case "user/forget_verify":
                if (!passwords.containsKey(tel)) {
                    return fail("1", "用户不存在");
                }
                res.addProperty("verify", code(forgetCodes, tel));
                return res;
            case "user/register":
                if (passwords.containsKey(tel)) {
                    return fail("1", "该手机号已注册");
                }
                if (!str(req, "verify").equals(registerCodes.get(tel))) {
                    return fail("1", "验证码错误");
                }
                registerCodes.remove(tel);
                passwords.put(tel, str(req, "userPassword"));
                JsonObject info = new JsonObject(); // fields not set yet are left out, so the app reads null
                info.addProperty("userTel", tel);
                users.put(tel, info);
                return res;
            case "user/login":
                if (!passwords.containsKey(tel)) {
                    return fail("1", "用户不存在");
                }
                if (!passwords.get(tel).equals(str(req, "userPassword"))) {
                    return fail("1", "密码错误");
                }
                return userAnswer(tel);
            case "user/get_user_info":
                return users.containsKey(tel) ? userAnswer(tel) : fail("1", "用户不存在");
            case "user/check_verify":
                return str(req, "verify").equals(forgetCodes.get(tel)) ? res : fail("1", "验证码错误");
            case "user/update_password":
                if (!passwords.containsKey(tel)) {
                    return fail("1", "用户不存在");
                }
                passwords.put(tel, str(req, "userPassword"));
                return res;
            case "user/update_person_info":
                JsonObject user = users.get(tel);
                if (user == null) {
                    return fail("1", "用户不存在");
                }
                for (String k : new String[]{"imgUrl", "nickName", "sex", "idFaceImage", "idBackImage", "idPersonImage",
                        "businessOneImage", "businessTwoImage", "businessThreeImage", "businessConetext"}) {
                    if (req.has(k)) {
                        user.addProperty(k, str(req, k));
                    }
                }
                return res;
            case "user/add_user_address":
                JsonObject address = new JsonObject();
                address.addProperty("id", nextId++);
                address.addProperty("userTel", tel);
                setAddress(address, req);
                address.addProperty("isDefault", (int) num(req, "isDefault"));
                if (address.get("isDefault").getAsInt() == 1) {
                    for (JsonObject a : addresses) {
                        if (str(a, "userTel").equals(tel)) {
                            a.addProperty("isDefault", 0);
                        }
                    }
                }
                addresses.add(address);
                return res;
            case "user/update_user_address":
            case "user/delete_user_address":
            case "user/set_default_address":
                JsonObject found = find(addresses, str(req, "id"));
                if (found == null) {
                    return fail("1", "地址不存在");
                }
                if (route.equals("user/update_user_address")) {
                    setAddress(found, req);
                } else if (route.equals("user/delete_user_address")) {
                    addresses.remove(found);
                } else {
                    for (JsonObject a : addresses) {
                        if (str(a, "userTel").equals(str(found, "userTel"))) {
                            a.addProperty("isDefault", a == found ? 1 : 0);
                        }
                    }
                }
                return res;
            case "order/add_shopping_cart":
                if (!passwords.containsKey(tel)) {
                    return fail("1", "用户不存在");
                }
                JsonObject line = new JsonObject();
                line.addProperty("id", String.valueOf(nextId++));
                line.addProperty("userTel", tel);
                for (String k : new String[]{"goodsId", "ordGoodUnit", "goodsRemarks", "image", "goodsName", "goodsSpec",
                        "goodsPlace"}) {
                    line.addProperty(k, str(req, k));
                }
                line.addProperty("ordGoodCount", (int) num(req, "ordGoodCount"));
                line.addProperty("ordGoodAmount", num(req, "ordGoodAmount"));
                line.addProperty("goodsAmount", num(req, "goodsAmount"));
                line.addProperty("goodsMinCount", (int) num(req, "goodsMinCount"));
                cart.add(line);
                return res;
            case "order/check_shopping_cart":
                JsonArray cartList = select(cart, o -> str(o, "userTel").equals(tel));
                if (cartList.size() == 0) {
                    return fail("1001", "购物车还是空的");
                }
                res.add("cartList", cartList);
                return res;
            case "order/update_shopping_cart":
                JsonObject item = find(cart, str(req, "id"));
                if (item == null) {
                    return fail("1", "购物车中没有该商品");
                }
                item.addProperty("ordGoodCount", (int) num(req, "ordGoodCount"));
                item.addProperty("ordGoodUnit", str(req, "ordGoodUnit"));
                item.addProperty("ordGoodAmount", num(req, "ordGoodAmount"));
                item.addProperty("goodsRemarks", str(req, "goodsRemarks"));
                return res;
            case "order/delete_shopping_goods":
                Set<String> ids = new HashSet<>();
                for (JsonElement e : req.getAsJsonArray("cartList")) {
                    ids.add(str(e.getAsJsonObject(), "id"));
                }
                cart.removeIf(o -> ids.contains(str(o, "id")));
                return res;
            case "order/save_order":
                return saveOrder(req.getAsJsonObject("order"), req.getAsJsonArray("goodsList"));
            case "order/order_detail":
                if (!passwords.containsKey(tel)) {
                    return fail("1", "用户不存在");
                }
                res.add("order", select(orders, o -> str(o, "userTel").equals(tel)));
                return res;
            case "info/favourites1":
            case "info/favourites2":
                String flag = route.endsWith("1") ? "ifrecommend" : "heat";
                JsonObject fav = new JsonObject();
                fav.addProperty("result", "0");
                fav.add("list", select(goods, o -> str(o, flag).equals("1")));
                return fav;
            case "info/type_query":
                res.add("list", select(goods, o -> str(o, "type").equals(str(req, "type"))));
                return res;
            case "info/second_type_query":
                JsonArray list = select(goods, o -> str(o, "classification").equals(str(req, "classification")));
                JsonArray statebList = new JsonArray();
                Set<String> seen = new HashSet<>();
                for (JsonElement e : list) {
                    String stateb = str(e.getAsJsonObject(), "stateb");
                    if (seen.add(stateb)) {
                        JsonObject s = new JsonObject();
                        s.addProperty("stateb", stateb);
                        statebList.add(s);
                    }
                }
                res.add("list", list);
                res.add("statebList", statebList);
                return res;
            case "info/search_info":
                String text = str(req, "searchInfo");
                res.add("list", select(goods, o -> str(o, "housedesc").contains(text)
                        || str(o, "classification").contains(text) || str(o, "stateb").contains(text)
                        || str(o, "address").contains(text)));
                return res;
            case "info/jcyp":
                JsonObject jcypList = new JsonObject();
                for (String k : new String[]{"sgsc", "ghzl", "hxrq"}) {
                    jcypList.add(k, select(goods, o -> str(o, "jcyp").equals(k)));
                }
                res.add("jcypList", jcypList);
                return res;
            default:
                return fail("404", "接口不存在: " + route);
        }
    }

    private static JsonObject saveOrder(JsonObject order, JsonArray goodsList) {
        Date now = new Date();
        String ordNumber = new SimpleDateFormat("yyyyMMddHHmmss").format(now) + (nextId++);
        String createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        String tel = str(order, "userTel");
        order.addProperty("ordNumber", ordNumber);
        order.addProperty("createTime", createTime);
        order.addProperty("ordStatus", "0");
        for (JsonElement e : goodsList) {
            JsonObject g = e.getAsJsonObject();
            g.addProperty("id", String.valueOf(nextId++));
            g.addProperty("ordSourceNum", ordNumber);
            g.addProperty("createTime", createTime);
            g.addProperty("ordStatus", "0");
            cart.removeIf(o -> str(o, "userTel").equals(tel) && str(o, "id").equals(str(g, "sourceCartId")));
        }
        order.add("goods", goodsList);
        orders.add(order);
        return ok();
    }

    private static JsonObject detail(String id) {
        JsonObject res = new JsonObject();
        JsonObject item = find(goods, id);
        if (item == null) {
            res.addProperty("result", "1");
            return res;
        }
        JsonArray data = new JsonArray();
        for (String image : new String[]{str(item, "image"), str(item, "image"), "/goods/detail.png"}) {
            JsonObject d = new JsonObject();
            d.addProperty("image", image);
            d.addProperty("type", "1");
            data.add(d);
        }
        res.addProperty("result", "0");
        res.add("detail", item);
        res.add("data", data);
        return res;
    }

    // multipart/form-data with one part named "file"
    private static JsonObject upload(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return fail("1", "没有上传文件");
        }
        String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] sep = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        int pos = indexOf(all, sep, 0);
        while (pos >= 0) {
            int head = pos + sep.length + 2;
            int start = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            int end = start < 0 ? -1 : indexOf(all, sep, start + 4);
            if (end < 0) {
                break;
            }
            String headers = new String(all, head, start - head, StandardCharsets.UTF_8);
            if (headers.contains("name=\"file\"")) {
                int f = headers.indexOf("filename=\"");
                String fileName = f < 0 ? "" : headers.substring(f + 10, headers.indexOf('"', f + 10));
                String name = System.currentTimeMillis() + "_" + (nextId++)
                        + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg");
                byte[] data = new byte[end - start - 4];
                System.arraycopy(all, start + 4, data, 0, data.length);
                uploads.put(name, data);
                JsonArray imageList = new JsonArray();
                imageList.add(UPLOAD_URL + name);
                JsonObject res = ok();
                res.add("imageList", imageList);
                return res;
            }
            pos = end;
        }
        return fail("1", "没有上传文件");
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static JsonObject userAnswer(String tel) {
        JsonObject res = ok();
        res.add("userInfo", users.get(tel));
        res.add("userAddressList", select(addresses, o -> str(o, "userTel").equals(tel)));
        return res;
    }

    private static void setAddress(JsonObject address, JsonObject req) {
        for (String k : new String[]{"linkName", "linkTel", "userAddress", "userDetailAddress"}) {
            address.addProperty(k, str(req, k));
        }
    }

    private static String code(Map<String, String> codes, String tel) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(tel, code);
        return code;
    }

    private static JsonArray select(Iterable<? extends JsonElement> from, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement e : from) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonObject find(Iterable<? extends JsonElement> from, String id) {
        for (JsonElement e : from) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // a JSON number or a numeric string
    private static double num(JsonObject o, String key) {
        String s = str(o, key);
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    private static JsonObject ok() {
        return fail("0", "");
    }

    private static JsonObject fail(String resCode, String resMsg) {
        JsonObject res = new JsonObject();
        res.addProperty("resCode", resCode);
        res.addProperty("resMsg", resMsg);
        return res;
    }
}
