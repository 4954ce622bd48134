/*
 * Stand-in for the SDK's backend server (every UConstants URL): a small in-memory HTTPS server on
 * 127.0.0.1. The SDK keeps its URLs; the run points the JVM's https.proxyHost/https.proxyPort at this
 * server's proxy port, which opens each CONNECT tunnel to it, and trusts the certificate that it makes
 * for the host with the JDK's keytool. It routes each request by its path. It answers from what it was
 * sent and what it holds: accounts, SMS codes, sub-accounts, balances, coupons, orders, notices,
 * login times, the game's version, details and customer service.
 */
package backendstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class BackendServer {
    public static final String HOST = "https://api.sdk-backend.example";

    /** An account and all that the server keeps of it. */
    public static class Account {
        public String username, password, nickname = "", age = "", rz = "1";
        public double ttb, djq;
        public final List<JSONObject> subs = new ArrayList<>();
        public final List<JSONObject> coupons = new ArrayList<>();
        public final List<JSONObject> orders = new ArrayList<>();
        public final List<JSONObject> times = new ArrayList<>();
        public JSONObject notice;
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    public final List<JSONObject> channels = new ArrayList<>();
    public String gameId = "1001";
    public int version = 1;
    public String updateText = "发现新版本，请更新后进入游戏";
    public byte[] apk = new byte[64 * 1024];
    /** The VIP picture's URL, or null for none. */
    public String vipPic = HOST + "/img/vip.png";
    private final byte[] vipPng;
    public String simulatorSwitch = "0";
    /** The paths asked for, in order. */
    public final List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Random random = new Random();
    private int nextId = 1;
    private final HttpsServer server;
    private final ServerSocket proxy;
    private static SSLContext tls;

    public BackendServer() throws IOException {
        String[] names = {"平台币", "支付宝", "微信", "代金券", "微信H5", "支付宝APP", "支付宝H5"};
        for (int i = 0; i < names.length; i++) {
            channels.add(obj("id", i + 1, "name", names[i]));
        }
        java.awt.image.BufferedImage pic = new java.awt.image.BufferedImage(120, 60, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 60; y++) {
                pic.setRGB(x, y, 0xC9A227);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(pic, "png", png);
        vipPng = png.toByteArray();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", this::handle);
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    /** Starts serving, points the JVM's HTTPS proxy at this server and trusts its certificate. */
    public BackendServer start() {
        server.start();
        Thread tunnels = new Thread(this::tunnel, "backend-proxy");
        tunnels.setDaemon(true);
        tunnels.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return this;
    }

    public void stop() throws IOException {
        server.stop(0);
        proxy.close();
    }

    /** A key and certificate for the host, made once a run; the same context serves and trusts them. */
    private static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            Path store = Paths.get(System.getProperty("java.io.tmpdir"), "backend-" + System.nanoTime() + ".p12");
            char[] pass = "backend".toCharArray();
            String host = java.net.URI.create(HOST).getHost();
            try {
                Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                        "-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", new String(pass),
                        "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                        "-dname", "CN=" + host, "-ext", "SAN=dns:" + host)
                        .redirectErrorStream(true).start();
                String said = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool: " + said);
                }
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = Files.newInputStream(store)) {
                    keys.load(in, pass);
                }
                KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
                keyManagers.init(keys, pass);
                TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
                trust.init(keys);
                SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
                context.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
                tls = context;
            } catch (GeneralSecurityException | InterruptedException e) {
                throw new IOException(e);
            } finally {
                Files.deleteIfExists(store);
            }
        }
        return tls;
    }

    /** The proxy: answers each CONNECT, then passes the bytes both ways between client and server. */
    private void tunnel() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                InputStream in = client.getInputStream();
                for (int last = 0, c; last != 0x0d0a0d0a; last = last << 8 | c) {
                    if ((c = in.read()) < 0) {
                        throw new IOException("request ended");
                    }
                }
                Socket backend = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                pipe(client, backend);
                pipe(backend, client);
            } catch (IOException e) {
                // the proxy was closed, or one client went away
            }
        }
    }

    /** Copies from one socket to the other; when either end closes, closes both. */
    private static void pipe(Socket from, Socket to) {
        Thread t = new Thread(() -> {
            try (from; to) {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException e) {
                // either end closed
            }
        }, "backend-pipe");
        t.setDaemon(true);
        t.start();
    }

    /** Creates an account with one sub-account, as registering does. */
    public synchronized Account addAccount(String username, String password) {
        Account a = new Account();
        a.username = username;
        a.password = password;
        addSub(a, "小号1");
        accounts.put(username, a);
        return a;
    }

    public synchronized void addCoupon(String username, double money, double payMoney) {
        accounts.get(username).coupons.add(obj("id", String.valueOf(nextId++), "coupon_money", num(money),
                "pay_money", num(payMoney), "av_time", "2099-12-31", "gid", "", "gamename", "", "edition", "99"));
    }

    /** A new sub-account carries the login time of the account's others, and its own sign. */
    private void addSub(Account a, String nickname) {
        JSONObject sub = obj("username", a.username + "_" + (a.subs.size() + 1), "uid", String.valueOf(nextId++),
                "nickname", nickname);
        stamp(sub, a.subs.isEmpty() ? "0" : a.subs.get(0).optString("login_time"));
        a.subs.add(sub);
    }

    private static void stamp(JSONObject sub, String loginTime) {
        put(sub, "login_time", loginTime);
        put(sub, "sign", md5("username=" + sub.optString("username") + "&logintime=" + loginTime));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        calls.add(path);
        byte[] out;
        String type = "application/json;charset=utf-8";
        if (path.startsWith("/download/")) {
            out = apk;
            type = "application/vnd.android.package-archive";
        } else if (path.equals("/img/vip.png")) {
            out = vipPng;
            type = "image/png";
        } else {
            JSONObject answer;
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                String text = body.toString(StandardCharsets.UTF_8);
                synchronized (this) {
                    answer = answer(path.replaceFirst("^/Sdkapi2", ""), text.isEmpty() ? new JSONObject() : new JSONObject(text));
                }
            } catch (JSONException e) {
                answer = fail("参数错误");
            }
            if (answer == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            out = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(String path, JSONObject q) throws JSONException {
        switch (path) {
            case "/LoginTwo/dologin": return login(q.optString("z"), q.optString("b"));
            case "/login/register": return register(q.optString("z"), q.optString("b"), null, null);
            case "/login/phoneRegister": return register(q.optString("z"), q.optString("b"), q.optString("z"), q.optString("i"));
            case "/login/yzm": return sendCode(q.optString("b"));
            case "/login/forgetPassword": return forgetPassword(q);
            case "/Sdkuser/userpwd": return changePassword(q);
            case "/user/setName": return setName(q);
            case "/Sdkuser/sdkUsers": return userInfo(q.optString("username"));
            case "/login/xiaohao": return subs(q.optString("z"));
            case "/login/addxiaohao": return addSubAccount(q.optString("z"), q.optString("x").trim());
            case "/Sdkmsg/getmsg": return notice(q.optString("z"));
            case "/sdkmsg/msgchange": return noticeRead(q.optString("z"), q.optString("tt"));
            case "/Login/idcheck": return identify(q.optString("i"), q.optString("r").trim(), q.optString("id").trim());
            case "/SdkSets/simulatorSwitch": return ok(simulatorSwitch);
            case "/computateTime/saveUserLoginOrOutTime": return saveTime(q);
            case "/Updatevc/versionCode": return ok(obj("version", version, "text", updateText,
                    "download_url", HOST + "/download/game_v" + version + ".apk"));
            case "/phone/gameDetails": return gameId.equals(q.optString("gid"))
                    ? ok(obj("fanli", "单日充值满100元返利10%", "vippic", vipPic == null ? JSONObject.NULL : vipPic))
                    : fail("游戏不存在");
            case "/Sdkuser/about": return accounts.containsKey(q.optString("user_login"))
                    ? ok(obj("qq", "800000001", "qunkeyan", "k9Xq2", "qqqun", "玩家群 123456", "kfwx", "sdk_service"))
                    : fail("用户不存在");
            case "/Agreement/xieyi": return ok("用户协议：注册即表示同意遵守平台规则，妥善保管账号与密码。");
            case "/Agreement/pay_des": return ok("充值说明：1元=10平台币；抵用券一经提交即作废。");
            case "/pay2/getnewPayWay": return ok(new JSONArray(channels));
            case "/Paynew/getCoupons": return coupons(q.optString("z"), q.optDouble("mm"));
            case "/pay/payRecords": return orders(q.optString("username"), q.optString("type"), q.optInt("page", 1),
                    q.optInt("pagesize", 8));
            case "/JzpayZkCoupon/ttbnew": return payFromBalance(q, true);
            case "/NewDjqCoupon/djqpay": return payFromBalance(q, false);
            case "/JzpayZkCoupon/pay": return payOutside(q, "/pay/page", q.optString("paytype"));
            case "/wxh5Coupon/h5pay": return payOutside(q, "/pay/wxh5", "wxh5");
            case "/Alipayh5Coupon/h5pay": return payOutside(q, "/pay/alipayh5", "alipayh5");
            case "/AlipayappCoupon/apppay": return payOutside(q, null, "alipayapp");
            default: return null;
        }
    }

    private JSONObject login(String username, String password) {
        Account a = accounts.get(username);
        if (a == null) {
            return fail("账号不存在");
        }
        if (!a.password.equals(password)) {
            return fail("密码错误");
        }
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        for (JSONObject sub : a.subs) {
            stamp(sub, now);
        }
        return ok(obj("username", a.username, "password", a.password, "age", a.age, "holiday", "0", "rz", a.rz));
    }

    private JSONObject register(String username, String password, String phone, String code) {
        if (phone != null && (code.isEmpty() || !code.equals(smsCodes.get(phone)))) {
            return fail("验证码错误");
        }
        if (username.isEmpty() || password.isEmpty()) {
            return fail("账号和密码不能为空");
        }
        if (accounts.containsKey(username)) {
            return fail(phone == null ? "该账号已存在" : "该手机号已注册");
        }
        smsCodes.remove(username);
        addAccount(username, password);
        return ok(obj("username", username, "password", password));
    }

    private JSONObject sendCode(String phone) {
        if (!phone.matches("1\\d{10}")) {
            return fail("手机号码格式错误");
        }
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return ok("");
    }

    private JSONObject forgetPassword(JSONObject q) {
        String phone = q.optString("phone");
        Account a = accounts.get(phone);
        if (!q.optString("code").equals(smsCodes.get(phone))) {
            return fail("验证码错误");
        }
        if (a == null) {
            return fail("该手机号未注册");
        }
        smsCodes.remove(phone);
        a.password = q.optString("password");
        return ok("");
    }

    private JSONObject changePassword(JSONObject q) {
        Account a = accounts.get(q.optString("username"));
        if (a == null || !a.password.equals(q.optString("oldpwd"))) {
            return fail("原密码错误");
        }
        a.password = q.optString("newpwd");
        return ok("");
    }

    private JSONObject setName(JSONObject q) {
        Account a = accounts.get(q.optString("username"));
        if (a == null) {
            return fail("用户不存在");
        }
        a.nickname = q.optString("nickname");
        return ok("");
    }

    private JSONObject userInfo(String username) {
        Account a = accounts.get(username);
        return a == null ? fail("用户不存在")
                : ok(obj("username", a.username, "user_nicename", a.nickname, "ttb", a.ttb, "djq", a.djq));
    }

    private JSONObject subs(String username) {
        Account a = accounts.get(username);
        if (a == null) {
            return fail("获取小号失败，请重新登录");
        }
        JSONObject answer = ok(new JSONArray(a.subs));
        put(answer, "time", new JSONArray(a.times));
        return answer;
    }

    private JSONObject addSubAccount(String username, String nickname) {
        Account a = accounts.get(username);
        if (a == null || nickname.isEmpty() || nickname.length() > 8) {
            return fail("添加小号失败");
        }
        for (JSONObject sub : a.subs) {
            if (sub.optString("nickname").equals(nickname)) {
                return fail("小号昵称已存在");
            }
        }
        addSub(a, nickname);
        return subs(username);
    }

    private JSONObject notice(String username) {
        Account a = accounts.get(username);
        return a == null || a.notice == null ? fail("暂无公告") : ok(a.notice);
    }

    private JSONObject noticeRead(String username, String id) {
        Account a = accounts.get(username);
        if (a == null || a.notice == null || !a.notice.optString("id").equals(id)) {
            return fail("公告不存在");
        }
        put(a.notice, "status", 0);
        return ok("");
    }

    private JSONObject identify(String username, String name, String idNumber) {
        Account a = accounts.get(username);
        if (a == null || !name.matches("[\\u4e00-\\u9fa5·]{2,15}") || !idNumber.matches("\\d{17}[\\dXx]")) {
            return fail("实名信息有误");
        }
        LocalDate birth;
        try {
            birth = LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return fail("实名信息有误");
        }
        a.age = String.valueOf(Period.between(birth, LocalDate.now()).getYears());
        a.rz = "0";
        return ok(obj("age", a.age));
    }

    private JSONObject saveTime(JSONObject q) {
        Account a = accounts.get(q.optString("username"));
        if (a == null) {
            return fail("用户不存在");
        }
        a.times.add(obj("username", a.username, "type", q.optString("type"), "is_out_time",
                q.optString("is_out_time"), "timestamp", q.optLong("timestamp")));
        return ok("");
    }

    private JSONObject coupons(String username, double money) {
        Account a = accounts.get(username);
        if (a == null) {
            return fail("用户不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject c : a.coupons) {
            JSONObject copy = obj("av", money >= c.optDouble("pay_money") ? "1" : "0");
            for (String key : new String[]{"id", "coupon_money", "pay_money", "av_time", "gid", "gamename", "edition"}) {
                put(copy, key, c.opt(key));
            }
            list.put(copy);
        }
        return ok(list);
    }

    private JSONObject orders(String username, String status, int page, int size) {
        Account a = accounts.get(username);
        if (a == null) {
            return fail("用户不存在");
        }
        List<JSONObject> kind = new ArrayList<>();
        for (int i = a.orders.size() - 1; i >= 0; i--) {
            if (a.orders.get(i).optString("status").equals(status)) {
                kind.add(a.orders.get(i));
            }
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(kind.size(), page * size); i++) {
            list.put(kind.get(i));
        }
        return ok(list);
    }

    /** Checks the payer and the amount, and takes the chosen coupon (used up once submitted). */
    private String checkPayment(Account a, JSONObject q) {
        if (a == null) {
            return "用户不存在";
        }
        double amount = q.optDouble("amount", -1);
        String cid = q.optString("cid");
        if (amount < 0 || amount == 0 && cid.isEmpty()) {
            return "充值金额错误";
        }
        if (!cid.isEmpty() && !a.coupons.removeIf(c -> c.optString("id").equals(cid))) {
            return "抵用券不可用";
        }
        return null;
    }

    private JSONObject payFromBalance(JSONObject q, boolean coins) {
        Account a = accounts.get(q.optString("username"));
        String error = checkPayment(a, q);
        if (error != null) {
            return fail(error);
        }
        double amount = q.optDouble("amount");
        double cost = coins ? amount * 10 : amount; // coins are 10 a yuan, vouchers count in yuan
        if ((coins ? a.ttb : a.djq) < cost) {
            return fail(coins ? "平台币余额不足" : "代金券余额不足");
        }
        if (coins) {
            a.ttb -= cost;
        } else {
            a.djq -= cost;
        }
        addOrder(a, q, coins ? "平台币" : "代金券", "1");
        return amount == 0 ? answer(11, "已用抵用券全额支付", "") : ok("");
    }

    /** Orders paid outside the SDK wait for the pay app; data is the pay page or Alipay's order text. */
    private JSONObject payOutside(JSONObject q, String page, String kind) {
        Account a = accounts.get(q.optString("username"));
        String error = checkPayment(a, q);
        if (error != null) {
            return fail(error);
        }
        String orderId = addOrder(a, q, kind, "0");
        String amount = num(q.optDouble("amount"));
        return ok(page != null ? HOST + page + "?orderid=" + orderId + "&amount=" + amount
                : "out_trade_no=" + orderId + "&total_amount=" + amount + "&subject=" + q.optString("productname"));
    }

    private String addOrder(Account a, JSONObject q, String payType, String status) {
        String orderId = "SDK" + System.currentTimeMillis() + (nextId++);
        a.orders.add(obj("z", orderId, "b", num(q.optDouble("amount")), "c", payType,
                "d", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "status", status));
        return orderId;
    }

    private static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static JSONObject answer(int code, String msg, Object data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    private static JSONObject ok(Object data) {
        return answer(1, "成功", data);
    }

    private static JSONObject fail(String msg) {
        return answer(0, msg, "");
    }

    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
