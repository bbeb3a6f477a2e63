// A stand-in for the Pritatix game servers: SDK config, login, guest and phone accounts, SMS codes,
// real-name binding, notices, activation codes, pay orders and pay-login (never paid here), log
// monitor and the micro community entry. Everything is kept in memory and computed from the requests.
package com.pritatix.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class PritatixServer {
    // Keys and salts that the SDK's own code uses for these exchanges.
    private static final String CONFIG_SALT = "YOUR_CONFIG_SIGN_SALT";
    private static final String CONFIG_KEY = "YOUR_SDKCONFIG_DES_KEY";
    private static final String LOGIN_KEY = "YOUR_SDK_KEY";
    private static final String ACCOUNT_KEY = "SIGN_KEY_PLACEHOLDER";
    private static final String HOST = "127.0.0.1:18088";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicLong SEQ = new AtomicLong(100000);
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();
    private static final Set<String> CODES = ConcurrentHashMap.newKeySet();
    private static final List<String> LOGS = new CopyOnWriteArrayList<>();
    private static volatile boolean activationRequired;
    private static volatile Map<String, Object> notice;
    private static volatile String payLoginAmount;
    private static volatile String base;

    /** One account; the password is kept plain, the SDK sends it DES-wrapped. */
    public static final class Account {
        public final String sid = String.valueOf(SEQ.incrementAndGet());
        public final String registTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        public String username, password, phone, idCard, realName, token, timestamp, setPwdCode;
        public boolean guest, activated = !activationRequired;
    }

    private PritatixServer() {
    }

    /** Arguments: [port (18088)] [activation code ...]; -Daccounts=name:password,... adds accounts. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18088;
        start(port, Arrays.copyOfRange(args, Math.min(1, args.length), args.length));
        for (String account : System.getProperty("accounts", "").split(",")) {
            if (account.contains(":")) {
                addAccount(account.substring(0, account.indexOf(':')), account.substring(account.indexOf(':') + 1));
            }
        }
        System.out.println("Pritatix stand-in server on " + base);
    }

    /** Starts on the port (0 picks one) with empty stores; with codes given, accounts need activating. */
    public static synchronized HttpServer start(int port, String... activationCodes) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Arrays.asList(ACCOUNTS, SMS, ORDERS).forEach(Map::clear);
        CODES.clear();
        LOGS.clear();
        CODES.addAll(Arrays.asList(activationCodes));
        activationRequired = activationCodes.length > 0;
        notice = null;
        payLoginAmount = null;
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", PritatixServer::handle);
        server.start();
        return server;
    }

    public static synchronized Account addAccount(String username, String password) {
        Account a = new Account();
        a.username = username;
        a.password = password;
        ACCOUNTS.put(username, a);
        return a;
    }

    public static Account account(String username) {
        return ACCOUNTS.get(username);
    }

    /** The last code sent to the phone and not used yet, or null. */
    public static String smsCode(String phone) {
        return SMS.get(phone);
    }

    /** Orders by pritatixNo; each keeps the request fields and status "unpaid". */
    public static Map<String, Map<String, String>> orders() {
        return Collections.unmodifiableMap(ORDERS);
    }

    /** Log monitor reports received, each "path params". */
    public static List<String> logs() {
        return Collections.unmodifiableList(LOGS);
    }

    /** The notice that logins announce and get_sdk_notice.do returns; null title removes it. */
    public static void setNotice(String title, String content, String link) {
        notice = title == null ? null
                : m("noticeId", String.valueOf(SEQ.incrementAndGet()), "title", title, "content", content, "link", link);
    }

    /**
     * A game bought before play: with a price (cents), logins answer 10019 (pay-login) with it; no
     * order is ever paid here, so they keep asking. Null turns it off.
     */
    public static void setPayLogin(String amount) {
        payLoginAmount = amount;
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            p.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            Object out = route(path, p);
            byte[] body = (out instanceof String s ? s : GSON.toJson(out)).getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", (out instanceof String ? "text/html" : "application/json") + "; charset=utf-8");
            ex.sendResponseHeaders(out == null ? 404 : 200, body.length);
            ex.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static synchronized Object route(String path, Map<String, String> p) throws Exception {
        if (path.startsWith("/config/")) {
            return path.split("/").length == 4 ? config() : null;
        }
        if (path.startsWith("/api/") || path.startsWith("/ad_log/")) {
            return log(path, p);
        }
        Account a = ACCOUNTS.get(String.valueOf(p.get("username")));
        return switch (path) {
            case "/login/mobile!sdkLogin.action" -> login(a, p);
            case "/login/mobile!sdkCheckLogin.action" -> checkLogin(a, p);
            case "/login/mobile!guestRegister.action" -> guestRegister();
            case "/login/mobile!sdkCodeLogin.action" -> codeLogin(p);
            case "/login/mobile!sdkOnClickLogin.action" ->
                    m("status", 10004, "message", "一键登录不可用，请使用账号密码或手机验证码登录");
            case "/login/mobile!quickUpgrade.action" -> upgrade(p, true);
            case "/login/mobile!bindAccount.action" -> upgrade(p, false);
            case "/login/mobile/get_sdk_notice.do" ->
                    notice == null ? m("status", 1, "message", "暂无公告") : m("status", 0, "message", "成功", "data", notice);
            case "/message/send_sdk_phone_code" -> sendCode(p);
            case "/sdk/user/check_user_exists" -> ok(m("isExists", a != null));
            case "/sdk/user/set_pwd" -> setPwd(a, p);
            case "/sdk/user/modify_pwd" -> modifyPwd(a, p);
            case "/sdk/phone/get_bind_status" -> a == null ? err("账号不存在") : ok(m("isBind", a.phone != null, "phone", a.phone));
            case "/sdk/phone/bind" -> bindPhone(a, p);
            case "/sdk/id_card/get_bind_status" -> a == null ? err("账号不存在") : ok(m("isBind", a.idCard != null));
            case "/sdk/id_card/bind" -> bindIdCard(a, p, false);
            case "/sdk/id_card/modify_wallow" -> bindIdCard(a, p, true);
            case "/sdk/id_card/bind_new" -> bindIdCardNew(a, p);
            case "/sdk/account/get_phone_bind_status" -> a != null && a.phone != null
                    ? m("status", "1", "message", a.phone) : m("status", "0", "message", "未绑定手机");
            case "/sdk/account/get_adult_info" -> adultInfo(bySid(p.get("sid")));
            case "/terrace/game_service/activateGame.do" -> activate(p);
            case "/pay/create_order" -> order(p, false);
            case "/terrace/drm_charge!getDrmChargeNo.action" -> order(p, true);
            case "/micro/login/enter_info" -> micro(p, true);
            case "/micro/micro_red/enter_position" -> micro(p, false);
            case "/micro/index.html" -> "<html><body><h3>Micro community (stand-in)</h3></body></html>";
            default -> null;
        };
    }

    // The config from sdkconfig.json, DES-wrapped and signed as SdkConfigManager verifies it.
    private static Object config() throws Exception {
        try (InputStream in = PritatixServer.class.getResourceAsStream("/sdkconfig.json")) {
            String json = new String(in.readAllBytes(), UTF_8).replace("http://" + HOST, base);
            String hex = des(json, CONFIG_KEY, true);
            return m("token", md5(hex + CONFIG_SALT), "SdkConfig", hex);
        }
    }

    private static Object login(Account a, Map<String, String> p) {
        if (a == null) {
            return m("status", "error", "type", "10001", "message", "账号不存在");
        }
        if (a.password == null || !a.password.equals(des(p.get("userpwd"), LOGIN_KEY, false))) {
            return m("status", "error", "type", "4", "message", "密码错误");
        }
        if (payLoginAmount != null) {
            return payLogin(a);
        }
        return m("status", "success", "type", a.activated ? "1" : "9", "message", GSON.toJson(user(session(a), false)));
    }

    private static Object checkLogin(Account a, Map<String, String> p) {
        if (a == null || a.token == null || !a.token.equals(p.get("token"))) {
            return m("status", "error", "type", "10002", "message", "登录已失效，请重新登录");
        }
        if (payLoginAmount != null) {
            return payLogin(a);
        }
        return m("status", "success", "type", a.activated ? "1" : "9", "message", GSON.toJson(user(a, false)));
    }

    // The message is read twice: HttpReturnBean (sid, bind) and PayLoginBean (amount, msg: the isPayLogin flag).
    private static Object payLogin(Account a) {
        return m("status", "error", "type", "10019", "message", GSON.toJson(m("sid", a.sid,
                "bind", a.phone != null ? "1" : "0", "amount", payLoginAmount, "msg", "1")));
    }

    private static Object guestRegister() {
        Account a = new Account();
        a.username = "guest" + a.sid;
        a.password = hex(4);
        a.guest = true;
        ACCOUNTS.put(a.username, a);
        Map<String, Object> user = user(session(a), true);
        user.put("status", a.activated ? "1" : "9");
        user.put("message", "注册成功");
        return user;
    }

    private static Object codeLogin(Map<String, String> p) {
        String phone = p.get("phone");
        if (!checkCode(phone, p.get("code"))) {
            return m("status", 10005, "message", "验证码错误或已失效");
        }
        Account a = byPhone(phone);
        boolean created = a == null;
        if (created) {
            a = addAccount(phone, null);
            a.phone = phone;
        }
        return m("status", a.activated ? 0 : 9, "message", "登录成功", "data", user(session(a), created));
    }

    // Guest upgrade by phone code, with an ID card (quickUpgrade) or without (bindAccount).
    private static Object upgrade(Map<String, String> p, boolean withIdCard) {
        Account a = bySid(p.get("sid"));
        String phone = p.get("phone");
        if (a == null || !a.guest) {
            return m("status", 10001, "message", "游客账号不存在");
        }
        if (byPhone(phone) != null) {
            return m("status", 10024, "message", "该手机号已注册，请直接登录");
        }
        if (withIdCard && age(p.get("idCard")) < 0) {
            return m("status", 1, "message", "身份证号码无效");
        }
        if (!checkCode(phone, p.get("code"))) {
            return m("status", 10005, "message", "验证码错误或已失效");
        }
        ACCOUNTS.remove(a.username);
        a.username = phone;
        a.phone = phone;
        a.guest = false;
        ACCOUNTS.put(phone, a);
        if (withIdCard) {
            a.idCard = p.get("idCard");
            a.realName = p.get("realname");
        }
        return m("status", a.activated ? 0 : 9, "message", "升级成功", "data", user(session(a), false));
    }

    private static Object sendCode(Map<String, String> p) {
        String type = p.get("type");
        String phone = p.containsKey("phone") ? p.get("phone") : p.get("username");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return m("status", 1, "message", "请输入正确的手机号");
        }
        Account owner = byPhone(phone);
        if ("REGISTER_DYNAMIC".equals(type) && owner != null) {
            return m("status", 10001, "message", "该手机号已注册，请直接登录");
        }
        if (("GUEST_UPGRADE".equals(type) || "BIND".equals(type)) && owner != null) {
            return m("status", 10011, "message", "该手机号已绑定其他账号");
        }
        Account a = ACCOUNTS.get(String.valueOf(p.get("username")));
        if ("PWD_BACK".equals(type) && (a == null || !phone.equals(a.phone))) {
            return m("status", 1, "message", "手机号与账号绑定的手机号不一致");
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        SMS.put(phone, code);
        System.out.println("[pritatix-server] SMS " + type + " code for " + phone + ": " + code);
        return m("status", 0, "message", "验证码已发送");
    }

    private static Object setPwd(Account a, Map<String, String> p) {
        if (a == null || a.token == null || !a.token.equals(p.get("token"))) {
            return err("登录已失效，请重新登录");
        }
        if (a.setPwdCode == null || !a.setPwdCode.equals(p.get("code"))) {
            return err("设置密码校验失败");
        }
        return setPassword(a, p);
    }

    private static Object modifyPwd(Account a, Map<String, String> p) {
        if (a == null || a.phone == null || !a.phone.equals(p.get("phone"))) {
            return err("手机号与账号绑定的手机号不一致");
        }
        if (!checkCode(a.phone, p.get("code"))) {
            return err("验证码错误或已失效");
        }
        a.token = null;
        return setPassword(a, p);
    }

    private static Object setPassword(Account a, Map<String, String> p) {
        String password = des(p.get("password"), ACCOUNT_KEY, false);
        if (password == null || password.isEmpty()) {
            return err("密码格式错误");
        }
        a.password = password;
        a.setPwdCode = null;
        return ok(null);
    }

    private static Object bindPhone(Account a, Map<String, String> p) {
        String phone = p.get("phone");
        if (a == null || a.phone != null) {
            return err(a == null ? "账号不存在" : "账号已绑定手机");
        }
        if (byPhone(phone) != null) {
            return err("该手机号已绑定其他账号");
        }
        if (!checkCode(phone, p.get("code"))) {
            return err("验证码错误或已失效");
        }
        a.phone = phone;
        return ok(null);
    }

    private static Object bindIdCard(Account a, Map<String, String> p, boolean rebind) {
        String phone = p.get("phone");
        if (a == null || (a.idCard != null && !rebind)) {
            return err(a == null ? "账号不存在" : "账号已绑定过身份证");
        }
        if (age(p.get("idCard")) < 0) {
            return err("身份证号码无效");
        }
        if (!checkCode(phone, p.get("code"))) {
            return err("验证码错误或已失效");
        }
        if (a.phone == null && byPhone(phone) == null) {
            a.phone = phone;
        }
        a.idCard = p.get("idCard");
        a.realName = p.get("realName");
        return ok(null);
    }

    private static Object bindIdCardNew(Account a, Map<String, String> p) {
        if (a == null || a.token == null || !a.token.equals(p.get("token"))) {
            return err("登录已失效，请重新登录");
        }
        if (age(p.get("idCard")) < 0) {
            return err("身份证号码无效");
        }
        a.idCard = p.get("idCard");
        a.realName = p.get("realName");
        return ok(null);
    }

    // 10014 no real name, 10013 under 18, 10015 adult.
    private static Object adultInfo(Account a) {
        if (a == null) {
            return m("status", "10001", "message", "用户不存在");
        }
        return m("status", a.idCard == null ? "10014" : age(a.idCard) < 18 ? "10013" : "10015");
    }

    private static Object activate(Map<String, String> p) {
        Account a = p.get("sid") != null ? bySid(p.get("sid")) : ACCOUNTS.get(String.valueOf(p.get("username")));
        if (a == null) {
            return m("status", "0", "message", "账号不存在");
        }
        if (!CODES.remove(String.valueOf(p.get("key")))) {
            return m("status", "0", "message", "激活码无效或已被使用");
        }
        a.activated = true;
        return m("status", "1", "cookie", session(a).token, "message", "激活成功");
    }

    // An unpaid order; Alipay (chargeChannel 2) reads orderInfo, UnionPay (1) reads payNo as tn.
    private static Object order(Map<String, String> p, boolean payLogin) {
        Account a = ACCOUNTS.get(String.valueOf(p.get("username")));
        a = a != null ? a : bySid(p.get("sid"));
        int money = p.getOrDefault("money", "").matches("\\d{1,9}") ? Integer.parseInt(p.get("money")) : 0;
        String channel = String.valueOf(p.get("chargeChannel"));
        String error = a == null ? "用户不存在" : money <= 0 ? "充值金额错误"
                : !channel.equals("1") && !channel.equals("2") ? "不支持的支付方式" : null;
        if (error != null) {
            return "true".equals(p.get("isJys")) ? m("status", 0, "message", error) : m("status", "error", "message", error);
        }
        String no = "PX" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + SEQ.incrementAndGet();
        Map<String, String> order = new HashMap<>(p);
        order.put("pritatixNo", no);
        order.put("payLogin", String.valueOf(payLogin));
        order.put("status", "unpaid");
        ORDERS.put(no, order);
        Map<String, Object> pay = m("pritatixNo", no, "money", String.valueOf(money), "game", p.get("game"),
                "sid", a.sid, "productName", p.get("productName"));
        if (channel.equals("2")) {
            pay.put("orderInfo", "app_id=pritatix-stand-in&out_trade_no=" + no + "&total_amount="
                    + String.format("%d.%02d", money / 100, money % 100) + "&subject=" + p.get("productName"));
        } else {
            pay.put("payNo", "tn" + no);
        }
        return "true".equals(p.get("isJys")) ? m("status", 1, "message", "下单成功", "data", pay)
                : m("status", "success", "message", GSON.toJson(pay));
    }

    private static Object micro(Map<String, String> p, boolean entry) {
        Account a = bySid(p.get("userId"));
        if (a == null || a.token == null || !a.token.equals(p.get("token"))) {
            return m("code", 4001, "msg", "登录已失效");
        }
        return m("code", 2000, "msg", "成功", "data",
                entry ? m("enterUrl", base + "/micro/index.html", "isShow", false) : m("isShow", false));
    }

    // Signatures on log reports are not checked; the params must be a JSON object.
    private static Object log(String path, Map<String, String> p) {
        try {
            JsonParser.parseString(p.get("params")).getAsJsonObject();
        } catch (Exception e) {
            return m("status", "error", "message", "params不是JSON");
        }
        LOGS.add(path + " " + p.get("params"));
        return m("status", "success", "message", "成功");
    }

    // The user as the SDK reads it: the login "message" JSON and the data of NewBaseBean replies.
    private static Map<String, Object> user(Account a, boolean isRegister) {
        int age = a.idCard == null ? -1 : age(a.idCard);
        return m("username", a.username, "sid", a.sid, "userId", a.sid, "token", a.token, "timestamp", a.timestamp,
                "userpwd", a.guest ? des(a.password, LOGIN_KEY, true) : null, "isFast", a.guest ? "1" : "0",
                "usableTime", a.guest ? 3600L : null, "realNameAuth", a.idCard != null ? "1" : "0",
                "adult", age < 0 ? null : age < 18 ? "0" : "1", "age", age < 0 ? null : age,
                "registTime", a.registTime, "isSetPwd", a.password != null ? 1 : 2, "code", a.setPwdCode,
                "bind", a.phone != null ? "1" : "0", "isRegister", isRegister ? 1 : 0,
                "noticeId", notice == null ? null : notice.get("noticeId"));
    }

    private static Account session(Account a) {
        a.token = hex(16);
        a.timestamp = String.valueOf(System.currentTimeMillis());
        a.setPwdCode = a.password == null ? hex(8) : null;
        return a;
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static boolean checkCode(String phone, String code) {
        return phone != null && code != null && code.equals(SMS.get(phone)) && SMS.remove(phone) != null;
    }

    private static Account byPhone(String phone) {
        return ACCOUNTS.values().stream().filter(a -> a.username.equals(phone) || a.phone != null && a.phone.equals(phone))
                .findFirst().orElse(null);
    }

    private static Account bySid(String sid) {
        return ACCOUNTS.values().stream().filter(a -> a.sid.equals(sid)).findFirst().orElse(null);
    }

    // Age from an 18-digit ID card number (date and check digit verified), or -1 when invalid.
    private static int age(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(idCard.charAt(17))) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (Exception e) {
            return -1;
        }
    }

    private static Map<String, Object> ok(Object data) {
        return m("status", "0", "message", "成功", "data", data == null ? null : GSON.toJson(data));
    }

    private static Map<String, Object> err(String message) {
        return m("status", "1", "message", message);
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    // Bodies are key=value&... (values mostly sent unencoded); a log report is params=<JSON>.
    private static Map<String, String> form(String text) {
        Map<String, String> p = new HashMap<>();
        if (text != null && text.startsWith("params=")) {
            p.put("params", text.substring(7));
        } else if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int i = pair.indexOf('=');
                String value = i < 0 ? "" : pair.substring(i + 1);
                try {
                    value = URLDecoder.decode(value, UTF_8);
                } catch (IllegalArgumentException e) {
                    // kept as sent
                }
                if (i > 0 && !value.isEmpty() && !"null".equals(value)) {
                    p.put(pair.substring(0, i), value);
                }
            }
        }
        return p;
    }

    // The SDK's DesUtil encoding: "DES" default mode, first 8 key bytes zero-padded, lowercase hex.
    static String des(String text, String key, boolean encrypt) {
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(Arrays.copyOf(key.getBytes(UTF_8), 8), "DES"));
            return encrypt ? HexFormat.of().formatHex(cipher.doFinal(text.getBytes(UTF_8)))
                    : new String(cipher.doFinal(HexFormat.of().parseHex(text)), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String md5(String text) throws Exception {
        return HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8)));
    }
}
