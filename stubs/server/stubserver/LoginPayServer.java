/*
 * Runs an in-memory HTTP backend whose one handler routes by path: a POST form is recorded as that
 * path's last form and passed to api under the instance lock, and the code, message and data it
 * returns become JSON; a GET for a .png path draws a one-colour picture from the path's hash;
 * other GETs get an HTML page from page. The private tables are guarded by that same lock, and
 * nextId numbers users, child accounts and orders alike. Each new user starts with one child
 * account, and a login issues a fresh token that logout, realName and childLogin look up.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game-login and pay backend, which can't be had here: a small HTTP server on
 * 127.0.0.1 that keeps accounts, tokens, child accounts, SMS codes, captchas, real-name checks,
 * role reports and orders in memory and checks them for real. It answers the SDK's form posts with
 * JSON {"code","msg","data"} (code 0 for success), serves the config of Config/init with its pages
 * and images on itself, and its pay page answers unpaid. It sends no SMS: a test reads the code
 * through {@link #smsCode(String)}.
 */
public class LoginPayServer {
    private static final Gson GSON = new Gson();
    private static final String CHARS = "abcdefghijkmnpqrstuvwxyz23456789";

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final Map<String, Map<String, String>> lastForms = new HashMap<>();
    private final List<Map<String, String>> roleReports = new ArrayList<>();
    private String lastCaptcha;
    private int nextId = 1000;
    /**
     * The config that Config/init serves, by section; a caller may change it.
     */
    public final Map<String, Map<String, Object>> config = new LinkedHashMap<>();

