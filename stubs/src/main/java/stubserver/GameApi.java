/*
 * Backend stand-in, games: lottery draws (tickets come from the data file; a ticket's prize tier is worked out from
 * the drawn numbers, six red and one blue), my lottery records, rank, draw results, and the quiz (join spends
 * points, a won stake pays stake x odds once the quiz has an answer). Not part of the app.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

final class GameApi {
    private static final String[] TIERS = {"One", "Two", "Three", "Four", "Five", "Six"};
    private static final String[] POINTS = {"onePoint", "twoPoint", "threePoint", "fourPoint", "fivePoint", "sixPoint"};

    private GameApi() {}

    static void routes() {
        route("GET /game/recentWinnerRecord", GameApi::recent);
        route("GET /game/lotteryRecord", r -> {
            List<JsonObject> l = new ArrayList<JsonObject>();
            for (JsonObject t : tickets(r.user())) {
                l.add(obj("created_at", at(t, "createdAt"), "drawing_num", str(t, "draw"), "number", t.get("number"), "winner_num", tier(t)));
            }
            return arr(l);
        });
        route("GET /lotteryRecord", GameApi::lotteryByMonth);
        route("GET /game/lotteryRank", GameApi::rank);
        route("GET /game/winnerInfo", GameApi::results);
        route("GET /hotQuiz", GameApi::hotQuiz);
        route("POST /joinQuiz", GameApi::joinQuiz);
        route("GET /quizRecord", GameApi::quizRecord);
    }

    // ---- lottery ----

    private static List<JsonObject> draws() {
        List<JsonObject> l = list(db, "draws");
        Collections.sort(l, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(at(a, "endAt"), at(b, "endAt"));
            }
        });
        return l;
    }

    /**
     * No draw takes place in this stub. A draw counts as drawn only when the data file already
     * holds its numbers and its end time has passed. A draw whose end has passed but that has no
     * numbers is still returned by currentDraw, and recent then reports 0 for its remaining time.
     */
    private static boolean drawn(JsonObject d) {
        return has(d, "numbers") && at(d, "endAt") <= now();
    }

    static JsonObject lastDrawn() {
        JsonObject last = null;
        for (JsonObject d : draws()) if (drawn(d)) last = d;
        return last;
    }

    static JsonObject currentDraw() {
        for (JsonObject d : draws()) if (!drawn(d)) return d;
        return null;
    }

    private static int ticketCount(JsonObject draw) {
        int n = 0;
        for (JsonObject u : list(db, "users")) for (JsonObject t : list(u, "tickets")) if (str(draw, "num").equals(str(t, "draw"))) n++;
        return n;
    }

    static int pool(JsonObject draw) {
        return num(draw, "base") + ticketCount(draw) * num(settings(), "ticketPoints");
    }

    /** The user's tickets, newest first. */
    private static List<JsonObject> tickets(JsonObject u) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject t : list(u, "tickets")) {
            JsonObject c = t.deepCopy();
            c.addProperty("sortAt", at(t, "createdAt"));
            l.add(c);
        }
        HomeApi.sortDesc(l, "sortAt");
        return l;
    }

    /** 0 no prize, 1..6 prize tier, 7 not drawn yet. */
    static int tier(JsonObject ticket) {
        JsonObject d = find(db, "draws", "num", str(ticket, "draw"));
        if (d == null || !drawn(d)) return 7;
        JsonArray win = d.getAsJsonArray("numbers"), mine = ticket.getAsJsonArray("number");
        int red = 0;
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 6; j++) if (mine.get(i).getAsInt() == win.get(j).getAsInt()) red++;
        }
        boolean blue = mine.get(6).getAsInt() == win.get(6).getAsInt();
        if (red == 6) return blue ? 1 : 2;
        if (red == 5) return blue ? 3 : 4;
        if (red == 4) return blue ? 4 : 5;
        if (red == 3 && blue) return 5;
        return blue ? 6 : 0;
    }

    private static Object recent(Req r) {
        List<JsonObject> games = new ArrayList<JsonObject>();
        for (JsonObject g : list(db, "games")) {
            games.add(obj("id", str(g, "id"), "game_type", num(g, "gameType"), "image", str(g, "image"), "name", str(g, "name"), "url", str(g, "url")));
        }
        JsonObject last = lastDrawn(), next = currentDraw();
        int sum = 0;
        for (JsonObject d : draws()) sum += pool(d);
        JsonObject prev = obj("drawing_num", last == null ? "" : str(last, "num"), "end_at", last == null ? 0 : at(last, "endAt"),
                "winner_number", last == null ? new JsonArray() : last.get("numbers"), "codeSum", sum,
                "thisCodeSum", next == null ? 0 : pool(next), "time", next == null ? 0 : Math.max(0, at(next, "endAt") - now()),
                "ruleUrl", str(settings(), "lotteryRuleUrl"));
        return obj("gameList", arr(games), "winerPrev", prev);
    }

    private static Object lotteryByMonth(Req r) {
        Map<String, JsonObject> months = new LinkedHashMap<String, JsonObject>();
        for (JsonObject t : tickets(r.user())) {
            long at = at(t, "createdAt");
            String key = fmt(at, "yyyy-MM");
            if (!months.containsKey(key)) months.put(key, obj("month", fmt(at, "M"), "list", new JsonArray()));
            months.get(key).getAsJsonArray("list").add(obj("createdat", at, "num", t.get("number"), "winner_num", tier(t), "draw_num", str(t, "draw")));
        }
        return arr(new ArrayList<JsonObject>(months.values()));
    }

    private static Object rank(Req r) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject u : list(db, "users")) {
            int played = 0, won = 0;
            for (JsonObject t : list(u, "tickets")) {
                played++;
                int tier = tier(t);
                if (tier >= 1 && tier <= 6) won++;
            }
            if (played > 0) rows.add(obj("nickname", nick(u), "gucessCount", String.valueOf(played), "winnerCount", String.valueOf(won), "k", won * 100000 + played));
        }
        HomeApi.sortDesc(rows, "k");
        for (JsonObject row : rows) row.remove("k");
        return arr(rows);
    }

    private static Object results(Req r) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject d : draws()) {
            if (!drawn(d)) continue;
            int[] counts = new int[8];
            for (JsonObject u : list(db, "users")) for (JsonObject t : list(u, "tickets")) if (str(d, "num").equals(str(t, "draw"))) counts[tier(t)]++;
            JsonObject row = obj("drawing_num", str(d, "num"), "end_at", at(d, "endAt"), "number", d.get("numbers"));
            for (int i = 0; i < 6; i++) {
                row.addProperty("winner" + TIERS[i] + "Num", String.valueOf(counts[i + 1]));
                row.addProperty(POINTS[i], d.getAsJsonArray("points").get(i).getAsString());
            }
            rows.add(0, row);
        }
        return arr(rows);
    }

    // ---- quiz and points ----

    private static JsonObject option(JsonObject quiz, int optionId) {
        return find(quiz, "options", "option_id", optionId);
    }

    private static boolean won(JsonObject answer) {
        JsonObject q = find(db, "quizzes", "id", num(answer, "quiz"));
        return has(q, "answer") && num(q, "answer") == num(answer, "option");
    }

    private static int winPoints(JsonObject answer) {
        return won(answer) ? Math.round(num(answer, "spend") * Float.parseFloat(str(answer, "odds"))) : 0;
    }

    /** The user's point records plus the payouts of won quizzes, each with an absolute "at". */
    static List<JsonObject> pointLog(JsonObject u) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject p : list(u, "pointRecords")) l.add(obj("point", num(p, "point"), "type", str(p, "type"), "at", at(p, "createdAt")));
        for (JsonObject a : list(u, "answers")) {
            if (won(a)) l.add(obj("point", winPoints(a), "type", "竞猜奖励", "at", at(find(db, "quizzes", "id", num(a, "quiz")), "deadline")));
        }
        HomeApi.sortDesc(l, "at");
        return l;
    }

    private static Object hotQuiz(Req r) {
        JsonObject u = r.user();
        List<JsonObject> going = new ArrayList<JsonObject>(), over = new ArrayList<JsonObject>();
        for (JsonObject q : list(db, "quizzes")) {
            List<JsonObject> mine = new ArrayList<JsonObject>();
            for (JsonObject a : list(u, "answers")) {
                if (num(a, "quiz") != num(q, "id")) continue;
                mine.add(obj("created_at", at(a, "createdAt"), "title", str(option(q, num(a, "option")), "title"), "spend_point", str(a, "spend"),
                        "odds", str(a, "odds"), "is_answer", won(a) ? 1 : 0, "win_point", String.valueOf(winPoints(a))));
            }
            JsonObject row = obj("id", num(q, "id"), "quizTitle", str(q, "title"), "image", str(q, "image"), "time", at(q, "deadline") * 1000,
                    "is_done", has(q, "answer") ? 1 : 0, "optionList", q.get("options"), "myQuizList", arr(mine));
            (at(q, "deadline") > now() ? going : over).add(row);
        }
        return obj("codeSum", points(u), "ruleUrl", str(settings(), "quizRuleUrl"), "share", settings().get("quizShare"),
                "quizList", arr(going), "overList", arr(over));
    }

    private static Object joinQuiz(Req r) {
        JsonObject u = r.user(), q = need(find(db, "quizzes", "id", r.need("quiz_id", "竞猜不存在")), "竞猜不存在");
        if (at(q, "deadline") <= now()) throw new Fail(400, "竞猜已截止");
        JsonObject o = option(q, r.i("quiz_option_id", 0));
        if (o == null) throw new Fail(400, "请选择竞猜选项");
        int spend = r.i("spend_point", 0);
        boolean allowed = false;
        for (JsonElement e : settings().getAsJsonArray("quizStakes")) allowed |= e.getAsInt() == spend;
        if (!allowed) throw new Fail(400, "投入喜豆点无效");
        if (points(u) < spend) throw new Fail(400, "喜豆点不足");
        addPoints(u, -spend, "竞猜");
        arr(u, "answers").add(obj("quiz", num(q, "id"), "option", num(o, "option_id"), "spend", spend, "odds", str(o, "odds"), "createdAt", rel()));
        r.message = "竞猜成功";
        return "";
    }

    private static Object quizRecord(Req r) {
        List<JsonObject> all = new ArrayList<JsonObject>(), waiting = new ArrayList<JsonObject>(), win = new ArrayList<JsonObject>();
        for (JsonObject a : list(r.user(), "answers")) {
            JsonObject q = find(db, "quizzes", "id", num(a, "quiz"));
            boolean done = has(q, "answer"), w = won(a);
            all.add(obj("title", str(q, "title"), "created_at", at(a, "createdAt"), "title_option", str(option(q, num(a, "option")), "title"),
                    "odds", Float.parseFloat(str(a, "odds")), "spend_point", num(a, "spend"), "win_point", String.valueOf(winPoints(a)),
                    "rightTitle", done ? str(option(q, num(q, "answer")), "title") : "", "is_done", done ? 1 : 0, "is_win", w ? 1 : 0,
                    "status", !done ? "waiting" : w ? "win" : "lose"));
        }
        HomeApi.sortDesc(all, "created_at");
        for (JsonObject row : all) {
            if (num(row, "is_done") == 0) waiting.add(row);
            if (num(row, "is_win") == 1) win.add(row);
        }
        return obj("allQuizList", arr(all), "allWaitList", arr(waiting), "allwinList", arr(win));
    }
}
