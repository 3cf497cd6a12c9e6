/*
 * Backend stand-in, group-buys and coupons: group-buy lists and details, open groups, start/join a group, the
 * deposit payment (orders only: nothing here pays; StubServer.markPaid is the provider's notice, for tests), pay
 * success, my group records, my coupons and coupon details. Not part of the app.
 * A group lives `hours` from its start, succeeds when `groupSize` paid members are in, else fails (deposit refunded).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.*;

final class GroupBuyApi {
    private GroupBuyApi() {}

    static void routes() {
        route("GET /event/groupOn", GroupBuyApi::buyList);
        route("GET /event/groupOn/*", GroupBuyApi::buyDetails);
        route("GET /event/beforeGroupOn/*", GroupBuyApi::beforeJoin);
        route("GET /event/groupOnList/*", r -> page(openGroups(need(buy(r.tail), "拼豆豆不存在")), r));
        route("POST /event/groupOnOwner", GroupBuyApi::startGroup);
        route("POST /event/groupOn", GroupBuyApi::joinGroup);
        route("POST /pay/weixinPay", r -> pay(r, true));
        route("POST /pay/alipay", r -> pay(r, false));
        route("GET /event/success", GroupBuyApi::paySuccess);
        route("GET /myGroupOn", GroupBuyApi::myRecords);
        route("GET /myGroupOn/*", GroupBuyApi::myRecord);
        route("GET /couponList", GroupBuyApi::myCoupons);
        route("GET /expiredCoupon", r -> {
            List<JsonObject> l = new ArrayList<JsonObject>();
            for (JsonObject h : list(r.user(), "coupons")) if (couponStatus(h) == 2) l.add(couponRow(h));
            return arr(l);
        });
        route("GET /expiredCouponDetail", GroupBuyApi::couponDetails);
    }

    // ---- groups ----

    static JsonObject buy(Object id) {
        return find(db, "groupBuys", "id", id);
    }

    private static JsonObject buyOf(JsonObject group) {
        return buy(num(group, "groupBuyId"));
    }

    /** Paid records of a group, first paid first. */
    private static List<JsonObject> members(JsonObject group) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject rec : list(db, "records")) {
            if (num(rec, "groupId") == num(group, "id") && has(rec, "paidAt")) l.add(rec);
        }
        Collections.sort(l, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(at(a, "paidAt"), at(b, "paidAt"));
            }
        });
        return l;
    }

    private static long successAt(JsonObject group) {
        List<JsonObject> m = members(group);
        int size = num(buyOf(group), "groupSize");
        return m.size() >= size ? at(m.get(size - 1), "paidAt") : 0;
    }

    private static long expiresAt(JsonObject group) {
        return at(group, "createdAt") + num(buyOf(group), "hours") * 3600L;
    }

    /** 1 in progress, 2 succeeded, 3 failed. */
    private static int status(JsonObject group) {
        return successAt(group) > 0 ? 2 : now() >= expiresAt(group) ? 3 : 1;
    }

    private static long timeLeft(JsonObject group) {
        return status(group) == 1 ? expiresAt(group) - now() : 0;
    }

    private static int needNum(JsonObject group) {
        return Math.max(0, num(buyOf(group), "groupSize") - members(group).size());
    }

    private static JsonObject ownerRecord(JsonObject group) {
        for (JsonObject rec : list(db, "records")) {
            if (num(rec, "groupId") == num(group, "id") && rec.get("owner").getAsBoolean()) return rec;
        }
        return null;
    }

    private static boolean isOpen(JsonObject group) {
        JsonObject owner = ownerRecord(group);
        return owner != null && has(owner, "paidAt") && status(group) == 1;
    }

    private static JsonObject memberOf(JsonObject group, JsonObject user, boolean paidOnly) {
        for (JsonObject rec : list(db, "records")) {
            if (num(rec, "groupId") == num(group, "id") && num(rec, "user") == num(user, "seq") && (!paidOnly || has(rec, "paidAt"))) return rec;
        }
        return null;
    }

    private static List<JsonObject> avatars(JsonObject group) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject rec : members(group)) {
            JsonObject u = userBySeq(num(rec, "user"));
            l.add(obj("image", avatar(u), "seq", str(rec, "user"), "isOwner", rec.get("owner").getAsBoolean() ? 1 : 0));
        }
        return l;
    }

    /** Open groups of a group-buy, closing soonest first, as PddingBean rows. */
    private static List<JsonObject> openGroups(JsonObject buy) {
        List<JsonObject> open = new ArrayList<JsonObject>();
        for (JsonObject g : list(db, "groups")) if (num(g, "groupBuyId") == num(buy, "id") && isOpen(g)) open.add(g);
        Collections.sort(open, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(timeLeft(a), timeLeft(b));
            }
        });
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject g : open) {
            JsonObject owner = userBySeq(num(ownerRecord(g), "user"));
            rows.add(obj("id", num(g, "id"), "image", avatar(owner), "nickname", nick(owner), "user_id", num(owner, "seq"),
                    "needNum", String.valueOf(needNum(g)), "timeLeft", timeLeft(g)));
        }
        return rows;
    }

    private static int joinNumber(JsonObject buy) {
        int n = 0;
        for (JsonObject g : list(db, "groups")) if (num(g, "groupBuyId") == num(buy, "id")) n += members(g).size();
        return n;
    }

    private static int allowTimes(JsonObject buy, JsonObject user) {
        if (user == null) return 0;
        int owned = 0;
        for (JsonObject rec : list(db, "records")) {
            JsonObject g = find(db, "groups", "id", num(rec, "groupId"));
            if (num(rec, "user") == num(user, "seq") && rec.get("owner").getAsBoolean() && has(rec, "paidAt")
                    && num(g, "groupBuyId") == num(buy, "id")) owned++;
        }
        return Math.max(0, num(buy, "ownerTimes") - owned);
    }

    private static Object buyList(Req r) {
        String area = r.s("area"), category = r.s("category");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject b : list(db, "groupBuys")) {
            JsonObject s = shop(num(b, "shopId"));
            if (area != null && !area.isEmpty() && !area.equals(str(s, "area"))) continue;
            if (category != null && !category.isEmpty() && !category.equals(str(s, "category"))) continue;
            List<JsonObject> users = new ArrayList<JsonObject>();
            for (JsonObject g : list(db, "groups")) if (num(g, "groupBuyId") == num(b, "id") && isOpen(g)) users.addAll(avatars(g));
            rows.add(obj("id", num(b, "id"), "image", str(b, "image"), "shopName", str(s, "name"), "groupName", str(b, "title"),
                    "discounted_price", str(b, "discountedPrice"), "price", str(b, "price"), "joinNumber", joinNumber(b),
                    "user", arr(users.subList(0, Math.min(5, users.size())))));
        }
        return page(rows, r);
    }

    private static Object buyDetails(Req r) {
        JsonObject b = need(buy(r.tail), "拼豆豆不存在"), s = shop(num(b, "shopId"));
        List<JsonObject> open = openGroups(b);
        int people = 0;
        for (JsonObject g : list(db, "groups")) if (num(g, "groupBuyId") == num(b, "id") && isOpen(g)) people += members(g).size();
        return obj("banner", b.get("banner"), "title", str(b, "title"), "discountedPrice", str(b, "discountedPrice"), "price", str(b, "price"),
                "remark", str(b, "remark"), "groupSize", num(b, "groupSize"), "joinNumber", joinNumber(b), "groupOnNumber", String.valueOf(people),
                "amount", str(b, "amount"), "allowTimes", allowTimes(b, r.userOrNull()), "productId", num(b, "id"), "ownerGot", str(b, "ownerGot"),
                "goods", b.get("goods"), "tips", b.get("tips"),
                "shop", obj("name", str(s, "name"), "addressDetail", str(s, "addressDetail"), "nearAddress", str(s, "nearAddress"),
                        "phoneNum", str(s, "phoneNum"), "lat", str(s, "lat"), "lng", str(s, "lng")),
                "groupOn", arr(open.subList(0, Math.min(3, open.size()))));
    }

    private static JsonObject openGroup(String id) {
        JsonObject g = need(find(db, "groups", "id", id), "拼单不存在");
        if (!isOpen(g) || needNum(g) == 0) throw new Fail(400, "该拼单已结束");
        return g;
    }

    private static Object beforeJoin(Req r) {
        JsonObject g = openGroup(r.tail), u = r.userOrNull();
        if (u != null && memberOf(g, u, true) != null) throw new Fail(400, "您已在该拼单中");
        return obj("ownerName", nick(userBySeq(num(ownerRecord(g), "user"))), "groupSize", num(buyOf(g), "groupSize"),
                "timeLeft", timeLeft(g), "needNum", String.valueOf(needNum(g)), "user", arr(avatars(g)));
    }

    private static JsonObject newRecord(JsonObject group, JsonObject user, boolean owner) {
        JsonObject rec = obj("id", newId(), "groupId", num(group, "id"), "user", num(user, "seq"), "owner", owner,
                "paidAt", null, "useCode", null, "usedAt", null);
        arr(db, "records").add(rec);
        return rec;
    }

    private static JsonObject payDetails(JsonObject rec) {
        JsonObject b = buyOf(find(db, "groups", "id", num(rec, "groupId")));
        return obj("id", num(rec, "id"), "shopName", str(shop(num(b, "shopId")), "name"), "priductName", str(b, "title"),
                "rule", str(b, "rule"), "amount", str(b, "amount"));
    }

    private static Object startGroup(Req r) {
        JsonObject u = r.user(), b = need(buy(r.i("product_id", 0)), "拼豆豆不存在");
        if (allowTimes(b, u) <= 0) throw new Fail(400, "您还没资格成为拼主哦！");
        for (JsonObject rec : list(db, "records")) {
            JsonObject g = find(db, "groups", "id", num(rec, "groupId"));
            if (num(rec, "user") == num(u, "seq") && rec.get("owner").getAsBoolean() && !has(rec, "paidAt") && num(g, "groupBuyId") == num(b, "id")) {
                return payDetails(rec);
            }
        }
        JsonObject g = obj("id", newId(), "groupBuyId", num(b, "id"), "createdAt", rel());
        arr(db, "groups").add(g);
        return payDetails(newRecord(g, u, true));
    }

    private static Object joinGroup(Req r) {
        JsonObject u = r.user(), g = openGroup(r.need("groupon_id", "拼单不存在"));
        JsonObject rec = memberOf(g, u, false);
        if (rec != null && has(rec, "paidAt")) throw new Fail(400, "您已在该拼单中");
        return payDetails(rec != null ? rec : newRecord(g, u, false));
    }

    private static JsonObject ownRecord(Req r, String id) {
        JsonObject rec = find(db, "records", "id", id);
        if (rec == null || num(rec, "user") != num(r.user(), "seq")) throw new Fail(404, "订单不存在");
        return rec;
    }

    private static Object pay(Req r, boolean weixin) {
        if (!"groupon".equals(r.s("type"))) throw new Fail(400, "订单类型错误");
        JsonObject rec = ownRecord(r, r.need("id", "订单不存在")), g = find(db, "groups", "id", num(rec, "groupId"));
        if (has(rec, "paidAt")) throw new Fail(400, "订单已支付");
        if (!rec.get("owner").getAsBoolean() && (!isOpen(g) || needNum(g) == 0)) throw new Fail(400, "该拼单已结束");
        JsonObject b = buyOf(g);
        String timestamp = String.valueOf(now()), nonce = sha256(digits(12)).substring(0, 16);
        if (weixin) {
            String prepay = "wx" + fmt(now(), "yyyyMMddHHmmss") + digits(6), partner = str(settings(), "wxPartnerId");
            rec.addProperty("order", prepay);
            // WeChat Pay signs app-payment parameters with the merchant key (MD5 or HMAC-SHA256)
            // and puts appid in both the signed set and the parameters. This stub hashes the
            // joined string with plain, unkeyed SHA-256 and leaves appid out of the string and the
            // answer. It also makes up the prepay id above rather than getting one from WeChat
            // Pay.
            String sign = sha256("noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner + "&prepayid=" + prepay + "&timestamp=" + timestamp);
            return obj("partnerid", partner, "prepayid", prepay, "timestamp", timestamp, "noncestr", nonce, "sign", sign.toUpperCase());
        }
        rec.addProperty("order", "groupon-" + str(rec, "id"));
        String order = "app_id=" + str(settings(), "alipayAppId") + "&biz_content=" + GSON.toJson(obj("out_trade_no", "groupon-" + str(rec, "id"),
                "total_amount", str(b, "amount"), "subject", str(b, "title"))) + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + timestamp + "&version=1.0";
        // Alipay's app-payment order string carries sign_type and an RSA2 (SHA256withRSA)
        // signature, Base64 and URL-encoded. This stub instead appends a plain SHA-256 hex digest
        // of the string plus the nonce. It sends no sign_type and does not URL-encode the values.
        return order + "&sign=" + sha256(order + nonce);
    }

    static String order(int recordId) {
        JsonObject rec = find(db, "records", "id", recordId);
        return rec == null ? null : str(rec, "order");
    }

    static void markPaid(int recordId) {
        JsonObject rec = find(db, "records", "id", recordId);
        if (rec == null || has(rec, "paidAt") || !has(rec, "order")) throw new IllegalArgumentException("no unpaid ordered group-buy record " + recordId);
        rec.addProperty("paidAt", rel());
        if (rec.get("owner").getAsBoolean()) find(db, "groups", "id", num(rec, "groupId")).addProperty("createdAt", rel());
    }

    private static JsonObject share(JsonObject group) {
        JsonObject s = buyOf(group).getAsJsonObject("share").deepCopy();
        s.addProperty("url", str(s, "url") + "?groupId=" + str(group, "id"));
        return s;
    }

    private static Object paySuccess(Req r) {
        JsonObject rec = ownRecord(r, r.need("groupon_record_id", "订单不存在")), g = find(db, "groups", "id", num(rec, "groupId"));
        return obj("needNum", needNum(g), "timeLeft", timeLeft(g), "groupSize", num(buyOf(g), "groupSize"), "user", arr(avatars(g)),
                "share", share(g), "ruleUrl", str(settings(), "grouponRuleUrl"));
    }

    /** A record as PddRecordBean; JoinPddBean adds to it. Use codes are given out when the group succeeds. */
    private static JsonObject recordRow(JsonObject rec) {
        JsonObject g = find(db, "groups", "id", num(rec, "groupId")), b = buyOf(g), s = shop(num(b, "shopId"));
        int status = status(g);
        long success = successAt(g), useEnd = success + num(b, "useDays") * 86400L;
        if (status == 2 && !has(rec, "useCode")) rec.addProperty("useCode", "G" + digits(8));
        int useStatus = !has(rec, "paidAt") ? 0 : status == 3 ? 4 : status == 1 ? 1 : has(rec, "usedAt") ? 2 : now() > useEnd ? 3 : 1;
        return obj("id", num(rec, "id"), "image", str(b, "image"), "shopName", str(s, "name"), "groupName", str(b, "title"),
                "nowPrice", str(b, "discountedPrice"), "isOwner", rec.get("owner").getAsBoolean() ? 1 : 0, "groupStatus", status,
                "groupSize", num(b, "groupSize"), "nowSize", members(g).size(), "needNum", needNum(g), "timeLeft", timeLeft(g),
                "share", share(g), "useCode", status == 2 ? str(rec, "useCode") : null,
                "startAt", status == 2 ? fmt(success, "yyyy-MM-dd") : "", "endAt", status == 2 ? fmt(useEnd, "yyyy-MM-dd") : "",
                "expriedAt", fmt(expiresAt(g), "yyyy-MM-dd HH:mm"), "useStatus", useStatus);
    }

    private static Object myRecords(Req r) {
        JsonObject u = r.user();
        int wanted = r.i("groupStatus", 0);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject rec : list(db, "records")) {
            if (num(rec, "user") != num(u, "seq") || !has(rec, "paidAt")) continue;
            JsonObject row = recordRow(rec);
            row.addProperty("sortAt", at(rec, "paidAt"));
            if (wanted == 0 || num(row, "groupStatus") == wanted) rows.add(row);
        }
        HomeApi.sortDesc(rows, "sortAt");
        for (JsonObject row : rows) row.remove("sortAt");
        return arr(rows);
    }

    private static Object myRecord(Req r) {
        JsonObject rec = ownRecord(r, r.tail), g = find(db, "groups", "id", num(rec, "groupId")), b = buyOf(g), s = shop(num(b, "shopId"));
        JsonObject o = recordRow(rec);
        double d = distance(r, s);
        long success = successAt(g);
        o.addProperty("groupOnId", num(g, "id"));
        o.addProperty("discountedPrice", Float.parseFloat(str(b, "discountedPrice")));
        o.addProperty("grouponPrice", Float.parseFloat(str(b, "amount")));
        o.addProperty("price", str(b, "price"));
        o.addProperty("openTime", str(s, "openTime"));
        o.addProperty("closeTime", str(s, "closeTime"));
        o.addProperty("createdAt", fmt(at(g, "createdAt"), "yyyy-MM-dd HH:mm"));
        o.addProperty("paidAt", success > 0 ? fmt(success, "yyyy-MM-dd HH:mm") : "");
        o.addProperty("ruleUrl", str(settings(), "grouponRuleUrl"));
        o.add("user", arr(avatars(g)));
        o.add("tips", b.get("tips"));
        o.add("reward", b.get("reward"));
        o.add("shop", arr(Collections.singletonList(obj("id", num(s, "id"), "name", str(s, "name"),
                "distance", Double.isNaN(d) ? "" : String.format("%.2f", d / 1000), "location", str(s, "addressDetail"),
                "lat", str(s, "lat"), "lng", str(s, "lng")))));
        return o;
    }

    // ---- my coupons ----

    private static JsonObject template(Object seq) {
        return find(db, "coupons", "seq", seq);
    }

    /** 0 usable, 1 used, 2 expired. */
    private static int couponStatus(JsonObject holding) {
        return has(holding, "usedAt") ? 1 : at(template(num(holding, "seq")), "end") < now() ? 2 : 0;
    }

    private static JsonObject couponRow(JsonObject holding) {
        JsonObject c = template(num(holding, "seq")), s = shop(c.getAsJsonArray("shops").get(0).getAsInt());
        return obj("seq", num(c, "seq"), "url", str(c, "image"), "gift_name", str(c, "name"), "buyer_name", str(s, "name"),
                "buyer_id", str(s, "id"), "start_date", at(c, "start"), "end_date", at(c, "end"), "status", couponStatus(holding));
    }

    private static List<JsonObject> nearShops(Req r, JsonObject coupon) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (int i = 0; i < coupon.getAsJsonArray("shops").size(); i++) {
            JsonObject s = shop(coupon.getAsJsonArray("shops").get(i).getAsInt());
            l.add(obj("shopId", str(s, "id"), "shopName", str(s, "name"), "area", str(s, "area"), "area_name", str(s, "area"),
                    "lat", str(s, "lat"), "lng", str(s, "lng"), "distance", metres(distance(r, s))));
        }
        Collections.sort(l, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return has(a, "distance") && has(b, "distance") ? Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()) : 0;
            }
        });
        return l;
    }

    private static Object myCoupons(Req r) {
        List<JsonObject> nearby = new ArrayList<JsonObject>(), more = new ArrayList<JsonObject>();
        int radius = num(settings(), "nearbyMeters");
        for (JsonObject h : list(r.user(), "coupons")) {
            if (couponStatus(h) == 2) continue;
            JsonObject nearest = nearShops(r, template(num(h, "seq"))).get(0);
            boolean near = has(nearest, "distance") && nearest.get("distance").getAsDouble() <= radius;
            (near ? nearby : more).add(couponRow(h));
        }
        return obj("nearby", arr(nearby), "more", arr(more));
    }

    private static Object couponDetails(Req r) {
        JsonObject c = need(template(r.need("seq", "优惠券不存在")), "优惠券不存在");
        JsonObject u = r.userOrNull(), held = u == null ? null : find(u, "coupons", "seq", num(c, "seq"));
        int status = held != null ? couponStatus(held) : at(c, "end") < now() ? 2 : 0;
        return obj("buyer_id", c.getAsJsonArray("shops").get(0).getAsString(), "buyer_name", str(shop(c.getAsJsonArray("shops").get(0).getAsInt()), "name"),
                "gift_name", str(c, "name"), "restriction", c.get("restriction"), "start_date", at(c, "start"), "end_date", at(c, "end"),
                "url", str(c, "image"), "useCode", held != null && status == 0 ? str(held, "useCode") : null, "status", status,
                "nearShop", arr(nearShops(r, c)));
    }
}
