/*
 * Backend stand-in, account area: SMS codes, login by password/code/WeChat/QQ, register, bind phone, forgot
 * password, social bindings, change phone and password. Not part of the app.
 * A WeChat auth code (and a QQ openid) stands for the outside account itself: the stand-in uses it as the unionid.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stubserver.StubServer.*;

final class AccountApi {
    private AccountApi() {}

    static void routes() {
        route("POST /login/sendCode", AccountApi::sendCode);
        route("POST /login/password", AccountApi::loginByPassword);
        route("POST /login/code", AccountApi::loginByCode);
        route("POST /login/social", AccountApi::socialLogin);
        route("POST /login/register", AccountApi::register);
        route("POST /login/bind", AccountApi::bindPhone);
        route("POST /login/verificationCode", r -> {
            String phone = r.phone();
            registered(phone);
            checkCode(phone, r);
            return "";
        });
        route("POST /login/resetPassword", AccountApi::resetPassword);
        route("GET /login/social", r -> social(r.user()));
        route("DELETE /login/social", AccountApi::unbind);
        route("POST /login/socialBind", AccountApi::socialBind);
        route("PUT /modifyPhoneNumber", AccountApi::modifyPhone);
        route("PUT /modifyPassword", AccountApi::modifyPassword);
    }

    private static Object sendCode(Req r) {
        String phone = r.phone(), type = r.need("type", "缺少验证码类型");
        boolean exists = userByPhone(phone) != null;
        if (type.equals("login") || type.equals("find_pw")) {
            registered(phone);
        } else if (type.equals("sign_up") || type.equals("update_phone_num")) {
            if (exists) throw new Fail(400, "该手机号已注册");
        } else if (!type.equals("bind")) {
            throw new Fail(400, "验证码类型错误");
        }
        String code = digits(6);
        codes.put(phone, code);
        // In this stub no SMS is sent: the new code is only printed to standard output, so a
        // tester reads it from the server console. It replaces any earlier code for the same phone
        // whatever the type.
        System.out.println("[stub] SMS code for " + phone + " (" + type + "): " + code);
        r.message = "验证码已发送";
        return "";
    }

    private static JsonObject registered(String phone) {
        JsonObject u = userByPhone(phone);
        if (u == null) throw new Fail(400, "该手机号未注册");
        return u;
    }

    /** A code stays valid until another is sent to the same phone (reset follows verify with the same code). */
    private static void checkCode(String phone, Req r) {
        String code = r.need("code", "请输入验证码");
        if (!code.equals(codes.get(phone))) throw new Fail(400, "验证码错误");
    }

    private static Object loginByPassword(Req r) {
        JsonObject u = registered(r.phone());
        String password = r.need("password", "请输入密码");
        if (!password.equals(str(u, "password"))) throw new Fail(400, "密码错误");
        return newSession(u);
    }

    private static Object loginByCode(Req r) {
        String phone = r.phone();
        JsonObject u = registered(phone);
        checkCode(phone, r);
        return newSession(u);
    }

    /** The outside account id: QQ sends openid, WeChat only its auth code. */
    private static String accountId(Req r, String type) {
        if (!type.equals("qq") && !type.equals("weixin")) throw new Fail(400, "第三方类型错误");
        String id = type.equals("qq") && r.s("openid") != null ? r.s("openid") : r.s("token");
        if (id == null || id.isEmpty()) throw new Fail(400, "第三方授权失败");
        return id;
    }

    private static JsonObject boundUser(String type, String id) {
        for (JsonObject u : list(db, "users")) {
            if (has(u, type) && id.equals(str(u.getAsJsonObject(type), "id"))) return u;
        }
        return null;
    }

    private static void link(JsonObject u, String type, String id) {
        String label = type.equals("qq") ? "QQ用户" : "微信用户";
        u.add(type, obj("id", id, "nickname", label + id.substring(Math.max(0, id.length() - 4))));
    }

    private static Object socialLogin(Req r) {
        String type = r.need("type", "缺少第三方类型"), id = accountId(r, type);
        JsonObject u = boundUser(type, id);
        return obj("isBind", u == null ? 0 : 1, "unionid", id, "token", u == null ? "" : newSession(u));
    }

    private static Object register(Req r) {
        String phone = r.phone();
        checkCode(phone, r);
        if (userByPhone(phone) != null) throw new Fail(400, "该手机号已注册");
        String password = r.need("password", "请输入密码");
        String recommend = r.s("recommendCode");
        JsonObject referrer = null;
        if (recommend != null && !recommend.trim().isEmpty()) {
            referrer = find(db, "users", "recommend_code", recommend.trim());
            if (referrer == null) throw new Fail(400, "推荐码不存在");
        }
        JsonObject u = newUser(phone, r.i("country", 1));
        u.addProperty("password", password);
        int reward = num(settings(), "registerReward");
        addPoints(u, reward, "注册奖励");
        if (referrer != null) MeApi.refer(u, referrer);
        r.message = "注册成功，获得" + reward + "喜豆点";
        return newSession(u);
    }

    static JsonObject newUser(String phone, int country) {
        String code;
        do {
            code = "XD" + digits(6);
        } while (find(db, "users", "recommend_code", code) != null);
        JsonObject u = obj("seq", newId(), "phone", phone, "country", country, "password", null, "nickname", null,
                "gender", "", "birthday", null, "is_married", null, "avatar", "", "home", null, "live", null, "identified", 0,
                "recommend_code", code, "referrer", null, "weixin", null, "qq", null);
        arr(db, "users").add(u);
        return u;
    }

    private static Object bindPhone(Req r) {
        String phone = r.phone();
        checkCode(phone, r);
        String type = r.need("unionType", "缺少第三方类型"), id = r.need("unionId", "缺少第三方账号");
        if (!type.equals("qq") && !type.equals("weixin")) throw new Fail(400, "第三方类型错误");
        if (boundUser(type, id) != null) throw new Fail(400, "该第三方账号已绑定");
        JsonObject u = userByPhone(phone);
        if (u == null) {
            u = newUser(phone, r.i("country", 1));
            addPoints(u, num(settings(), "registerReward"), "注册奖励");
        } else if (has(u, type)) {
            throw new Fail(400, "该手机号已绑定其他" + (type.equals("qq") ? "QQ" : "微信"));
        }
        link(u, type, id);
        return newSession(u);
    }

    private static Object resetPassword(Req r) {
        String phone = r.phone();
        JsonObject u = registered(phone);
        checkCode(phone, r);
        String password = r.need("password", "请输入密码");
        if (!password.equals(r.s("repeatPassword"))) throw new Fail(400, "两次密码不一致");
        u.addProperty("password", password);
        r.message = "密码已重置";
        return "";
    }

    private static JsonObject social(JsonObject u) {
        JsonObject qq = has(u, "qq") ? u.getAsJsonObject("qq") : null, wx = has(u, "weixin") ? u.getAsJsonObject("weixin") : null;
        return obj("qqBind", qq != null, "qqNickname", qq == null ? "" : str(qq, "nickname"),
                "weixinBind", wx != null, "weixinNickname", wx == null ? "" : str(wx, "nickname"));
    }

    private static Object unbind(Req r) {
        JsonObject u = r.user();
        String type = r.need("type", "缺少第三方类型");
        if (!type.equals("qq") && !type.equals("weixin")) throw new Fail(400, "第三方类型错误");
        if (!has(u, type)) throw new Fail(400, "尚未绑定");
        u.add(type, null);
        return new JsonArray();
    }

    private static Object socialBind(Req r) {
        JsonObject u = r.user();
        String type = r.need("type", "缺少第三方类型"), id = accountId(r, type);
        JsonObject other = boundUser(type, id);
        if (other != null && other != u) throw new Fail(400, "该账号已绑定其他用户");
        if (other == null && has(u, type)) throw new Fail(400, "请先解绑当前账号");
        if (other == null) link(u, type, id);
        return new JsonArray();
    }

    private static Object modifyPhone(Req r) {
        JsonObject u = r.user();
        String phone = r.phone();
        checkCode(phone, r);
        JsonObject other = userByPhone(phone);
        if (other != null && other != u) throw new Fail(400, "该手机号已注册");
        u.addProperty("phone", phone);
        u.addProperty("country", r.i("country", 1));
        return "";
    }

    private static Object modifyPassword(Req r) {
        JsonObject u = r.user();
        String old = r.need("oldpassword", "请输入原密码"), pw = r.need("newpassword", "请输入新密码");
        if (!old.equals(str(u, "password"))) throw new Fail(400, "原密码错误");
        if (!pw.equals(r.s("confirmPassword"))) throw new Fail(400, "两次密码不一致");
        u.addProperty("password", pw);
        return "";
    }
}
