/*
 * Backend stand-in, home and tab pages: boot image, home page, group-buy strip, nearby shops, coupon tab page,
 * merchant list and details, and placeholder images (one solid colour per name) for the image URLs it hands out.
 * Not part of the app.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.*;

final class HomeApi {
    private HomeApi() {}

    static void routes() {
        route("GET /common/startPage", r -> str(settings(), "startPage"));
        route("GET /home", HomeApi::home);
        route("GET /home/groupOn", r -> {
            List<JsonObject> l = new ArrayList<JsonObject>();
            for (JsonObject g : list(db, "groupBuys")) {
                l.add(obj("id", num(g, "id"), "image", str(g, "image"), "groupName", str(g, "title"),
                        "shopName", str(shop(num(g, "shopId")), "name"), "discounted_price", str(g, "discountedPrice"), "price", str(g, "price")));
            }
            return arr(l);
        });
        route("GET /home/shop", r -> shops(r, false));
        route("GET /event", r -> obj("topAd", db.getAsJsonObject("banners").get("coupon"), "event", db.get("events")));
        route("GET /event/shop", r -> shops(r, true));
        route("GET /event/shop/*", HomeApi::shopDetails);
        route("GET /img/*", r -> image(r.tail));
    }

    private static Object home(Req r) {
        List<JsonObject> won = new ArrayList<JsonObject>();
        for (JsonObject u : list(db, "users")) {
            for (JsonObject p : list(u, "prizes")) won.add(obj("title", "恭喜" + nick(u) + "获得" + str(p, "prize"), "at", at(p, "createdAt")));
        }
        sortDesc(won, "at");
        List<JsonObject> round = new ArrayList<JsonObject>();
        for (JsonObject w : won.subList(0, Math.min(5, won.size()))) round.add(obj("title", str(w, "title")));
        JsonObject last = GameApi.lastDrawn(), next = GameApi.currentDraw();
        JsonObject now = next == null ? null : obj("number", str(next, "num"), "prize", String.valueOf(GameApi.pool(next)),
                "endAt", fmt(at(next, "endAt"), "MM-dd HH:mm"));
        List<JsonObject> games = new ArrayList<JsonObject>();
        for (JsonObject g : list(db, "games")) {
            games.add(obj("id", num(g, "id"), "image", str(g, "image"), "name", str(g, "name"), "url", str(g, "url"), "gameType", str(g, "gameType")));
        }
        return obj("topAd", db.getAsJsonObject("banners").get("home"), "round", arr(round),
                "ball", obj("current", last == null ? new JsonArray() : last.get("numbers"), "now", now), "game", arr(games));
    }

    static void sortDesc(List<JsonObject> l, final String key) {
        Collections.sort(l, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get(key).getAsLong(), a.get(key).getAsLong());
            }
        });
    }

    /** The first coupon of this shop valid now, or null. */
    static JsonObject couponOf(int shopId) {
        for (JsonObject c : list(db, "coupons")) {
            if (at(c, "start") <= now() && at(c, "end") > now() && c.getAsJsonArray("shops").contains(tree(shopId))) return c;
        }
        return null;
    }

    /** Shops by distance from the caller (unknown positions keep the data order), one page. */
    private static Object shops(final Req r, boolean couponTab) {
        List<JsonObject> all = list(db, "shops");
        Collections.sort(all, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                double da = distance(r, a), dbb = distance(r, b);
                return Double.isNaN(da) || Double.isNaN(dbb) ? 0 : Double.compare(da, dbb);
            }
        });
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject s : all) {
            int id = num(s, "id");
            JsonObject c = couponOf(id);
            JsonObject row = obj("shopId", couponTab ? String.valueOf(id) : (Object) id, "shopName", str(s, "name"), "image", str(s, "image"),
                    "categoryName", str(s, "category"), "areaName", str(s, "area"), "couponName", c == null ? "" : str(c, "name"),
                    "couponId", c == null ? "" : str(c, "seq"), "distance", metres(distance(r, s)));
            if (couponTab) {
                JsonObject g = find(db, "groupBuys", "shopId", id);
                row.addProperty("groupName", g == null ? "" : str(g, "title"));
                row.addProperty("lat", str(s, "lat"));
                row.addProperty("lng", str(s, "lng"));
            }
            rows.add(row);
        }
        return page(rows, r);
    }

    private static Object shopDetails(Req r) {
        JsonObject s = need(shop(r.tail), "商家不存在");
        int id = num(s, "id");
        List<JsonObject> products = new ArrayList<JsonObject>();
        for (JsonObject g : list(db, "groupBuys")) {
            if (num(g, "shopId") == id) {
                products.add(obj("id", num(g, "id"), "title", str(g, "title"), "image", str(g, "image"), "price", str(g, "price"),
                        "discountedPrice", str(g, "discountedPrice"), "groupSize", num(g, "groupSize")));
            }
        }
        List<JsonObject> events = new ArrayList<JsonObject>();
        for (JsonObject c : list(db, "coupons")) {
            if (at(c, "end") > now() && c.getAsJsonArray("shops").contains(tree(id))) {
                events.add(obj("seq", num(c, "seq"), "title", str(c, "name"), "startDate", fmt(at(c, "start"), "yyyy.MM.dd"),
                        "endDate", fmt(at(c, "end"), "yyyy.MM.dd"), "image", str(c, "image"), "shopName", str(s, "name")));
            }
        }
        JsonObject o = obj("id", id, "GroupProduct", arr(products), "ShopEvent", arr(events));
        for (String k : new String[]{"name", "openTime", "closeTime", "addressDetail", "nearAddress", "phoneNum", "lat", "lng", "rule", "banner"}) {
            o.add(k, tree(s.get(k)));
        }
        return o;
    }

    /** A small PNG of one colour taken from the name. */
    static Raw image(String name) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Raw("image/png", out.toByteArray());
    }
}
