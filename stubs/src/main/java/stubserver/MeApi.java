/*
 * Backend stand-in, "me" area: profile and avatar upload, account security, app version, referral, apply to join,
 * points, prizes and claiming them, shipping addresses, messages and system messages. Not part of the app.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubserver.StubServer.*;

final class MeApi {
    private static final Map<String, Raw> uploads = new HashMap<String, Raw>();

    private MeApi() {}

    static void routes() {
        route("GET /user", MeApi::user);
        route("PUT /modifyUserInfo", MeApi::modifyInfo);
        route("PUT /modifyHometown", r -> place(r, "home"));
        route("PUT /modifyLiveAddress", r -> place(r, "live"));
        route("POST /modifyProfile", MeApi::upload);
        route("GET /avatar/*", r -> {
            if (!uploads.containsKey(r.tail)) throw new Fail(404, "图片不存在");
            return uploads.get(r.tail);
        });
        route("GET /accountSecurity", r -> {
            JsonObject u = r.user();
            return obj("phone_num", str(u, "phone"), "is_identificated", num(u, "identified"),
                    "is_bind_social", has(u, "qq") || has(u, "weixin") ? 1 : 0, "is_cert_email", 0);
        });
        route("GET /appVersion", r -> db.get("appVersion"));
        route("GET /download/*", MeApi::download);
        route("GET /recommenderCode", r -> obj("recommend_code", str(r.user(), "recommend_code")));
        route("PUT /user/recommend-user", MeApi::recommendUser);
        route("GET /cooperationCategory", r -> db.getAsJsonObject("categories").get("cooperation"));
        route("GET /shopCategory", r -> db.getAsJsonObject("categories").get("shop"));
        route("POST /cooperationApplication", MeApi::apply);
        route("GET /codeRecord", MeApi::codeRecord);
        route("GET /winnerRecord", MeApi::prizes);
        route("GET /winnerRecordDetail", r -> prizeDetail(prize(r)));
        route("POST /getWinner", MeApi::claim);
        route("GET /shippingAddress", r -> {
            List<JsonObject> l = new ArrayList<JsonObject>();
            for (JsonObject a : list(r.user(), "addresses")) l.add(addressRow(a));
            return arr(l);
        });
        route("POST /createShippingAddress", r -> saveAddress(r, null));
        route("POST /modifyShippingAddress", r -> saveAddress(r, address(r.user(), r.need("seq", "地址不存在"))));
        route("DELETE /deleteShippingAddress", MeApi::deleteAddress);
        route("GET /message", MeApi::messages);
        route("GET /systemMessage", MeApi::systemMessages);
    }

    // ---- profile ----

    /** Province, city and area names for the stored seqs ("" where unknown). */
    private static String[] names(JsonArray seqs) {
        String[] n = {"", "", ""};
        if (seqs == null) return n;
        JsonObject p = find(db, "regions", "seq", seqs.get(0).getAsInt());
        JsonObject c = p == null ? null : find(p, "city", "seq", seqs.get(1).getAsInt());
        JsonObject a = c == null ? null : find(c, "area", "seq", seqs.get(2).getAsInt());
        n[0] = p == null ? "" : str(p, "name");
        n[1] = c == null ? "" : str(c, "name");
        n[2] = a == null ? "" : str(a, "name");
        return n;
    }

    private static String placeText(JsonObject u, String key) {
        if (!has(u, key)) return null;
        StringBuilder b = new StringBuilder();
        for (String n : names(u.getAsJsonArray(key))) if (!n.isEmpty()) b.append(b.length() > 0 ? " " : "").append(n);
        return b.toString();
    }

    private static int unread(JsonObject u) {
        int n = 0;
        for (JsonObject m : list(u, "messages")) if (num(m, "read") == 0) n++;
        return n + unreadSystem(u);
    }

    private static int unreadSystem(JsonObject u) {
        int n = 0;
        for (JsonObject m : list(db, "systemMessages")) if (!arr(u, "readSystem").contains(m.get("id"))) n++;
        return n;
    }

    private static Object user(Req r) {
        JsonObject u = r.user();
        String[] home = names(has(u, "home") ? u.getAsJsonArray("home") : null);
        return obj("seq", num(u, "seq"), "nickname", str(u, "nickname"), "gender", str(u, "gender"), "birthday", str(u, "birthday"),
                "province", home[0], "city", home[1], "area", home[2], "is_married", str(u, "is_married"),
                "profile_image_file", avatar(u), "homeAddress", placeText(u, "home"), "liveAddress", placeText(u, "live"), "message", unread(u));
    }

    private static Object modifyInfo(Req r) {
        JsonObject u = r.user();
        boolean any = false;
        if (r.s("nickname") != null) {
            u.addProperty("nickname", r.need("nickname", "请输入昵称"));
            any = true;
        }
        if (r.s("gender") != null) {
            if (!Arrays.asList("male", "female").contains(r.s("gender"))) throw new Fail(400, "性别无效");
            u.addProperty("gender", r.s("gender"));
            any = true;
        }
        if (r.s("is_married") != null) {
            if (!Arrays.asList("0", "1", "2").contains(r.s("is_married"))) throw new Fail(400, "婚姻状况无效");
            u.addProperty("is_married", r.s("is_married"));
            any = true;
        }
        if (r.s("birthday") != null) {
            if (!r.s("birthday").matches("\\d{4}-\\d{2}-\\d{2}")) throw new Fail(400, "生日格式错误");
            u.addProperty("birthday", r.s("birthday"));
            any = true;
        }
        if (!any) throw new Fail(400, "没有要修改的内容");
        r.message = "修改成功";
        return "";
    }

    private static Object place(Req r, String key) {
        JsonObject u = r.user();
        JsonArray seqs = new JsonArray();
        seqs.add(r.i("province", 0));
        seqs.add(r.i("city", 0));
        seqs.add(r.i("area", 0));
        if (names(seqs)[0].isEmpty()) throw new Fail(400, "请选择地区");
        u.add(key, seqs);
        r.message = "修改成功";
        return "";
    }

    /** Multipart avatar upload: the part named profile_image_file becomes the user's avatar. */
    private static Object upload(Req r) {
        JsonObject u = r.user();
        String ct = r.header("Content-Type"), all = new String(r.raw, StandardCharsets.ISO_8859_1);
        int b = ct == null ? -1 : ct.indexOf("boundary=");
        int part = all.indexOf("name=\"profile_image_file\"");
        int start = part < 0 ? -1 : all.indexOf("\r\n\r\n", part);
        if (b < 0 || start < 0) throw new Fail(400, "请上传头像");
        String boundary = ct.substring(b + 9).replace("\"", "").split(";")[0].trim();
        int end = all.indexOf("\r\n--" + boundary, start + 4);
        if (end < 0) throw new Fail(400, "请上传头像");
        int typeAt = all.toLowerCase().indexOf("content-type:", part);
        String type = typeAt > 0 && typeAt < start ? all.substring(typeAt + 13, all.indexOf("\r\n", typeAt)).trim() : "image/jpeg";
        String name = num(u, "seq") + "-" + newId() + (type.contains("png") ? ".png" : ".jpg");
        uploads.put(name, new Raw(type, Arrays.copyOfRange(r.raw, start + 4, end)));
        String url = "http://api.service.example/avatar/" + name;
        u.addProperty("avatar", url);
        return url;
    }

    /** The release file the version check announces: a zip naming its version (no signed APK can be built here). */
    private static Object download(Req r) throws Exception {
        JsonObject v = db.getAsJsonObject("appVersion");
        if (!str(v, "download_url").endsWith("/" + r.tail)) throw new Fail(404, "文件不存在");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("version.txt"));
        zip.write(str(v, "version_name").getBytes(StandardCharsets.UTF_8));
        zip.close();
        return new Raw("application/vnd.android.package-archive", out.toByteArray());
    }

    static void refer(JsonObject u, JsonObject referrer) {
        u.addProperty("referrer", num(referrer, "seq"));
        addPoints(referrer, num(settings(), "referralReward"), "推荐奖励");
    }

    private static Object recommendUser(Req r) {
        JsonObject u = r.user(), ref = find(db, "users", "recommend_code", r.need("recommender_code", "推荐码无效"));
        if (ref == null) throw new Fail(400, "推荐码不存在");
        if (ref == u) throw new Fail(400, "不能填写自己的推荐码");
        if (has(u, "referrer")) throw new Fail(400, "您已填写过推荐人");
        refer(u, ref);
        return "";
    }

    private static Object apply(Req r) {
        JsonObject u = r.userOrNull();
        arr(db, "applications").add(obj("user", u == null ? null : num(u, "seq"), "name", r.need("name", "请填写姓名"),
                "contact_info", r.need("contact_info", "请填写联系方式"), "category_name", r.s("category_name"),
                "requirements", r.s("requirements"), "createdAt", rel()));
        r.message = "提交成功";
        return "";
    }

    // ---- points and prizes ----

    private static Object codeRecord(Req r) {
        JsonObject u = r.user();
        Map<String, JsonObject> months = new LinkedHashMap<String, JsonObject>();
        for (JsonObject p : GameApi.pointLog(u)) {
            long at = p.get("at").getAsLong();
            int point = num(p, "point");
            String key = fmt(at, "yyyy-MM");
            if (!months.containsKey(key)) months.put(key, obj("month", fmt(at, "M"), "in", "0", "out", 0, "list", new JsonArray()));
            JsonObject m = months.get(key);
            if (point >= 0) m.addProperty("in", String.valueOf(Integer.parseInt(str(m, "in")) + point));
            else m.addProperty("out", num(m, "out") + point);
            m.getAsJsonArray("list").add(obj("signed_point", point, "type", str(p, "type"), "createdat", at));
        }
        return obj("ruleUrl", str(settings(), "pointRuleUrl"), "codepoint", String.valueOf(points(u)),
                "codeRecord", arr(new ArrayList<JsonObject>(months.values())));
    }

    private static Object prizes(Req r) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject p : list(r.user(), "prizes")) {
            l.add(obj("type", str(p, "type"), "title", str(p, "title"), "prize", str(p, "prize"), "status", str(p, "status"),
                    "start_at", at(p, "start"), "end_at", at(p, "end"), "created_at", at(p, "createdAt"), "seq", num(p, "seq"), "url", str(p, "url")));
        }
        HomeApi.sortDesc(l, "created_at");
        return arr(l);
    }

    private static JsonObject prize(Req r) {
        return need(find(r.user(), "prizes", "seq", r.need("seq", "奖品不存在")), "奖品不存在");
    }

    private static Object prizeDetail(JsonObject p) {
        return obj("seq", str(p, "seq"), "status", str(p, "status"), "prize", str(p, "prize"), "title", str(p, "title"),
                "use_code", str(p, "use_code"), "created_at", at(p, "createdAt"), "start_at", at(p, "start"), "end_at", at(p, "end"),
                "addressStatus", p.get("address"), "delivery_num", str(p, "delivery_num"));
    }

    /** Claims a physical prize to one of the user's addresses ("0": the default one). */
    private static Object claim(Req r) {
        JsonObject u = r.user(), p = prize(r);
        if (!"delivery".equals(str(p, "type")) || !"registered".equals(str(p, "status"))) throw new Fail(400, "该奖品不能领取");
        if (at(p, "end") < now()) throw new Fail(400, "奖品已过期");
        String seq = r.s("addrseq");
        JsonObject a = seq == null || seq.equals("0") ? find(u, "addresses", "is_default", 1) : find(u, "addresses", "seq", seq);
        if (a == null) throw new Fail(400, "请选择收货地址");
        JsonObject row = addressRow(a);
        p.add("address", obj("addrseq", str(a, "seq"), "receiver_name", str(a, "user_name"), "receiver_phone", str(a, "user_phone_num"),
                "receiver_addr", str(row, "province_name") + str(row, "city_name") + str(row, "area_name") + str(a, "address_detail")));
        p.addProperty("status", "requested");
        r.message = "领取成功";
        return "";
    }

    // ---- addresses ----

    private static JsonObject address(JsonObject u, String seq) {
        return need(find(u, "addresses", "seq", seq), "地址不存在");
    }

    private static JsonObject addressRow(JsonObject a) {
        JsonArray seqs = new JsonArray();
        for (String k : new String[]{"province", "city", "area"}) seqs.add(num(a, k));
        String[] n = names(seqs);
        return obj("seq", num(a, "seq"), "user_name", str(a, "user_name"), "user_phone_num", str(a, "user_phone_num"),
                "address_detail", str(a, "address_detail"), "province", str(a, "province"), "city", str(a, "city"), "area", str(a, "area"),
                "is_default", num(a, "is_default"), "province_name", n[0], "city_name", n[1], "area_name", n[2]);
    }

    private static Object saveAddress(Req r, JsonObject a) {
        JsonObject u = r.user();
        if (a == null) {
            a = obj("seq", newId(), "is_default", arr(u, "addresses").size() == 0 ? 1 : 0);
            arr(u, "addresses").add(a);
        }
        a.addProperty("user_name", r.need("user_name", "请填写收货人"));
        a.addProperty("user_phone_num", r.need("user_phone_num", "请填写手机号"));
        a.addProperty("address_detail", r.need("address_detail", "请填写详细地址"));
        for (String k : new String[]{"province", "city", "area"}) a.addProperty(k, r.i(k, 0));
        if (r.i("is_default", 0) == 1) {
            for (JsonObject other : list(u, "addresses")) other.addProperty("is_default", 0);
            a.addProperty("is_default", 1);
        }
        r.message = "保存成功";
        return "";
    }

    private static Object deleteAddress(Req r) {
        JsonObject u = r.user(), a = address(u, r.need("seq", "地址不存在"));
        for (Iterator<?> it = arr(u, "addresses").iterator(); it.hasNext(); ) if (it.next() == a) it.remove();
        r.message = "删除成功";
        return "";
    }

    // ---- messages ----

    /** A page of my messages, newest first; the page is read once answered. */
    private static Object messages(Req r) {
        JsonObject u = r.user();
        List<JsonObject> all = list(u, "messages");
        for (JsonObject m : all) m.addProperty("sortAt", at(m, "createdAt"));
        HomeApi.sortDesc(all, "sortAt");
        for (JsonObject m : all) m.remove("sortAt");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject m : all) {
            rows.add(obj("id", num(m, "id"), "title", str(m, "title"), "description", str(m, "description"), "type", str(m, "type"),
                    "createdAt", fmt(at(m, "createdAt"), "yyyy-MM-dd HH:mm"), "isRread", num(m, "read"), "targetId", m.get("targetId")));
        }
        JsonArray page = page(rows, r);
        JsonObject answer = obj("system", unreadSystem(u), "user", page);
        for (int i = 0; i < page.size(); i++) find(u, "messages", "id", page.get(i).getAsJsonObject().get("id")).addProperty("read", 1);
        return answer;
    }

    /** System messages grouped by day (the group title), paged by groups; a page is read once answered. */
    private static Object systemMessages(Req r) {
        JsonObject u = r.user();
        List<JsonObject> all = list(db, "systemMessages");
        for (JsonObject m : all) m.addProperty("sortAt", at(m, "createdAt"));
        HomeApi.sortDesc(all, "sortAt");
        Map<String, JsonObject> days = new LinkedHashMap<String, JsonObject>();
        for (JsonObject m : all) {
            long at = m.get("sortAt").getAsLong();
            String day = fmt(at, "yyyy-MM-dd");
            if (!days.containsKey(day)) days.put(day, obj("title", day, "data", new JsonArray()));
            days.get(day).getAsJsonArray("data").add(obj("id", num(m, "id"), "title", str(m, "title"), "description", str(m, "description"),
                    "type", "normal", "createdAt", fmt(at, "yyyy-MM-dd HH:mm"), "isRread", arr(u, "readSystem").contains(m.get("id")) ? 1 : 0));
            m.remove("sortAt");
        }
        JsonArray page = page(new ArrayList<JsonObject>(days.values()), r);
        for (int i = 0; i < page.size(); i++) {
            for (Object o : page.get(i).getAsJsonObject().getAsJsonArray("data")) {
                JsonObject m = (JsonObject) o;
                if (num(m, "isRread") == 0) arr(u, "readSystem").add(num(m, "id"));
            }
        }
        return page;
    }
}
