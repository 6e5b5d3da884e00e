// Stand-in for the app's own backend (sign-in and billing): a plain in-memory service that lets the code run; it never reports a payment.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Answers the ApiConfig endpoints by the last path segment. State lives in memory: users by mobile,
 * tokens, issued SMS codes, tourist flags, names, deleted accounts and (never paid) orders.
 */
public class Backend {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Random RANDOM = new SecureRandom();

    /** Logins during which a user without membership is sent to the member page (channel statusNum). */
    private static final int STATUS_NUM = 3;
    private static final String DISCOUNT = "5";
    /** Membership tiers: id, money, originalMoney, day_time. */
    private static final Object[][] TIERS = {
            {1, "30", "60", 30},
            {2, "68", "128", 90},
            {3, "128", "298", 365},
    };

    private static class User {
        int id;
        String mobile;
        String name;
        int loginNum;
        int tourist;
    }

    private static class Order {
        String no;
        int userId;
        int levelId;
        String amount;
    }

    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Set<String> deletedTokens = new HashSet<>();
    private static final Map<String, String[]> codes = new HashMap<>();
    private static final Map<String, String> lastCodes = new HashMap<>();
    private static final List<Order> orders = new ArrayList<>();
    private static int nextId = 10001;

    /** The last SMS code issued for this mobile, or null. */
    public static synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    public static synchronized void reset() {
        users.clear();
        tokens.clear();
        deletedTokens.clear();
        codes.clear();
        lastCodes.clear();
        orders.clear();
        nextId = 10001;
    }