    private LoginPayServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
        String url = url();
        config.put("config_resource", section("login_status", 0, "register_captcha_status", 0,
                "child_explain", "一个帐号可以创建多个小号，每个小号的游戏数据相互独立。"));
        config.put("protocol_resource", section("pact_url", url + "/pact", "privacy_url", url + "/privacy", "register_pact_status", 0));
        config.put("kf_resource", section("kf_url", url + "/kf", "official_kf_switch", 0, "kf_qrcode", url + "/kf_qrcode.png",
                "kf_qq", "800012345", "kf_qq_group", "", "kf_wechat", "qs_kefu"));
        config.put("icon_resource", section("icon", url + "/icon.png", "logo", url + "/logo.png", "icon_place_x", 1.0, "icon_place_y", 0.3));
    }

    /**
     * Starts the server on 127.0.0.1; port 0 takes any free port.
     */
    public static LoginPayServer start(int port) throws IOException {
        return new LoginPayServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The SMS code last sent to this phone, as the phone would show it.
     */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /**
     * The text of the captcha last made, as its picture shows it.
     */
    public synchronized String lastCaptchaText() {
        return lastCaptcha;
    }

    /**
     * The form of the last request to this path, e.g. "User/login".
     */
    public synchronized Map<String, String> lastForm(String path) {
        return lastForms.get(path);
    }

    public synchronized List<Map<String, String>> roleReports() {
        return new ArrayList<>(roleReports);
    }

    /**
     * Adds an account, as if registered and real-name checked elsewhere; returns its user id.
     */
    public synchronized String addUser(String username, String password, String phone) {
        Map<String, Object> user = newUser(username, password, phone);
        user.put("age_status", 1);
        return (String) user.get("user_id");
    }

    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, String>> children(String userId) {
        return (List<Map<String, String>>) userById(userId).get("children");
    }

    private static Map<String, Object> section(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                Object[] answer;
                synchronized (this) {
                    lastForms.put(path, form);
                    answer = api(path, form);
                }
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("code", answer[0]);
                body.put("msg", answer[1]);
                body.put("data", answer[2]);
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith(".png")) {
                send(exchange, 200, "image/png", png(path.hashCode() | 0xFF000000, null));
            } else {
                send(exchange, 200, "text/html; charset=utf-8", page(path, query).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized String page(String path, Map<String, String> query) {
        String body;
        switch (path) {
            case "pact":
                body = "用户协议";
                break;
            case "privacy":
                body = "隐私政策";
                break;
            case "kf":
                body = "在线客服";
                break;
            case "User/center":
                Map<String, Object> user = tokens.get(query.get("token"));
                body = user == null ? "登录已失效" : "用户中心: " + user.get("username");
                break;
            case "pay/index":
                Map<String, String> order = orders.get(query.get("pay_order_number"));
                body = order == null ? "订单不存在" : "订单 " + order.get("pay_order_number") + " 金额 " + order.get("price") + " 未支付";
                break;
            default:
                body = "404";
        }
        return "<html><body><p>" + body + "</p></body></html>";
    }

    private Object[] api(String path, Map<String, String> form) {
        switch (path) {
            case "Config/init":
                return ok(config);
            case "User/randomAccount":
                return ok(section("username", "qs" + randomText(6), "password", randomText(8)));
            case "User/captcha": {
                String key = UUID.randomUUID().toString();
                String text = randomText(4);
                captchas.put(key, text);
                lastCaptcha = text;
                return ok(section("captcha_key", key, "captcha", "data:image/png;base64," + Base64.getEncoder().encodeToString(png(0xFFFFFFFF, text))));
            }
            case "User/register": {
                if (Integer.valueOf(1).equals(config.get("config_resource").get("register_captcha_status"))
                        && (form.get("code") == null || !form.get("code").equalsIgnoreCase(captchas.remove(String.valueOf(form.get("captcha_key")))))) {
                    return fail("图形验证码错误");
                }
                String username = form.get("username");
                if (username == null || !username.matches("[A-Za-z0-9]{6,20}") || username.matches("\\d+")
                        || form.get("password") == null || form.get("password").length() < 6) {
                    return fail("帐号或密码格式错误");
                }
                if (userByName(username) != null) {
                    return fail("帐号已存在");
                }
                return ok(login(newUser(username, form.get("password"), null)));
            }
            case "User/login": {
                Map<String, Object> user = userByName(form.get("username"));
                if (user == null || user.get("password") == null || !user.get("password").equals(form.get("password"))) {
                    return fail("帐号或密码错误");
                }
                return ok(login(user));
            }
            case "User/sendSms": {
                String phone = String.valueOf(form.get("phone"));
                if (!phone.matches("1[3-9]\\d{9}")) {
                    return fail("手机号格式错误");
                }
                if ("7".equals(form.get("type")) && userByPhone(phone) == null) {
                    return fail("该手机号未注册");
                }
                smsCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
                return ok("");
            }
            case "User/phoneLogin": {
                String phone = form.get("phone");
                if (!checkSms(phone, form.get("code"))) {
                    return fail("验证码错误");
                }
                Map<String, Object> user = userByPhone(phone);
                if (user == null) {
                    user = newUser(phone, null, phone);
                    user.put("is_phone", 1);
                }
                return ok(login(user));
            }
            case "User/forgetPwd": {
                Map<String, Object> user = userByPhone(form.get("phone"));
                if (user == null || !checkSms(form.get("phone"), form.get("code"))) {
                    return fail("验证码错误");
                }
                if (form.get("password") == null || form.get("password").length() < 6) {
                    return fail("密码长度需为6-20位");
                }
                user.put("password", form.get("password"));
                return ok(null);
            }
            case "User/logout": {
                Map<String, Object> user = tokens.get(form.get("token"));
                if (user == null || !user.get("user_id").equals(form.get("user_id"))) {
                    return fail("登录已失效");
                }
                tokens.remove(form.get("token"));
                return ok("");
            }
            case "User/realName": {
                Map<String, Object> user = tokens.get(form.get("token"));
                if (user == null || !user.get("user_id").equals(form.get("user_id"))) {
                    return fail("登录已失效");
                }
                if (form.get("real_name") == null || form.get("id_card") == null || !form.get("id_card").matches("\\d{17}[\\dXx]")) {
                    return fail("身份证号格式错误");
                }
                user.put("age_status", 1);
                return ok(login(user, (String) user.get("token")));
            }
            case "User/childList":
                return userById(form.get("pid")) == null ? fail("用户不存在") : ok(children(form.get("pid")));
            case "User/addChild": {
                if (userById(form.get("pid")) == null || form.get("nickname") == null) {
                    return fail("添加失败");
                }
                return ok(addChild(userById(form.get("pid")), form.get("nickname")));
            }
            case "User/updateChildNickname": {
                Map<String, String> child = child(form.get("pid"), form.get("user_child_id"));
                if (child == null || form.get("nickname") == null) {
                    return fail("小号不存在");
                }
                child.put("nickname", form.get("nickname"));
                return ok(child);
            }
            case "User/childLogin": {
                Map<String, Object> user = tokens.get(form.get("token"));
                Map<String, String> child = user == null ? null : child((String) user.get("user_id"), form.get("user_child_id"));
                return child == null ? fail("小号不存在") : ok(child);
            }
            case "User/reportRole":
                if (userById(form.get("user_id")) == null) {
                    return fail("用户不存在");
                }
                roleReports.add(form);
                return ok("");
            case "Pay/createOrder": {
                // The id the game is given is its child account's; an order is that child's.
                if (userById(form.get("user_id")) == null && childById(form.get("user_id")) == null) {
                    return fail("用户不存在");
                }
                if (form.get("price") == null || !form.get("price").matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(form.get("price")) <= 0) {
                    return fail("金额错误");
                }
                Map<String, String> order = new LinkedHashMap<>(form);
                order.put("pay_order_number", "QS" + (nextId++));
                order.put("status", "unpaid");
                orders.put(order.get("pay_order_number"), order);
                return ok(section("pay_order_number", order.get("pay_order_number")));
            }
            default:
                return new Object[]{404, "not found", null};
        }
    }

    private static Object[] ok(Object data) {
        return new Object[]{0, "success", data};
    }

    private static Object[] fail(String msg) {
        return new Object[]{1, msg, null};
    }

    private Map<String, Object> newUser(String username, String password, String phone) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("user_id", String.valueOf(nextId++));
        user.put("username", username);
        user.put("password", password);
        user.put("phone", phone);
        user.put("is_phone", 0);
        user.put("age_status", 0);
        user.put("children", new ArrayList<Map<String, String>>());
        users.put((String) user.get("user_id"), user);
        addChild(user, "小号1");
        return user;
    }

    /**
     * A new child account, at the head of the user's list.
     */
    @SuppressWarnings("unchecked")
    private Map<String, String> addChild(Map<String, Object> user, String nickname) {
        List<Map<String, String>> children = (List<Map<String, String>>) user.get("children");
        String childId = String.valueOf(nextId++);
        Map<String, String> child = new LinkedHashMap<>();
        child.put("user_child_id", childId);
        child.put("username", user.get("username") + "_" + (children.size() + 1));
        child.put("nickname", nickname);
        children.add(0, child);
        return child;
    }

    private Map<String, String> child(String userId, String childId) {
        if (userById(userId) == null) {
            return null;
        }
        for (Map<String, String> child : children(userId)) {
            if (child.get("user_child_id").equals(childId)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Issues a new token to the user and answers its login data.
     */
    private Map<String, Object> login(Map<String, Object> user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        user.put("token", token);
        return login(user, token);
    }

    private static Map<String, Object> login(Map<String, Object> user, String token) {
        return section("user_id", user.get("user_id"), "username", user.get("username"), "phone", user.get("phone"),
                "is_phone", user.get("is_phone"), "token", token, "age_status", user.get("age_status"));
    }

    private Map<String, String> childById(String childId) {
        for (String userId : users.keySet()) {
            Map<String, String> child = child(userId, childId);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private Map<String, Object> userById(String userId) {
        return userId == null ? null : users.get(userId);
    }

    private Map<String, Object> userByName(String username) {
        for (Map<String, Object> user : users.values()) {
            if (user.get("username").equals(username)) {
                return user;
            }
        }
        return null;
    }

    private Map<String, Object> userByPhone(String phone) {
        for (Map<String, Object> user : users.values()) {
            if (phone != null && phone.equals(user.get("phone"))) {
                return user;
            }
        }
        return null;
    }

    /**
     * A code is good once.
     */
    private boolean checkSms(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private String randomText(int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return text.toString();
    }

    /**
     * A picture of one colour, with the text on it when there is one.
     */
    private static byte[] png(int argb, String text) {
        BufferedImage image = new BufferedImage(text == null ? 48 : 96, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(argb, true));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        if (text != null) {
            g.setColor(Color.BLACK);
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
            g.drawString(text, 10, 34);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
