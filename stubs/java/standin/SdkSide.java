// Stand-in (not the real service): replaces the channel SDK's server (index.php account, notice,
// gift, coupon, contact and real-name calls; pm.php orders; pay pages; event points). Accounts,
// sessions, SMS codes, read flags, gift claims and orders live in memory; content is sdk.json.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class SdkSide {
    final JSONObject data;
    final Map<String, String> codes = new ConcurrentHashMap<>();          // phone -> last code sent
    final List<JSONObject> orders = new CopyOnWriteArrayList<>();
    final List<String> events = new CopyOnWriteArrayList<>();
    private final String domain;
    private final Map<String, JSONObject> accounts = new HashMap<>();      // uname -> uid, uname, pwd
    private final Map<String, JSONObject> sessions = new HashMap<>();      // sessionid -> login data
    private final Set<String> reads = new HashSet<>();                     // uname + "\n" + notice_id
    private final Map<String, Map<String, String>> claims = new HashMap<>(); // uname -> gift id -> code
    private final SecureRandom rnd = new SecureRandom();
    private int nextUid = 10001;

    static class Refuse extends RuntimeException {
        Refuse(String msg) { super(msg); }
    }

    SdkSide(JSONObject data, String domain) {
        this.data = data;
        this.domain = domain;
    }

    // {content type, body} for a path, or null for 404.
    synchronized Object[] answer(String path, Map<String, String> q, String body) throws Exception {
        if (path.equals("/mpsw/index.php") || path.equals("/mpsw/pm.php")) {
            JSONObject r = new JSONObject();
            try {
                Object d = path.endsWith("pm.php") ? pay(q) : account(q);
                r.put("ret", 1).put("msg", "ok").put("data", d);
            } catch (Refuse e) {
                r.put("ret", 0).put("msg", e.getMessage());
            }
            return new Object[] {"application/json", r};
        }
        // These three paths only keep the raw body in events and answer the fixed {"ret":1}
        // whatever was posted.
        if (path.matches("/sdk/(event_trace|heart|up_log)")) {
            events.add(body);
            return new Object[] {"application/json", "{\"ret\":1}"};
        }
        if (path.matches("/download/[^/]+\\.apk")) {
            // Every .apk path gets the same short text body, not a package file, though it is sent
            // as octet-stream.
            return new Object[] {"application/octet-stream", ("stand-in package " + path).getBytes("UTF-8")};
        }
        if (path.matches("/notice/[^/]+\\.html")) {
            JSONObject n = notice(path.substring(8, path.length() - 5));
            return n == null ? null : page(n.optString("title"), n.optString("tdate") + "<br>" + esc(n.optString("content")));
        }
        if (path.equals("/pay/page")) {
            String id = q.getOrDefault("order", "");
            for (JSONObject o : orders) {
                if (id.equals(o.optString("order_id")) || id.equals(o.optString("orderid"))) {
                    return page("订单 " + id, "支付方式：" + o.optString("way") + "<br>金额：" + o.optString("price")
                            + " 元<br>状态：" + (o.optBoolean("paid") ? "已支付" : "未支付"));
                }
            }
        }
        return null;
    }

    synchronized boolean hasToken(String uid, String token) {
        for (JSONObject s : sessions.values()) {
            if (s.optString("uid").equals(uid) && s.optString("token").equals(token)) return true;
        }
        return false;
    }

    private Object account(Map<String, String> q) throws Exception {
        String uname = q.getOrDefault("uname", "").trim(), pwd = q.getOrDefault("pwd", "");
        String phone = q.getOrDefault("phone", "").trim();
        switch (q.getOrDefault("do", "")) {
            case "reg":
                if (uname.length() < 4 || pwd.length() < 6) throw new Refuse("账号至少4位，密码至少6位");
                if (accounts.containsKey(uname)) throw new Refuse("账号已存在");
                return login(newAccount(uname, pwd));
            case "login": {
                JSONObject a = accounts.get(uname);
                if (a == null || pwd.isEmpty() || !a.getString("pwd").equals(pwd)) throw new Refuse("账号或密码错误");
                return login(a);
            }
            case "send_code": {
                if (!phone.matches("1\\d{10}")) throw new Refuse("手机号格式不正确");
                String code = String.format("%06d", rnd.nextInt(1000000));
                codes.put(phone, code);
                // No SMS leaves this process; the code is only printed here and kept in codes, so
                // a caller reads it from standard output or that map.
                System.out.println("[stand-in] SMS to " + phone + ": code " + code);
                return new JSONObject();
            }
            case "phone_login": {
                String code = codes.get(phone);
                if (code == null || !code.equals(q.get("code"))) throw new Refuse("验证码错误");
                JSONObject a = accounts.get(phone);
                return login(a != null ? a : newAccount(phone, ""));
            }
            case "logout":
                sessions.remove(session(uname, q.get("phpsessid")).getString("sessionid"));
                return new JSONObject();
            case "login_config":
                return data.getJSONObject("login_config");
            case "forcedUpdate":
                return data.getJSONObject("forcedUpdate");
            case "get_gg": {
                JSONArray ns = data.getJSONArray("notices"), out = new JSONArray();
                for (int i = 0; i < ns.length(); i++) {
                    JSONObject n = ns.getJSONObject(i);
                    String id = n.getString("notice_id");
                    out.put(new JSONObject(n, new String[] {"notice_id", "title", "tdate"})
                            .put("URL", "https://face." + domain + "/notice/" + id + ".html")
                            .put("read", reads.contains(uname + "\n" + id) ? 1 : 0));
                }
                return out;
            }
            case "notice_read":
                session(uname, q.get("phpsessid"));
                if (notice(q.get("notice_id")) == null) throw new Refuse("公告不存在");
                reads.add(uname + "\n" + q.get("notice_id"));
                return new JSONObject();
            case "gamecode":
                return gifts(user(q), q.getOrDefault("action", "list"), q.get("gift_id"));
            case "coupon":
                user(q);
                return data.getJSONArray("coupons");
            case "contact":
                return data.getJSONObject("contact");
            case "realname": {
                String name = q.getOrDefault("real_name", "").trim(), id = q.getOrDefault("id_card", "").trim().toUpperCase();
                if (name.isEmpty() || id.isEmpty()) throw new Refuse("请填写真实姓名和身份证号");
                if (!idCardOk(id)) throw new Refuse("身份证号格式不正确");
                user(q).put("real_name", name).put("id_card", id);
                return new JSONObject();
            }
            default:
                throw new Refuse("未知请求");
        }
    }

    private Object pay(Map<String, String> q) throws Exception {
        String op = q.containsKey("do") ? q.get("do") : q.getOrDefault("op", "");
        boolean union = op.equals("unionpay");
        if (!union && !op.equals("w_ym") && !op.equals("w_htm")) throw new Refuse("未知请求");
        double price;
        try {
            price = Double.parseDouble(q.get(union ? "paymoney" : "oiM"));
        } catch (Exception e) {
            price = -1;
        }
        if (!(price > 0) || Double.isInfinite(price)) throw new Refuse("金额不正确");
        if (price > data.optDouble("order_limit", 5000)) throw new Refuse("订单金额超出单笔限额");
        String oi = q.getOrDefault(union ? "ext" : "oi", "");
        if (oi.isEmpty()) throw new Refuse("订单号不能为空");
        for (JSONObject o : orders) {
            if (o.optString("order_id").equals(oi)) throw new Refuse("订单号重复");
        }
        String uname = q.getOrDefault(union ? "username" : "urN", "");
        JSONObject a = accounts.get(uname);
        // Each order starts with paid false and nothing in this class sets it true, so the
        // /pay/page answer shows it unpaid.
        JSONObject o = new JSONObject(q).put("way", union ? "unionpay" : op.equals("w_ym") ? "alipay" : "wechat")
                .put("price", price == Math.rint(price) ? (Object) (long) price : price).put("uname", uname).put("order_id", oi).put("paid", false)
                .put("uid", union ? (a == null ? "" : a.getString("uid")) : q.getOrDefault("uri", ""));
        if (union) o.put("orderid", "UP" + System.currentTimeMillis() + random(4, "0123456789"));
        orders.add(o);
        return union ? new JSONObject().put("orderid", o.getString("orderid"))
                : "https://face." + domain + "/pay/page?order=" + URLEncoder.encode(oi, "UTF-8");
    }

    private Object gifts(JSONObject user, String action, String giftId) throws Exception {
        Map<String, String> mine = claims.computeIfAbsent(user.getString("uname"), k -> new HashMap<>());
        JSONArray gs = data.getJSONArray("gifts"), out = new JSONArray();
        if (!action.matches("list|get|my")) throw new Refuse("未知请求");
        for (int i = 0; i < gs.length(); i++) {
            JSONObject g = gs.getJSONObject(i);
            String id = g.getString("id");
            if (action.equals("get") && id.equals(giftId) && !mine.containsKey(id)) {
                mine.put(id, g.optString("prefix") + random(10, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"));
            }
            JSONObject v = new JSONObject(g, new String[] {"id", "name", "content", "e_date", "img", "usage"})
                    .put("code", mine.getOrDefault(id, "")).put("had", mine.containsKey(id) ? 1 : 0);
            if (action.equals("get") && id.equals(giftId)) return v;
            if (action.equals("list") || mine.containsKey(id)) out.put(v);
        }
        if (action.equals("get")) throw new Refuse("礼包不存在");
        return out;
    }

    private JSONObject newAccount(String uname, String pwd) throws Exception {
        JSONObject a = new JSONObject().put("uid", "" + nextUid++).put("uname", uname).put("pwd", pwd);
        accounts.put(uname, a);
        return a;
    }

    // A new session for each login.
    private JSONObject login(JSONObject a) throws Exception {
        JSONObject s = new JSONObject().put("uid", a.getString("uid")).put("uname", a.getString("uname"))
                .put("sessionid", random(26, "abcdefghijklmnopqrstuvwxyz0123456789"))
                .put("token", random(32, "0123456789abcdef"));
        sessions.put(s.getString("sessionid"), s);
        return s;
    }

    private JSONObject session(String uname, String sessionId) {
        JSONObject s = sessions.get(sessionId == null ? "" : sessionId);
        if (s == null || !s.optString("uname").equals(uname)) throw new Refuse("登录已失效，请重新登录");
        return s;
    }

    // The account named by uname, or by userid when no uname is sent; both must agree when both are.
    private JSONObject user(Map<String, String> q) {
        String uid = q.getOrDefault("userid", "");
        JSONObject a = accounts.get(q.getOrDefault("uname", "").trim());
        for (JSONObject x : accounts.values()) {
            if (a == null && !uid.isEmpty() && x.optString("uid").equals(uid)) a = x;
        }
        if (a == null || (!uid.isEmpty() && !a.optString("uid").equals(uid))) throw new Refuse("请先登录");
        return a;
    }

    private JSONObject notice(String id) throws Exception {
        JSONArray ns = data.getJSONArray("notices");
        for (int i = 0; i < ns.length(); i++) {
            if (ns.getJSONObject(i).optString("notice_id").equals(id)) return ns.getJSONObject(i);
        }
        return null;
    }

    // 18 characters: 17 digits and a check character (ISO 7064 MOD 11-2, as on resident ID cards).
    static boolean idCardOk(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private String random(int n, String chars) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(chars.charAt(rnd.nextInt(chars.length())));
        return sb.toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Object[] page(String title, String html) {
        return new Object[] {"text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h3>" + esc(title) + "</h3><p>" + html + "</p></body></html>"};
    }
}