    public static synchronized String handle(String path, Map<String, String> p) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        switch (name) {
            case "getOpenTime":
                return json("status", 1, "data", map("open_time", 1));
            case "getChannel":
                return json("status", 1, "data", list(map("status", 1, "statusNum", STATUS_NUM, "pay_status", "alipay")));
            case "getValidation":
                return validation(p.get("mobile"));
            case "validationLogin":
                return login(p);
            case "getUserDetail":
            case "getUser":
                return userDetail(p.get("token"));
            case "getUserEdit":
                return edit(p);
            case "setCancellation":
                return cancel(p.get("token"));
            case "getTourist":
                return tourist(p);
            case "getVipList":
                return vipList();
            case "getVipSet":
                return vipSet();
            case "getVipData":
                return json("status", 1, "channel", list(map("pay_wx", "sand", "pay_ali", "alipay",
                        "is_pay_wx", 1, "is_pay_ali", 1, "discount", DISCOUNT)));
            case "getConfig":
                return config();
            case "getPayType":
                return json("status", 1, "data", list(map("code", "alipay"), map("code", "sand")));
            case "setPayItem":
            case "getOrder":
                return order(p);
            case "getExchange":
                return exchange(p);
            case "getService":
                return json("status", 1, "data", list(map("email", "service@mail.example")));
            case "uploadVideo":
                return upload(p);
            default:
                return null;
        }
    }

    private static String validation(String mobile) {
        if (mobile == null || !mobile.matches("\\d{11}")) {
            return json("status", -1, "result", "请输入正确的手机号");
        }
        int len = 4 + RANDOM.nextInt(3);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < len; i++) code.append(RANDOM.nextInt(10));
        String msgId = UUID.randomUUID().toString().replace("-", "");
        codes.put(msgId, new String[]{mobile, code.toString()});
        lastCodes.put(mobile, code.toString());
        // The code is only printed to standard output and kept for lastCode. No text message is
        // sent to the phone.
        System.out.println("SMS code for " + mobile + ": " + code);
        return json("status", 1, "result", "验证码已发送", "msg_id", msgId);
    }

    private static String login(Map<String, String> p) {
        String mobile = p.get("mobile");
        String[] issued = codes.get(p.get("msg_id"));
        if (issued == null || !issued[0].equals(mobile)) {
            return json("status", -1, "result", "请重新获取验证码");
        }
        if (!issued[1].equals(p.get("code"))) {
            return json("status", -2, "result", "验证码输入错误");
        }
        codes.remove(p.get("msg_id"));
        User user = users.get(mobile);
        if (user == null) {
            user = new User();
            user.id = nextId++;
            user.mobile = mobile;
            user.name = "用户" + mobile.substring(7);
            users.put(mobile, user);
        }
        user.loginNum++;
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, mobile);
        return json("status", 1, "result", "登录成功", "token", token,
                "channel", list(map("status", 1, "status_num", STATUS_NUM)), "user", userMap(user));
    }

    private static User user(String token) {
        String mobile = token == null ? null : tokens.get(token);
        return mobile == null ? null : users.get(mobile);
    }

    private static String noUser(String token) {
        return json("status", -99, "result",
                deletedTokens.contains(token) ? "账号已注销，请重新登录" : "登录已失效，请重新登录");
    }

    private static Map<String, Object> userMap(User u) {
        // member_time stays null and member_type 1 (SaveUtil.getMember reads 1 as no membership): no payment is ever reported here.
        return map("id", u.id, "name", u.name, "mobile", u.mobile, "avatar", null, "member_time", null,
                "login_num", u.loginNum, "is_tourist", u.tourist, "member_type", 1);
    }

    private static String userDetail(String token) {
        User u = user(token);
        if (u == null) return noUser(token);
        return json("status", 1, "result", "获取成功", "data", userMap(u));
    }

    private static String edit(Map<String, String> p) {
        User u = user(p.get("token"));
        if (u == null) return noUser(p.get("token"));
        String name = p.get("name");
        if (name == null || name.trim().isEmpty()) return json("status", -1, "result", "名称不能为空");
        u.name = name.trim();
        return json("status", 1, "result", "修改成功");
    }

    private static String cancel(String token) {
        User u = user(token);
        if (u == null) return noUser(token);
        users.remove(u.mobile);
        tokens.entrySet().removeIf(e -> {
            if (!e.getValue().equals(u.mobile)) return false;
            deletedTokens.add(e.getKey());
            return true;
        });
        return json("status", 1, "result", "注销成功");
    }

    private static String tourist(Map<String, String> p) {
        User u = user(p.get("token"));
        if (u == null) return noUser(p.get("token"));
        String flag = p.get("is_tourist");
        u.tourist = flag == null ? 1 : Integer.parseInt(flag.trim());
        return json("status", 1, "result", "设置成功");
    }

    private static String vipList() {
        List<Object> data = new ArrayList<>();
        for (Object[] t : TIERS) {
            Set<Integer> buyers = new HashSet<>();
            for (Order o : orders) if (o.levelId == (int) t[0]) buyers.add(o.userId);
            data.add(map("id", t[0], "money", t[1], "originalMoney", t[2], "day_time", t[3], "user_num", buyers.size()));
        }
        return json("status", 1, "data", data);
    }

    private static String vipSet() {
        List<String> remarks = Arrays.asList(
                "1.购买会员需先查看会员专属权益；",
                "2.会员有效期自开通之日起计算；",
                "3.客服工作时间9：00-18：00；",
                "4.客服邮箱：service@mail.example");
        Map<String, Object> set = map("is_head", 1,
                "visit_id", 1, "visit", map("content", "暂不开通，先逛逛"),
                "material_id", 0, "material", null,
                "is_top", 1, "top", map("content", "开通会员，畅享全部功能"),
                "is_exchange", 1,
                "head_id", 1, "head", map("content", "VIP会员"),
                "remark_id", 1, "remark", map("content", remarks));
        return json("status", 1, "data", map("data", set));
    }

    private static String config() {
        // Merchant identities and keys are left empty: this stand-in holds none.
        return json("status", 1, "mer_app_id", "", "openid", "", "buyer_id", "", "wx_app_id", "",
                "gh_ori_id", "", "path_url", "", "miniProgramType", "0", "accsplit_flag", "NO", "jump_scheme", "",
                "activity_no", "", "benefit_amount", "", "signKey", "");
    }

    /** Creates an order for the tier; it stays unpaid, as nothing here ever completes a payment. */
    private static String order(Map<String, String> p) {
        User u = user(p.get("token"));
        if (u == null) return noUser(p.get("token"));
        Object[] tier = null;
        for (Object[] t : TIERS) if (String.valueOf(t[0]).equals(p.get("level_id"))) tier = t;
        if (tier == null) return json("status", -1, "result", "套餐不存在");
        double amount = Double.parseDouble((String) tier[1]);
        if ("2".equals(p.get("pay_type"))) amount -= Double.parseDouble(DISCOUNT);
        Order o = new Order();
        o.no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (1000 + orders.size());
        o.userId = u.id;
        o.levelId = (int) tier[0];
        o.amount = String.format("%.2f", amount);
        orders.add(o);
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String expire = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + 30 * 60000L));
        String goods = tier[3] + "天会员";
        String ip = p.get("ip") == null ? "" : p.get("ip");
        Map<String, Object> data = map("version", "10", "mer_no", "", "mer_key", "", "mer_order_no", o.no,
                "create_time", now, "expire_time", expire, "order_amt", o.amount, "notify_url", "", "return_url", "",
                "create_ip", ip, "goods_name", goods, "store_id", "", "product_code", String.valueOf(p.get("merchant_type")),
                "clear_cycle", "", "pay_extra", "{}", "sign", "", "code_url", "", "redirectUrl", "", "appid_source", "",
                "body", goods, "member_ip", ip, "merchant_id", "", "order_no", o.no, "seller_email", "", "store_name", "",
                "store_phone", "", "terminal_info", p.get("terminal_info"), "terminal_type", "mobile", "title", goods,
                "total_fee", o.amount, "transtime", now);
        return json("status", 1, "result", "下单成功", "data", data);
    }

    private static String exchange(Map<String, String> p) {
        if (user(p.get("token")) == null) return noUser(p.get("token"));
        String code = p.get("code");
        if (code == null || code.trim().isEmpty()) return json("status", -1, "result", "请输入兑换码");
        return json("status", -1, "result", "兑换码" + code.trim() + "无效或已被使用");
    }

    private static String upload(Map<String, String> p) {
        if (user(p.get("token")) == null) return noUser(p.get("token"));
        String size = p.get("_file_size");
        if (size == null) return json("status", -1, "result", "未收到文件");
        return json("status", 1, "result", "上传成功，文件大小" + size + "字节");
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static String json(Object... kv) {
        Map<String, Object> m = map(kv);
        // OkHttpUtils reads "message" and "errorCode" from every reply.
        m.put("message", m.containsKey("result") ? m.get("result") : "success");
        m.put("errorCode", Integer.valueOf(1).equals(m.get("status")) ? 0 : m.get("status"));
        return GSON.toJson(m);
    }
}
