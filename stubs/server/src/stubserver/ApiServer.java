/*
 * Stand-in for the app's backend API (its own server, which can't be had): a small working
 * replacement on the JDK's com.sun.net.httpserver with Gson. State lives in memory, seeded from
 * seed.json beside this file (classpath resource /stubserver/seed.json) at every start. It answers
 * the paths the app calls under /v2/api/<Controller>/<Action> as DataResult JSON (rescode, msg,
 * data, total, page; HTTP 200 always), stores uploads and serves them under /v2/Image/, serves
 * /android_user_update.txt and the small HTML pages under /v2/Home/.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    /** Keys of the app's UserInfo, OrderInfo (list rows) and OrderBillInfo. */
    private static final String[] USER_KEYS = {"Id", "RoleId", "NikeName", "Photo", "CompanyName", "Dept", "Job",
            "IsOpenGc", "IsOpenSc", "IsOpenZc"};
    private static final String[] ORDER_KEYS = {"Id", "OrderNum", "StartTime", "StartAddr", "EndAddr", "OrderType",
            "State", "IsRefuse", "IsPause"};
    /** Calls made before login (and the upload, which the app sends without a token). */
    private static final List<String> OPEN = Arrays.asList("user/login", "common/getsysteminfo", "common/uploadavatar");
    private static final String[] WITHDRAW_NAMES = {"代扣提现", "发票提现", "中转发票提现"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private JsonObject db;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    public static ApiServer start(int port) {
        ApiServer s = new ApiServer();
        try {
            s.seed();
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18070);
        System.out.println("API stand-in listening on " + s.url() + " (run the app with -Dapi.url=" + s.url() + ")");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Version announced by /android_user_update.txt (seed default 1). */
    public synchronized void setLastVerCode(int code) {
        db.getAsJsonObject("update").addProperty("lastVerCode", code);
    }

    public synchronized Map<String, Object> order(String id) {
        JsonObject o = find(arr("orders"), "Id", id);
        return o == null ? null : gson.<Map<String, Object>>fromJson(o, new TypeToken<Map<String, Object>>() {}.getType());
    }

    public synchronized Map<String, Object> user(String id) {
        JsonObject u = find(arr("users"), "Id", id);
        return u == null ? null : gson.<Map<String, Object>>fromJson(u, new TypeToken<Map<String, Object>>() {}.getType());
    }

    /** A stored upload or seeded image, by its path under /v2/Image/ (null if none). */
    public synchronized byte[] image(String path) {
        return files.get(path);
    }

    public synchronized List<Map<String, Object>> payments() {
        return gson.fromJson(arr("payments"), new TypeToken<List<Map<String, Object>>>() {}.getType());
    }

    public synchronized List<Map<String, Object>> withdrawals() {
        return gson.fromJson(arr("withdrawals"), new TypeToken<List<Map<String, Object>>>() {}.getType());
    }

    public synchronized List<Map<String, Object>> positions(String orderId) {
        return gson.fromJson(line(orderId), new TypeToken<List<Map<String, Object>>>() {}.getType());
    }

    // ---------------------------------------------------------------- seed

    private void seed() throws IOException {
        String text;
        try (InputStream in = ApiServer.class.getResourceAsStream("/stubserver/seed.json")) {
            text = new String(readAll(in), StandardCharsets.UTF_8);
        }
        // "{today}" / "{today-3}" / "{today+7}" become dates relative to the day the server starts
        Matcher m = Pattern.compile("\\{today([+-]\\d+)?\\}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            long days = m.group(1) == null ? 0 : Long.parseLong(m.group(1).replace("+", ""));
            m.appendReplacement(sb, LocalDate.now().plusDays(days).toString());
        }
        m.appendTail(sb);
        db = JsonParser.parseString(sb.toString()).getAsJsonObject();
        for (String k : new String[]{"payments", "withdrawals", "accounts", "messages", "vouchers", "allowances", "orders"}) {
            if (!db.has(k)) {
                db.add(k, new JsonArray());
            }
        }
        if (!db.has("lines")) {
            db.add("lines", new JsonObject());
        }
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("images").entrySet()) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.decode(e.getValue().getAsString()));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            files.put(e.getKey(), out.toByteArray());
        }
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String lower = path.toLowerCase(Locale.ROOT);
            byte[] body = readAll(ex.getRequestBody());
            if (lower.equals("/android_user_update.txt")) {
                JsonObject u = db.getAsJsonObject("update").deepCopy();
                u.addProperty("apkUrl", abs(ex, s(u, "apkUrl")));
                send(ex, 200, "text/plain; charset=utf-8", gson.toJson(u));
            } else if (lower.startsWith("/v2/image/")) {
                byte[] f = files.get(path.substring("/v2/Image/".length()));
                if (f == null) {
                    send(ex, 404, "text/plain", "not found");
                } else {
                    send(ex, 200, lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif" : "image/jpeg", f);
                }
            } else if (lower.startsWith("/v2/home/")) {
                Map<String, String> p = params(ex.getRequestURI().getRawQuery());
                send(ex, 200, "text/html; charset=utf-8", page(ex, lower.substring("/v2/home/".length()), p));
            } else if (lower.startsWith("/v2/api/")) {
                Map<String, String> p = params(ex.getRequestURI().getRawQuery());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                byte[] file = null;
                String fileName = null;
                if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                    Map<String, Object> parts = multipart(body, type);
                    for (Map.Entry<String, Object> e : parts.entrySet()) {
                        if (e.getValue() instanceof byte[]) {
                            file = (byte[]) e.getValue();
                            fileName = e.getKey().substring(e.getKey().indexOf(':') + 1);
                        } else {
                            p.put(e.getKey(), (String) e.getValue());
                        }
                    }
                } else if (body.length > 0) {
                    p.putAll(params(new String(body, StandardCharsets.UTF_8)));
                }
                String action = lower.substring("/v2/api/".length());
                JsonObject me = null;
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (auth != null && auth.toLowerCase(Locale.ROOT).startsWith("basic ")) {
                    me = find(arr("users"), "Id", tokens.get(auth.substring(6).trim()));
                }
                JsonObject r;
                if (me == null && !OPEN.contains(action)) {
                    r = reply("401", "登录已过期，请重新登录", null);
                } else {
                    r = api(ex, action, p, me, file, fileName);
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(r));
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply("500", "服务器错误：" + e, null)));
        }
    }

    private JsonObject api(HttpExchange ex, String action, Map<String, String> p, JsonObject me,
                           byte[] file, String fileName) {
        String meId = me == null ? "" : s(me, "Id");
        switch (action) {
            case "common/getsysteminfo":
                return ok("", db.get("system"));
            case "common/getsyssettingpara":
                return ok("", db.get("settings"));
            case "common/getcitylist":
                return list(arr("cities"), p);
            case "user/getcompanycarlist":
                return list(arr("cars"), p);
            case "user/getcompanydriverlist":
                return list(arr("drivers"), p);

            // ------------------------------------------------ account
            case "user/login": {
                JsonObject u = find(arr("users"), "Phone", p.get("strUserName"));
                if (u == null) {
                    return fail("该手机号未注册");
                }
                if (!s(u, "Password").equals(p.get("strPassword"))) {
                    return fail("密码错误");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, s(u, "Id"));
                u.addProperty("PushId", str(p.get("strPushId")));
                JsonObject d = pick(u, USER_KEYS);
                d.addProperty("Token", token);
                return ok("登录成功", d);
            }
            case "user/passwordmodity":
                if (!s(me, "Password").equals(p.get("oldPassword"))) {
                    return fail("原密码错误");
                }
                if (str(p.get("newPassword")).length() < 6) {
                    return fail("新密码不能少于6位");
                }
                me.addProperty("Password", p.get("newPassword"));
                return ok("修改成功", pick(me, USER_KEYS));
            case "user/getuserinfo": {
                JsonObject u = str(p.get("Id")).isEmpty() ? me : find(arr("users"), "Id", p.get("Id"));
                return u == null ? fail("用户不存在") : ok("", pick(u, USER_KEYS));
            }
            case "common/uploadavatar": {
                if (file == null || file.length == 0) {
                    return fail("请选择文件");
                }
                String folder = str(p.get("folder")).replaceAll("[^A-Za-z0-9]", "");
                String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg";
                String stored = (folder.isEmpty() ? "Photo" : folder) + "/" + new SimpleDateFormat("yyyyMMdd").format(new Date())
                        + "/" + UUID.randomUUID().toString().substring(0, 8) + ext;
                files.put(stored, file);
                return ok("上传成功", new JsonPrimitive(stored));
            }
            case "common/headphotomodify":
                if (str(p.get("headPhoto")).isEmpty()) {
                    return fail("头像不能为空");
                }
                me.addProperty("Photo", p.get("headPhoto"));
                return ok("头像修改成功", new JsonPrimitive(p.get("headPhoto")));
            case "common/getmymessagelist": {
                JsonObject r = list(newestFirst(mine("messages", meId)).deepCopy(), p);
                for (JsonElement e : r.getAsJsonArray("data")) {
                    find(arr("messages"), "Id", s(e.getAsJsonObject(), "Id")).addProperty("IsRead", "1");
                }
                return r;
            }
            case "common/getmessagemark":
            case "user/getmenutipnums":
                return ok("", tipnums(me));

            // ------------------------------------------------ orders
            case "user/orderapply":
                return ok("申请成功，请等待审核", detail(newOrder(me, p, "1")));
            case "user/ordergonowapply": {
                JsonObject o = newOrder(me, p, "6");
                o.addProperty("_GoTime", now());
                return ok("行程已开始", detail(o));
            }
            case "user/orderreimapply": {
                JsonObject o = newOrder(me, p, "8");
                for (String k : new String[]{"StartAddr", "EndAddr"}) { // kept as sent; one left empty is unknown
                    o.addProperty(k, s(o, k).isEmpty() ? "未知地址" : s(o, k));
                }
                o.addProperty("RealDistance", "0");
                o.addProperty("RealLong", "0");
                o.addProperty("IsNoLine", true);
                return ok("报销单已创建", detail(o));
            }
            case "common/getmyonwayorderdetails": {
                JsonObject on = null;
                for (JsonElement e : newestFirst(mine("orders", meId))) {
                    if (on == null && stateIn(e.getAsJsonObject(), "5", "6")) {
                        on = e.getAsJsonObject();
                    }
                }
                return ok("", on == null ? null : pick(on, ORDER_KEYS));
            }
            case "user/getuserorderlist":
                return orderList(mine("orders", meId), p);
            case "user/getauditorderlist":
            case "user/getsendorderlist": {
                if (!"1".equals(s(me, "RoleId"))) {
                    return fail("没有权限");
                }
                JsonArray a = new JsonArray();
                for (JsonElement e : arr("orders")) {
                    if (stateIn(e.getAsJsonObject(), action.equals("user/getauditorderlist") ? "1" : "2")) {
                        a.add(e);
                    }
                }
                return orderList(a, p);
            }
            case "common/getorderdetails": {
                JsonObject o = find(arr("orders"), "Id", p.get("Id"));
                return o == null ? fail("订单不存在") : ok("", detail(o));
            }
            case "user/ordercancel": {
                JsonObject o = find(arr("orders"), "Id", p.get("Id"));
                if (o == null || !stateIn(o, "1", "2")) {
                    return fail("该行程当前不能取消");
                }
                o.addProperty("State", "0");
                return ok("行程已取消", null);
            }
            case "user/orderaudit": {
                JsonObject o = find(arr("orders"), "Id", p.get("Id"));
                if (!"1".equals(s(me, "RoleId"))) {
                    return fail("没有审核权限");
                }
                if (o == null || !stateIn(o, "1")) {
                    return fail("该行程当前不能审核");
                }
                if ("1".equals(p.get("OpereteType"))) {
                    o.addProperty("State", "2");
                    return ok("审核通过", null);
                }
                o.addProperty("State", "0");
                o.addProperty("IsRefuse", "1");
                o.addProperty("RefuseTime", now());
                o.addProperty("RefuseRemark", "审核未通过（审核人：" + s(me, "NikeName") + "）");
                return ok("已驳回", null);
            }
            case "user/ordersend": {
                JsonObject o = find(arr("orders"), "Id", p.get("Id"));
                JsonObject car = find(arr("cars"), "Id", p.get("CarId"));
                JsonObject driver = find(arr("drivers"), "DriverId", p.get("DriverId"));
                if (!"1".equals(s(me, "RoleId"))) {
                    return fail("没有派单权限");
                }
                if (o == null || !stateIn(o, "2")) {
                    return fail("该行程当前不能派单");
                }
                if (car == null) {
                    return fail("请选择车辆");
                }
                JsonObject by = driver != null ? driver : car;
                o.addProperty("State", "3");
                o.addProperty("PlateNumber", s(car, "PlateNumber"));
                o.addProperty("DriverId", s(by, "DriverId"));
                o.addProperty("DriverName", s(by, "DriverName"));
                o.addProperty("DriverPhone", s(by, "DriverPhone"));
                return ok("派单成功", null);
            }
            case "user/orderstart": {
                JsonObject o = find(arr("orders"), "Id", p.get("Id"));
                if (o == null || !stateIn(o, "3")) {
                    return fail("该行程当前不能出发");
                }
                o.addProperty("State", "6");
                o.addProperty("IsPause", "0");
                o.addProperty("_GoTime", now());
                return ok("行程已开始", null);
            }
            case "common/orderpause": {
                JsonObject o = find(arr("orders"), "Id", p.containsKey("id") ? p.get("id") : p.get("Id"));
                if (o == null || !stateIn(o, "5", "6")) {
                    return fail("该行程不在进行中");
                }
                boolean pause = "1".equals(p.get("IsPause"));
                o.addProperty("IsPause", pause ? "1" : "0");
                return ok(pause ? "已暂停计费" : "已恢复计费", null);
            }
            case "user/orderendnew":
            case "user/ordergonowendnew": {
                JsonObject o = find(arr("orders"), "Id", p.get("Id"));
                if (o == null || !stateIn(o, "5", "6")) {
                    return fail("该行程不在进行中");
                }
                if (action.equals("user/ordergonowendnew")) {
                    for (String k : new String[]{"EndLng", "EndLat", "EndAddr", "EndZipCode", "TotalDistance", "TotalLong"}) {
                        o.addProperty(k, str(p.get(k)));
                    }
                }
                if (!str(p.get("Positions")).trim().isEmpty()) {
                    JsonArray kept = new JsonArray();
                    for (JsonElement e : JsonParser.parseString(p.get("Positions")).getAsJsonArray()) {
                        String oid = s(e.getAsJsonObject(), "OrderId");
                        if (oid.isEmpty() || oid.equals(s(o, "Id"))) {
                            kept.add(e);
                        }
                    }
                    if (kept.size() > 0) {
                        db.getAsJsonObject("lines").add(s(o, "Id"), kept);
                    }
                }
                double km = num(p.get("RealDistance")) / 1000;
                // driving time: the recorded track's span, else since the trip started
                JsonArray track = line(s(o, "Id"));
                long minutes = track.size() >= 2
                        ? (time(s(track.get(track.size() - 1).getAsJsonObject(), "PosDate")) - time(s(track.get(0).getAsJsonObject(), "PosDate"))) / 60000
                        : o.has("_GoTime") ? (System.currentTimeMillis() - time(s(o, "_GoTime"))) / 60000 : 0;
                o.addProperty("State", "8");
                o.addProperty("IsPause", "0");
                o.addProperty("RealDistance", money(km));
                o.addProperty("RealLong", String.valueOf(minutes));
                o.addProperty("AvgSpeed", minutes > 0 ? String.format(Locale.ROOT, "%.1f", km * 60 / minutes) : "0");
                o.addProperty("DistancePrice", money(km * num(s(db.getAsJsonObject("kmPrice"), s(o, "OrderType")))));
                o.addProperty("TotalPrice", money(num(s(o, "DistancePrice")) + num(s(o, "ExtraMoney"))));
                return ok("行程已结束", null);
            }
            case "user/orderaddextras": {
                JsonObject o = find(arr("orders"), "Id", p.get("OrderId"));
                if (o == null || !stateIn(o, "8")) {
                    return fail("该行程当前不能确认");
                }
                JsonArray extras = new JsonArray();
                double sum = 0;
                if (!str(p.get("Extras")).trim().isEmpty()) {
                    for (JsonElement e : JsonParser.parseString(p.get("Extras")).getAsJsonArray()) {
                        JsonObject x = e.getAsJsonObject();
                        JsonObject y = new JsonObject();
                        y.addProperty("OrderId", s(o, "Id"));
                        y.addProperty("Remark", s(x, "Remark"));
                        y.addProperty("Amount", money(num(s(x, "Amount"))));
                        y.addProperty("PhotoPath", s(x, "PhotoPath"));
                        extras.add(y);
                        sum += num(s(x, "Amount"));
                    }
                }
                if ("1".equals(p.get("IsChange"))) {
                    for (String k : new String[]{"EndLng", "EndLat", "EndAddr", "EndZipCode", "TotalDistance", "TotalLong"}) {
                        o.addProperty(k, str(p.get(k)));
                    }
                }
                o.add("OrderExtras", extras);
                o.addProperty("RemarkAddition", str(p.get("RemarkAddition")));
                o.addProperty("ExtraMoney", money(sum));
                o.addProperty("TotalPrice", money(num(s(o, "DistancePrice")) + sum));
                o.addProperty("State", "9");
                return ok("行程已确认", null);
            }
            case "common/positionsubmit": {
                JsonObject o = find(arr("orders"), "Id", p.get("OrderId"));
                if (o == null) {
                    return fail("订单不存在");
                }
                JsonObject pos = new JsonObject();
                pos.addProperty("OrderId", s(o, "Id"));
                pos.addProperty("Lat", num(p.get("Lat")));
                pos.addProperty("Lng", num(p.get("Lng")));
                pos.addProperty("Speed", num(p.get("Speed")));
                pos.addProperty("Degree", num(p.get("Degree")));
                pos.addProperty("PosDate", now());
                pos.addProperty("IsPause", (int) num(s(o, "IsPause")));
                line(s(o, "Id")).add(pos);
                return ok("提交成功", null);
            }
            case "common/getorderlinesactually": {
                JsonObject o = find(arr("orders"), "Id", p.get("OrderId"));
                if (o == null) {
                    return fail("订单不存在");
                }
                long minutes = o.has("_GoTime") ? (System.currentTimeMillis() - time(s(o, "_GoTime"))) / 60000 : 0;
                JsonObject d = new JsonObject();
                d.addProperty("labtip", "已行驶" + minutes + "分钟");
                d.add("list", line(s(o, "Id")));
                return ok("", d);
            }
            case "common/getorderlinebyid":
                return list(line(str(p.get("OrderId"))), p);
            case "common/getsharecontent": {
                JsonObject o = find(arr("orders"), "Id", p.get("orderId"));
                if (o == null) {
                    return fail("订单不存在");
                }
                JsonObject d = new JsonObject();
                d.addProperty("ShareTitle", "我的行程 " + s(o, "OrderNum"));
                d.addProperty("ShareContent", s(o, "StartAddr") + " → " + s(o, "EndAddr") + "，全程" + s(o, "RealDistance") + "公里");
                d.addProperty("ShareLogo", abs(ex, "/v2/Image/" + s(db, "shareLogo")));
                d.addProperty("ShareLink", abs(ex, "/v2/Home/OrderTrack?id=" + s(o, "Id")));
                return ok("", d);
            }

            // ------------------------------------------------ money
            case "user/getmyaccountbalance": {
                JsonObject b = find(arr("balances"), "UserId", meId);
                return b == null ? fail("账户不存在") : ok("", b);
            }
            case "common/getuseraccountlist":
                return list(newestFirst(mine("accounts", meId)), p);
            case "common/getmyvoucherlist":
                return list(newestFirst(mine("vouchers", meId)), p);
            case "user/getuserallowancelist":
                return list(newestFirst(mine("allowances", meId)), p);
            case "common/getwithdrawrecordlist":
                return list(newestFirst(mine("withdrawals", meId)), p);
            case "payment/paysubmit": {
                double amount = num(p.get("TransAmount"));
                if (amount <= 0) {
                    return fail("请输入正确的金额");
                }
                JsonObject pay = new JsonObject();
                String no = "P" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (arr("payments").size() + 1);
                pay.addProperty("Id", nextId(arr("payments")));
                pay.addProperty("UserId", meId);
                pay.addProperty("PayType", str(p.get("PayType")));
                pay.addProperty("TransType", str(p.get("TransType")));
                pay.addProperty("TransAmount", money(amount));
                pay.addProperty("TradeNo", no);
                pay.addProperty("State", "0");
                pay.addProperty("CreationDateString", now());
                pay.addProperty("Content", "3".equals(p.get("PayType")) ? no.substring(1)
                        : "out_trade_no=\"" + no + "\"&subject=\"钱包加入\"&total_fee=\"" + money(amount) + "\"");
                arr("payments").add(pay);
                JsonObject d = new JsonObject();
                d.addProperty("Content", s(pay, "Content"));
                return ok("", d);
            }
            case "common/withdrawapply": {
                JsonObject b = find(arr("balances"), "UserId", meId);
                double amount = num(p.get("Amount"));
                double avail = num(s(b, "AvaliAmount"));
                if (amount <= 0) {
                    return fail("请输入正确的金额");
                }
                if (amount > avail) {
                    return fail("可提现金额不足");
                }
                if (amount < num(s(b, "LowWdAmount"))) {
                    return fail("提现金额不能小于" + s(b, "LowWdAmount") + "元");
                }
                double feePer = num(s(b, "FeePer"));
                double fee = amount < 10 ? 0 : feePer > 0 ? Math.min(25, Math.max(1, amount * feePer / 100)) : num(s(b, "Fee"));
                double tax = amount * num(s(b, "TaxFeePer")) / 100;
                int type = (int) num(p.get("WithDrawType"));
                JsonObject w = new JsonObject();
                w.addProperty("Id", Integer.parseInt(nextId(arr("withdrawals"))));
                w.addProperty("UserId", meId);
                w.addProperty("Num", "W" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                w.addProperty("Name", WITHDRAW_NAMES[Math.max(0, Math.min(2, type))]);
                w.addProperty("Amount", money(amount));
                w.addProperty("SucAmount", money(Math.max(0, amount - tax - fee)));
                w.addProperty("ChargeFee", money(fee));
                w.addProperty("Taxfee", money(tax));
                w.addProperty("State", 0);
                w.addProperty("ResultInfo", "");
                w.addProperty("CreationDateString", now());
                for (String k : new String[]{"WithDrawAccount", "WithDrawTrueName", "WithDrawType", "ElecPhoto", "ElecCode", "ElecNumber", "ElecAmount"}) {
                    w.addProperty(k, str(p.get(k)));
                }
                arr("withdrawals").add(w);
                b.addProperty("AvaliAmount", money(avail - amount));
                b.addProperty("Amount", money(num(s(b, "Amount")) - amount));
                b.addProperty("TransitAmount", money(num(s(b, "TransitAmount")) + amount));
                JsonObject a = new JsonObject();
                a.addProperty("Id", nextId(arr("accounts")));
                a.addProperty("UserId", meId);
                a.addProperty("Flag", "0");
                a.addProperty("Description", s(w, "Name"));
                a.addProperty("Transamount", money(amount));
                a.addProperty("CreationDateString", now());
                arr("accounts").add(a);
                return ok("提现申请已提交，请等待审核", null);
            }
            case "common/getaccountorderbilllist": {
                LocalDate from = day(p.get("startDate"));
                LocalDate to = day(p.get("endDate"));
                JsonArray rows = new JsonArray();
                double dist = 0;
                double amount = 0;
                long minutes = 0;
                for (JsonElement e : newestFirst(mine("orders", meId))) {
                    JsonObject o = e.getAsJsonObject();
                    LocalDate d = day(s(o, "CreateTime"));
                    if (!stateIn(o, "9", "10") || d == null || (from != null && d.isBefore(from)) || (to != null && d.isAfter(to))) {
                        continue;
                    }
                    dist += num(s(o, "RealDistance"));
                    minutes += (long) num(s(o, "RealLong"));
                    amount += num(s(o, "TotalPrice"));
                    JsonObject b = new JsonObject();
                    b.addProperty("OrderNum", s(o, "OrderNum"));
                    b.addProperty("StartAddr", s(o, "StartAddr"));
                    b.addProperty("EndAddr", s(o, "EndAddr"));
                    b.addProperty("TotalPrice", s(o, "TotalPrice"));
                    b.addProperty("Remark", s(o, "Remark"));
                    b.addProperty("OrderType", s(o, "OrderType"));
                    b.addProperty("RefuseState", stateIn(o, "9") ? "0" : "2".equals(s(o, "IsRefuse")) ? "2" : "1");
                    b.addProperty("RefuseRemark", s(o, "RefuseRemark"));
                    b.addProperty("LineUrl", abs(ex, "/v2/Home/OrderBill?id=" + s(o, "Id")));
                    b.addProperty("CreateTime", s(o, "CreateTime"));
                    rows.add(b);
                }
                JsonObject r = list(rows, p);
                JsonObject d = new JsonObject();
                d.addProperty("totalDistance", money(dist));
                d.addProperty("totalUseCount", String.valueOf(rows.size()));
                d.addProperty("totalTime", String.valueOf(minutes));
                d.addProperty("totalAmount", money(amount));
                d.add("list", r.get("data"));
                r.add("data", d);
                return r;
            }
            default:
                return reply("404", "未知接口：" + action, null);
        }
    }

    // ---------------------------------------------------------------- pages

    private String page(HttpExchange ex, String name, Map<String, String> p) {
        JsonObject pages = db.getAsJsonObject("pages");
        String title;
        StringBuilder body = new StringBuilder();
        if (name.equals("aboutus") && pages.has(str(p.get("name")))) {
            title = s(pages.getAsJsonObject(p.get("name")), "title");
            body.append(s(pages.getAsJsonObject(p.get("name")), "body"));
        } else if (name.equals("realnameauthpage")) {
            title = s(pages.getAsJsonObject("realname"), "title");
            body.append(s(pages.getAsJsonObject("realname"), "body"));
        } else if ((name.equals("orderbill") || name.equals("ordertrack")) && find(arr("orders"), "Id", p.get("id")) != null) {
            JsonObject o = find(arr("orders"), "Id", p.get("id"));
            title = (name.equals("orderbill") ? "账单详情 " : "行程轨迹 ") + s(o, "OrderNum");
            body.append("<p>").append(s(o, "StartTime")).append("</p><p>").append(s(o, "StartAddr")).append(" → ")
                    .append(s(o, "EndAddr")).append("</p><p>").append(s(o, "RealDistance")).append("公里，耗时")
                    .append(s(o, "RealLong")).append("分钟</p>");
            if (name.equals("orderbill")) {
                body.append("<p>里程费：￥").append(s(o, "DistancePrice")).append("</p><ul>");
                if (o.has("OrderExtras")) {
                    for (JsonElement e : o.getAsJsonArray("OrderExtras")) {
                        body.append("<li>").append(s(e.getAsJsonObject(), "Remark")).append("：￥")
                                .append(s(e.getAsJsonObject(), "Amount")).append("</li>");
                    }
                }
                body.append("</ul><p>合计：￥").append(s(o, "TotalPrice")).append("</p>");
            } else {
                body.append("<ol>");
                for (JsonElement e : line(s(o, "Id"))) {
                    body.append("<li>").append(s(e.getAsJsonObject(), "PosDate")).append(" ")
                            .append(s(e.getAsJsonObject(), "Lat")).append(",").append(s(e.getAsJsonObject(), "Lng")).append("</li>");
                }
                body.append("</ol>");
            }
        } else {
            title = "页面不存在";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------- data helpers

    private JsonObject newOrder(JsonObject me, Map<String, String> p, String state) {
        JsonObject o = new JsonObject();
        String id = nextId(arr("orders"));
        o.addProperty("Id", id);
        o.addProperty("OrderNum", "YC" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
        o.addProperty("UserId", s(me, "Id"));
        o.addProperty("UserPhone", s(me, "Phone"));
        o.addProperty("NikeName", s(me, "NikeName"));
        for (String k : new String[]{"StartLng", "StartLat", "StartAddr", "StartTime", "EndLng", "EndLat", "EndAddr",
                "TotalDistance", "TotalLong", "OrderType", "BillType", "ZipCode", "EndZipCode"}) {
            o.addProperty(k, str(p.get(k)));
        }
        if (s(o, "StartTime").isEmpty()) {
            o.addProperty("StartTime", now().substring(0, 16));
        }
        o.addProperty("Remark", str(p.get("ReMark")));
        o.addProperty("State", state);
        o.addProperty("IsRefuse", "0");
        o.addProperty("IsPause", "0");
        o.addProperty("RefuseRemark", "");
        o.addProperty("RealDistance", "");
        o.addProperty("RealLong", "");
        o.addProperty("AvgSpeed", "0");
        o.addProperty("DistancePrice", "0.00");
        o.addProperty("ExtraMoney", "0.00");
        o.addProperty("TotalPrice", "0.00");
        o.addProperty("IsNoLine", false);
        o.add("OrderExtras", new JsonArray());
        o.addProperty("CreateTime", now());
        arr("orders").add(o);
        return o;
    }

    private JsonObject tipnums(JsonObject me) {
        String id = s(me, "Id");
        boolean admin = "1".equals(s(me, "RoleId"));
        int open = 0;
        int audit = 0;
        int send = 0;
        for (JsonElement e : arr("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (id.equals(s(o, "UserId")) && stateIn(o, "1", "2", "3", "5", "6", "8")) {
                open++;
            }
            audit += stateIn(o, "1") ? 1 : 0;
            send += stateIn(o, "2") ? 1 : 0;
        }
        int pending = 0;
        for (JsonElement e : mine("payments", id)) {
            pending += "0".equals(s(e.getAsJsonObject(), "State")) ? 1 : 0;
        }
        boolean unread = false;
        for (JsonElement e : mine("messages", id)) {
            unread |= !"1".equals(s(e.getAsJsonObject(), "IsRead"));
        }
        JsonObject t = new JsonObject();
        t.addProperty("tipnumAllowAnce", String.valueOf(mine("allowances", id).size()));
        t.addProperty("tipnumOrder", String.valueOf(open));
        t.addProperty("tipnumAudit", String.valueOf(admin ? audit : 0));
        t.addProperty("tipnumSend", String.valueOf(admin ? send : 0));
        t.addProperty("tipnumAccount", String.valueOf(pending));
        t.addProperty("msgMark", unread ? "0" : "1");
        return t;
    }

    private JsonObject orderList(JsonArray orders, Map<String, String> p) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : newestFirst(orders)) {
            rows.add(pick(e.getAsJsonObject(), ORDER_KEYS));
        }
        return list(rows, p);
    }

    /** The order as OrderDetailInfo: every stored key but the server's own ("_" prefix). */
    private JsonObject detail(JsonObject o) {
        JsonObject d = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                d.add(e.getKey(), e.getValue());
            }
        }
        return d;
    }

    private JsonObject list(JsonArray all, Map<String, String> p) {
        int size = (int) num(p.get("PageSize"));
        int index = Math.max(1, (int) num(p.get("PageIndex")));
        JsonArray data = new JsonArray();
        for (int i = size > 0 ? (index - 1) * size : 0; i < all.size() && (size <= 0 || i < index * size); i++) {
            data.add(all.get(i));
        }
        JsonObject r = ok("", data);
        r.addProperty("total", String.valueOf(all.size()));
        if (size > 0) {
            JsonArray page = new JsonArray();
            page.add(index);
            page.add(size);
            page.add((all.size() + size - 1) / size);
            r.add("page", page);
        }
        return r;
    }

    private JsonArray arr(String key) {
        return db.getAsJsonArray(key);
    }

    private JsonArray line(String orderId) {
        JsonObject lines = db.getAsJsonObject("lines");
        if (!lines.has(orderId)) {
            lines.add(orderId, new JsonArray());
        }
        return lines.getAsJsonArray(orderId);
    }

    private JsonArray mine(String key, String userId) {
        JsonArray a = new JsonArray();
        for (JsonElement e : arr(key)) {
            if (userId.equals(s(e.getAsJsonObject(), "UserId"))) {
                a.add(e);
            }
        }
        return a;
    }

    private JsonArray newestFirst(JsonArray a) {
        List<JsonElement> l = new ArrayList<>();
        a.forEach(l::add);
        l.sort((x, y) -> Double.compare(num(s(y.getAsJsonObject(), "Id")), num(s(x.getAsJsonObject(), "Id"))));
        JsonArray r = new JsonArray();
        l.forEach(r::add);
        return r;
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : a) {
            if (value.equals(s(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject pick(JsonObject o, String[] keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) {
                r.add(k, o.get(k));
            }
        }
        return r;
    }

    private static boolean stateIn(JsonObject o, String... states) {
        return Arrays.asList(states).contains(s(o, "State"));
    }

    private static String nextId(JsonArray a) {
        long max = 0;
        for (JsonElement e : a) {
            max = Math.max(max, (long) num(s(e.getAsJsonObject(), "Id")));
        }
        return String.valueOf(max + 1);
    }

    private static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() || !o.get(key).isJsonPrimitive() ? "" : o.get(key).getAsString();
    }

    private static String str(String v) {
        return v == null ? "" : v;
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static long time(String v) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(v).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    /** The date part of "yyyy-M-d[ H:mm...]", or null. */
    private static LocalDate day(String v) {
        try {
            return LocalDate.parse(v.trim().split(" ")[0], DateTimeFormatter.ofPattern("yyyy-M-d"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject reply(String code, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("rescode", code);
        r.addProperty("msg", msg);
        r.add("data", data == null ? JsonNull.INSTANCE : data);
        r.addProperty("total", data == null ? "0" : "1");
        return r;
    }

    private static JsonObject ok(String msg, JsonElement data) {
        return reply("200", msg.isEmpty() ? "成功" : msg, data);
    }

    private static JsonObject fail(String msg) {
        return reply("01", msg, null);
    }

    // ---------------------------------------------------------------- HTTP helpers

    private static String abs(HttpExchange ex, String path) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return path.startsWith("/") ? "http://" + (host == null ? ex.getLocalAddress().getHostString() + ":"
                + ex.getLocalAddress().getPort() : host) + path : path;
    }

    /** Lenient query/form parsing: keys in any order, values decoded when they are encoded. */
    private static Map<String, String> params(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        boolean high = false;
        for (char c : raw.toCharArray()) {
            high |= c > 0x7f && c <= 0xff;
        }
        if (high) {
            raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(decode(k), decode(v));
        }
        return m;
    }

    private static String decode(String v) {
        try {
            return URLDecoder.decode(v, "UTF-8");
        } catch (Exception e) {
            return v;
        }
    }

    /** Parts of a multipart/form-data body: text fields as String, a file as byte[] under "name:filename". */
    private static Map<String, Object> multipart(byte[] body, String contentType) {
        Map<String, Object> parts = new LinkedHashMap<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) {
            return parts;
        }
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (file.find()) {
                    parts.put(name.group(1) + ":" + file.group(1), content);
                } else {
                    parts.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
