// A replacement of the app's REST backend, for tests and local runs: an in-memory HTTP server on 127.0.0.1 serving the endpoints the app calls, seeded from mealtime-data.json.
package mealtime.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class MealtimeServer {
    /**
     * Times are in milliseconds: an access token lives two hours (7,200,000 ms) from issue, and an
     * SMS code is accepted for ten minutes (600,000 ms) after it was sent; the sixty-second resend
     * limit in the SMS route is a separate, shorter check.
     */
    private static final long HOUR = 3600_000L, TOKEN_TTL = 2 * HOUR, SMS_TTL = 600_000L;

    /**
     * A route body: whatever it returns is written out by Gson as the JSON response, and throwing
     * Fail ends the request with that HTTP status instead.
     */
    interface Handler { Object handle(Req r) throws Exception; }

    /**
     * Carries an HTTP status out of a handler; exchange turns it into that status plus a JSON body
     * whose State is the same number. The four-argument super call turns off suppression and
     * stack-trace capture, so throwing one costs little.
     */
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code) { super("HTTP " + code, null, false, false); this.code = code; }
    }

    /**
     * For the pattern "/member/{}/home", segs becomes ["member","{}","home"] and key becomes
     * "/member/~/home". Since '~' sorts after letters and digits, comparing keys lets a literal
     * segment win over a placeholder: GET /topic/drafts matches both "/topic/drafts" and
     * "/topic/{}", and "/topic/drafts" has the smaller key.
     */
    static final class Route {
        final String verb, key; final String[] segs; final Handler h;
        Route(String verb, String pattern, Handler h) {
            this.verb = verb; this.h = h; segs = pattern.substring(1).split("/"); key = pattern.replace("{}", "~");
        }
        /**
         * The request path must have exactly as many segments as the pattern; each "{}" takes
         * whatever segment stands there and appends it to params in order, so handlers read them
         * back by position with p(i) and pi(i).
         */
        boolean matches(String[] path, List<String> params) {
            if (path.length != segs.length) return false;
            for (int i = 0; i < segs.length; i++) {
                if (segs[i].equals("{}")) params.add(path[i]); else if (!segs[i].equals(path[i])) return false;
            }
            return true;
        }
    }

    /**
     * inviter 0 means no inviter; streak counts consecutive sign-in days and signed holds the last
     * sign-in day as yyyy-MM-dd; oauth is "type:id" for social sign-ins and empty otherwise.
     * cooks, topics and history map an id to the time in ms it was collected or viewed, and tops
     * holds pinned ids that are also in following.
     */
    static final class Member {
        int id, level = 1, height = 165, weight = 55, inviter, streak;
        String phone = "", password = "", nickname, description = "", hometown = "", avatar, job = "", birthday = "1990-01-01", oauth = "", signed = "";
        boolean gender = true; double coins; int points; long created;
        List<String> tags = new ArrayList<>(), tastes = new ArrayList<>(), favorites = new ArrayList<>(), efficacies = new ArrayList<>();
        Set<Integer> following = new LinkedHashSet<>(), cookLikes = new HashSet<>(), tops = new HashSet<>();
        Map<Integer, Long> cooks = new HashMap<>(), topics = new HashMap<>(), history = new HashMap<>();
        List<Map<String, Object>> addresses = new ArrayList<>(), pointLog = new ArrayList<>(), coinLog = new ArrayList<>(), notes = new ArrayList<>();
        List<JsonObject> vouchers = new ArrayList<>(), letters = new ArrayList<>(), works = new ArrayList<>();
    }

    /**
     * mem maps member id to that member's standing in the tribe; a LinkedHashMap keeps join order,
     * which /tribe/{} relies on when it shows the first eight joined members.
     */
    static final class Tribe {
        int id, owner; String name, summary = "", img = ""; boolean review;
        List<String> tags = new ArrayList<>(); Map<Integer, Mem> mem = new LinkedHashMap<>();
    }

    /**
     * status 3 means joined and 1 means waiting for review; level 1 is the owner, 2 a manager and
     * 3 an ordinary member. since is the join time used to order members and pick a transfer
     * target, and seen is when the tribe's latest list was last read, which drives UnreadCount.
     */
    static final class Mem { int status, level = 3, push = 1; long since, seen; }

    /**
     * A topic starts unpublished from /topic/initialize and only shows in lists once a PUT
     * publishes it; status 2 marks a draft. Shielded topics stay published but are left out of
     * listed(). votes maps member id to vote time, and for type 1 the supporters are donors rather
     * than voters.
     */
    static final class Topic {
        int id, type, status, author, tribe; String title = "", img = ""; long at; boolean published, shielded;
        List<String> tags = new ArrayList<>(), reports = new ArrayList<>();
        JsonArray contents = new JsonArray(), ingredients = new JsonArray();
        Map<Integer, Long> votes = new LinkedHashMap<>();
    }

    /**
     * Used both for topic comments (in comments) and cook comments (in cookComments); for a cook
     * comment the topic field holds the cook id. parent 0 means top-level, otherwise it is the id
     * of the comment replied to; to and images are only filled for cook comments.
     */
    static final class Comment { int id, topic, author, parent, to; String text; long at; Map<Integer, Long> votes = new LinkedHashMap<>(); List<String> images = new ArrayList<>(); }

    /**
     * money is the prop's price times number, in the same coin unit as Member.coins; seen becomes
     * true once the topic's author opens /member/donates.
     */
    static final class Donation { int id, topic, donor, number; String prop; double money; long at; boolean seen; }

    static final class Order { String no; int member; double money; boolean paid; }

    /**
     * One access token maps to one Session; refresh is the paired refresh token, also keyed in
     * refreshes so /member/token can find the member.
     */
    static final class Session { int member; long expires; String refresh; }

    static final class Sms { String code; long at; }

    /**
     * An inner class so its helpers can reach sessions and members; one is built per request in
     * exchange, with params filled by the matching route.
     */
    final class Req {
        String verb; Map<String, String> query = new HashMap<>(); List<String> params = new ArrayList<>(); byte[] body; HttpExchange ex;
        String p(int i) { return params.get(i); }
        int pi(int i) { return num(params.get(i)); }
        String q(String k) { return query.get(k); }
        /**
         * A missing or empty query value gives def; anything present that is not an integer fails
         * with 400 through num.
         */
        int qi(String k, int def) { String v = query.get(k); return v == null || v.isEmpty() ? def : num(v); }
        List<Integer> ids() { return ids(q("ids")); }
        /**
         * Splits on commas and drops blank items, so "1, 2,,3" gives [1, 2, 3] and a null or empty
         * string gives an empty list; a non-number item fails with 400.
         */
        List<Integer> ids(String csv) {
            List<Integer> out = new ArrayList<>();
            for (String s : (csv == null ? "" : csv).split(",")) if (!s.trim().isEmpty()) out.add(num(s.trim()));
            return out;
        }
        /**
         * The body must parse to a JSON object; an array, a bare value, an empty body or malformed
         * text all end in 400.
         */
        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) { }
            throw new Fail(400);
        }
        /**
         * A missing Access-Token header gives the empty string, which no issued token (32 hex
         * characters) equals, so such a request has no viewer.
         */
        String token() { String t = ex.getRequestHeaders().getFirst("Access-Token"); return t == null ? "" : t; }
        /**
         * Returns null for an unknown or expired token; expired sessions are left in the map, and
         * only /member/token removes entries.
         */
        Member viewer() {
            Session s = sessions.get(token());
            return s == null || s.expires < System.currentTimeMillis() ? null : members.get(s.member);
        }
        /**
         * For routes that need a signed-in member: no valid session means 401.
         */
        Member me() { Member m = viewer(); if (m == null) throw new Fail(401); return m; }
        /**
         * Paging and search values may be sent as page.k, param.k or parameter.k; the first prefix
         * present wins, so with both page.size=5 and param.size=9 the size is 5.
         */
        String first(String k) { for (String p : new String[]{"page.", "param.", "parameter."}) if (query.containsKey(p + k)) return query.get(p + k); return null; }
    }

    private final HttpServer http;
    /**
     * Four threads accept requests, but every handler runs inside synchronized (this), so only one
     * handler touches the shared maps at a time.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final String base;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Member> members = new LinkedHashMap<>();
    private final Map<Integer, Tribe> tribes = new LinkedHashMap<>();
    private final Map<Integer, Topic> topics = new LinkedHashMap<>();
    private final Map<Integer, Comment> comments = new LinkedHashMap<>(), cookComments = new LinkedHashMap<>();
    private final List<Donation> donations = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Integer> refreshes = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private String lastOrder;
    /**
     * One counter hands out every new id, for members, tribes, topics, comments, letters,
     * notifications, addresses, orders and uploads alike, so ids never collide across kinds; new
     * ids start at 101.
     */
    private int seq = 100;

    public static void main(String[] args) throws IOException {
        // args[0] is the port; the printed base URL carries the port the server actually bound.
        System.out.println("Mealtime backend at " + start(Integer.parseInt(args[0])).baseUrl());
    }

    public static MealtimeServer start(int port) throws IOException { return new MealtimeServer(port); }

    private MealtimeServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Read back from the bound address, so starting with port 0 yields the port the system
        // picked.
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        // Every "{base}" in the seed file is replaced by this server's URL before parsing, so
        // seeded image links point back at its /files/ route.
        data = JsonParser.parseString(new String(resource("/mealtime-data.json"), StandardCharsets.UTF_8).replace("{base}", base)).getAsJsonObject();
        files.put("seed.png", resource("/mealtime-seed.png"));
        // seed() must come after data is loaded and seed.png is stored, since newMember reads data
        // and points avatars at seed.png; routes are registered before the server starts taking
        // requests.
        seed();
        routes();
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        http.start();
    }

    /**
     * Stops at once without waiting for exchanges in progress, then interrupts the worker threads.
     */
    public void stop() { http.stop(0); pool.shutdownNow(); }

    public String baseUrl() { return base; }

    /**
     * Test hook: the code last sent for this phone and SMS type, or null if none was requested.
     */
    public synchronized String smsCode(String phone, String type) { Sms s = sms.get(phone + "/" + type); return s == null ? null : s.code; }

    public synchronized String lastOrderNo() { return lastOrder; }

    public synchronized JsonObject lastFeedback() { return feedback.isEmpty() ? null : feedback.get(feedback.size() - 1); }

    /** Test accessor: a new member with this phone and (already hashed) password; returns its id. */
    public synchronized int addMember(String phone, String md5Password) { Member m = newMember(++seq, phone, System.currentTimeMillis()); m.password = md5Password; return m.id; }

    /**
     * Test hook: makes every access token expired while leaving refresh tokens valid, so the next
     * call gets 401 and the client has to refresh.
     */
    public synchronized void expireTokens() { for (Session s : sessions.values()) s.expires = 0; }

    /**
     * Simulates the payment callback. Unknown or already-paid orders give false. If the amount
     * exactly equals a plan's Money, the member gets that plan's voucher, valid EffectiveTime days
     * from now; otherwise it counts as a top-up at ten coins per unit, so 12.5 gives 125 coins.
     */
    public synchronized boolean markPaid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null || o.paid) return false;
        o.paid = true;
        Member m = members.get(o.member);
        for (JsonElement e : data.getAsJsonObject("Payment").getAsJsonArray("List")) {
            JsonObject plan = e.getAsJsonObject();
            if (plan.get("Money").getAsDouble() == o.money) {
                JsonObject v = new JsonObject();
                v.addProperty("Id", ++seq); v.addProperty("State", 1); v.addProperty("Name", plan.get("Name").getAsString() + "点播券");
                v.addProperty("Contents", plan.get("Contents").getAsString()); v.addProperty("UseScope", 1);
                v.addProperty("ExpireIn", t(System.currentTimeMillis() + plan.get("EffectiveTime").getAsLong() * 24 * HOUR));
                m.vouchers.add(0, v);
                note(m, "会员开通成功：" + plan.get("Name").getAsString(), 1, 5, 0);
                return true;
            }
        }
        coin(m, o.money * 10, "充值");
        note(m, "充值成功，获得 " + (int) (o.money * 10) + " 厨币", 1, 6, 0);
        return true;
    }

    /**
     * Serves stored uploads under /files/<name> directly; every other request goes through route
     * matching and returns the handler's result as JSON. A Fail gives its own status, any other
     * exception gives 500 with the exception text in Message.
     */
    private void exchange(HttpExchange ex) throws IOException {
        int status = 200; byte[] out; String type = "application/json; charset=utf-8";
        try {
            // Leading and trailing slashes are stripped before splitting, so "/tribe/5/" and
            // "tribe/5" both give ["tribe","5"]; each segment is then URL-decoded on its own.
            String[] path = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "").split("/");
            for (int i = 0; i < path.length; i++) path[i] = URLDecoder.decode(path[i], "UTF-8");
            if (path.length == 2 && path[0].equals("files") && ex.getRequestMethod().equals("GET")) {
                synchronized (this) { out = files.get(path[1]); }
                if (out == null) throw new Fail(404);
                type = path[1].endsWith(".mp4") ? "video/mp4" : "image/png";
            } else {
                Req r = new Req();
                r.ex = ex; r.verb = ex.getRequestMethod(); r.body = read(ex.getRequestBody());
                String raw = ex.getRequestURI().getRawQuery();
                // Pairs without '=' or with an empty name are skipped, and a repeated name keeps
                // its last value.
                if (raw != null) for (String kv : raw.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) r.query.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
                Route best = null;
                for (Route rt : routes) {
                    List<String> params = new ArrayList<>();
                    // Among all routes that match the verb and path, the one with the smallest key
                    // wins, which puts literal segments ahead of "{}" placeholders.
                    if (rt.verb.equals(r.verb) && rt.matches(path, params) && (best == null || rt.key.compareTo(best.key) < 0)) { best = rt; r.params = params; }
                }
                if (best == null) throw new Fail(404);
                // The handler runs and its result is serialised under the same lock that the
                // public test hooks take, so they never see a half-finished update.
                synchronized (this) { out = gson.toJson(best.h.handle(r)).getBytes(StandardCharsets.UTF_8); }
            }
        } catch (Fail f) {
            // Errors keep the usual envelope: State is the HTTP status and Message reads "HTTP
            // 404" and the like.
            status = f.code; out = gson.toJson(fail(f.code, "HTTP " + f.code)).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500; out = gson.toJson(fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private void on(String verb, String pattern, Handler h) { routes.add(new Route(verb, pattern, h)); }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    /**
     * Looks the file up on the class path; a missing resource is an IOException, so construction
     * fails before anything is seeded.
     */
    private static byte[] resource(String name) throws IOException {
        try (InputStream in = MealtimeServer.class.getResourceAsStream(name)) {
            if (in == null) throw new IOException("missing class-path resource " + name);
            return read(in);
        }
    }

    /**
     * Surrounding spaces are allowed, but anything that is not an integer becomes a 400 rather
     * than a 500.
     */
    private static int num(String s) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { throw new Fail(400); }
    }

    /**
     * Takes alternating keys and values; the LinkedHashMap keeps them in the given order, so JSON
     * fields come out in that order.
     */
    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /**
     * Every reply carries State, Message and Integral. State 0 means success; fail() sends a
     * business error with HTTP 200 and a nonzero State, and only a thrown Fail changes the HTTP
     * status.
     */
    private static Map<String, Object> ok() { return m("State", 0, "Message", "", "Integral", 0); }

    private static Map<String, Object> fail(int state, String message) { return m("State", state, "Message", message, "Integral", 0); }

    private static Map<String, Object> model(Object o) { Map<String, Object> r = ok(); r.put("Model", o); return r; }

    private static Map<String, Object> created(int id) { Map<String, Object> r = ok(); r.put("Id", id); return r; }

    /**
     * Total is the full list size; there is no paging here.
     */
    private static Map<String, Object> all(List<?> list) { Map<String, Object> r = ok(); r.put("Data", list); r.put("Total", list.size()); return r; }

    /**
     * With page.size=10 and page.current=3 over 25 items, the slice is subList(20, 25); current=4
     * gives an empty Data, and Total stays 25 either way. A missing or non-positive size returns
     * the whole list, and current below 1 counts as 1.
     */
    private static Map<String, Object> page(Req r, List<?> list) {
        String size = r.first("size"), current = r.first("current");
        int n = size == null ? 0 : num(size), c = current == null ? 1 : Math.max(1, num(current));
        Map<String, Object> res = ok();
        res.put("Data", n <= 0 ? list : list.subList(Math.min(list.size(), (c - 1) * n), Math.min(list.size(), c * n)));
        res.put("Total", list.size());
        return res;
    }

    /**
     * Local time zone, second precision, no zone suffix; a new formatter is made on each call.
     */
    private static String t(long ms) { return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(ms)); }

    /**
     * The local calendar date offset days from today, so day(0) is today and day(-1) yesterday;
     * sign-in logic compares these strings with Member.signed.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance(); c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * A missing key or a JSON null gives null; text() turns that into "" and trims what remains.
     */
    private static String str(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? null : e.getAsString(); }

    private static String text(JsonObject o, String k) { String s = str(o, k); return s == null ? "" : s.trim(); }

    /**
     * A missing or null value counts as 0; a value that is not an integer is a 400.
     */
    private static int integer(JsonObject o, String k) {
        try { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? 0 : e.getAsInt(); } catch (RuntimeException x) { throw new Fail(400); }
    }

    /**
     * Anything but a JSON array yields an empty list.
     */
    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    private static List<String> csv(String s) {
        List<String> out = new ArrayList<>();
        for (String x : (s == null ? "" : s).split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    private static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }

    /**
     * bytes random bytes as lowercase hex, so hex(16) gives 32 characters.
     */
    private String hex(int bytes) { byte[] b = new byte[bytes]; random.nextBytes(b); StringBuilder s = new StringBuilder(); for (byte x : b) s.append(String.format("%02x", x)); return s.toString(); }

    private Member member(int id) { Member m = members.get(id); if (m == null) throw new Fail(404); return m; }

    private Tribe tribe(int id) { Tribe t = tribes.get(id); if (t == null) throw new Fail(404); return t; }

    private Topic topic(int id) { Topic t = topics.get(id); if (t == null) throw new Fail(404); return t; }

    /**
     * reply=true accepts only replies (parent set) and reply=false only top-level comments; the
     * wrong kind is a 404 just like an unknown id. Cook comments live in another map and are never
     * found here.
     */
    private Comment comment(int id, boolean reply) { Comment c = comments.get(id); if (c == null || (c.parent != 0) != reply) throw new Fail(404); return c; }

    private Member byPhone(String phone) {
        // An empty phone matches nobody, so members created by social sign-in, whose phone is "",
        // cannot be reached by phone.
        for (Member m : members.values()) if (!phone.isEmpty() && m.phone.equals(phone)) return m;
        return null;
    }

    /**
     * Only a joined entry (status 3) counts; a pending applicant gets null, the same as a
     * non-member.
     */
    private Mem joined(Tribe t, Member m) { Mem s = m == null ? null : t.mem.get(m.id); return s != null && s.status == 3 ? s : null; }

    private int level(Tribe t, Member m) { Mem s = joined(t, m); return s == null ? 0 : s.level; }

    /**
     * True for the owner (level 1) and managers (level 2); a topic outside any tribe (id 0) or an
     * unknown tribe gives false.
     */
    private boolean isManager(int tribeId, Member m) { Tribe t = tribes.get(tribeId); int l = t == null ? 0 : level(t, m); return l == 1 || l == 2; }

    private void manage(int tribeId, Member m) { if (!isManager(tribeId, m)) throw new Fail(403); }

    private List<Tribe> tribesOf(int memberId) {
        List<Tribe> out = new ArrayList<>();
        for (Tribe t : tribes.values()) { Mem s = t.mem.get(memberId); if (s != null && s.status == 3) out.add(t); }
        return out;
    }

    private int memberCount(Tribe t) { return (int) t.mem.values().stream().filter(s -> s.status == 3).count(); }

    /**
     * Published, not shielded, newest first; published(author) keeps shielded topics, so a
     * member's own page still counts them.
     */
    private List<Topic> listed() {
        return topics.values().stream().filter(t -> t.published && !t.shielded).sorted(Comparator.comparingLong((Topic t) -> t.at).reversed()).collect(Collectors.toList());
    }

    private List<Topic> published(int author) {
        return topics.values().stream().filter(t -> t.published && t.author == author).sorted(Comparator.comparingLong((Topic t) -> t.at).reversed()).collect(Collectors.toList());
    }

    /**
     * parent 0 gives the topic's top-level comments, any other value gives the replies to that
     * comment.
     */
    private List<Comment> commentsOf(int topic, int parent) {
        return comments.values().stream().filter(c -> c.topic == topic && (parent == 0 ? c.parent == 0 : c.parent == parent)).collect(Collectors.toList());
    }

    private List<Donation> donationsOf(int topic) { return donations.stream().filter(d -> d.topic == topic).collect(Collectors.toList()); }

    /**
     * Ranks hot lists: one point per vote, per top-level comment and per donation; replies do not
     * count.
     */
    private int popularity(Topic t) { return t.votes.size() + commentsOf(t.id, 0).size() + donationsOf(t.id).size(); }

    private List<Member> followers(int id) { return members.values().stream().filter(m -> m.following.contains(id)).collect(Collectors.toList()); }

    private List<Member> invitees(int id) { return members.values().stream().filter(m -> m.inviter == id).collect(Collectors.toList()); }

    /**
     * A linear scan of the seed cooks; an unknown id ends the request with 404.
     */
    private JsonObject cook(int id) {
        for (JsonElement e : data.getAsJsonArray("Cooks")) if (e.getAsJsonObject().get("Id").getAsInt() == id) return e.getAsJsonObject();
        throw new Fail(404);
    }

    private List<JsonObject> cooks() { List<JsonObject> out = new ArrayList<>(); for (JsonElement e : data.getAsJsonArray("Cooks")) out.add(e.getAsJsonObject()); return out; }

    /**
     * Entries sorted by their timestamp, newest first.
     */
    private List<Map.Entry<Integer, Long>> newest(Map<Integer, Long> map) {
        List<Map.Entry<Integer, Long>> l = new ArrayList<>(map.entrySet());
        l.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        return l;
    }

    /**
     * New notifications are put at the front so lists show newest first, and start unread; type
     * and redirect are passed straight to the client.
     */
    private void note(Member to, String message, int type, int redirect, int objectId) {
        to.notes.add(0, m("Id", ++seq, "Message", message, "CreationTime", t(System.currentTimeMillis()), "NotificationType", type, "ObjectId", objectId, "Url", "", "RedirectType", redirect, "IsRead", false));
    }

    /**
     * Adds a positive or negative amount and logs it newest first; there is no balance check here,
     * so callers check first, as the donate route does.
     */
    private void coin(Member m, double amount, String message) {
        m.coins += amount;
        m.coinLog.add(0, m("Id", ++seq, "IdealMoney", amount, "Message", message, "CreationTime", t(System.currentTimeMillis())));
    }

    /**
     * Each sign-in issues a new access and refresh pair; earlier sessions of the same member stay
     * valid until they expire.
     */
    private Map<String, Object> tokens(Member m) {
        Session s = new Session();
        s.member = m.id; s.expires = System.currentTimeMillis() + TOKEN_TTL; s.refresh = hex(16);
        String access = hex(16);
        sessions.put(access, s); refreshes.put(s.refresh, m.id);
        Map<String, Object> r = ok(); r.put("AccessToken", access); r.put("RefreshToken", s.refresh);
        return r;
    }

    /**
     * The code is compared after trimming and must be under ten minutes old. It is not used up
     * here; routes that act on it remove it themselves after success.
     */
    private boolean codeOk(String phone, String type, String code) {
        Sms s = sms.get(phone + "/" + type);
        return s != null && code != null && s.code.equals(code.trim()) && System.currentTimeMillis() - s.at < SMS_TTL;
    }

    private Member newMember(int id, String phone, long created) {
        Member m = new Member();
        JsonObject seed = data.getAsJsonObject("NewMember");
        m.id = id; m.phone = phone; m.created = created; m.avatar = base + "files/seed.png";
        // An 11-digit phone gives "食客" plus its last four digits, so 13800001234 becomes "食客1234";
        // an empty phone from social sign-in gives "食客" plus the id.
        m.nickname = phone.length() == 11 ? "食客" + phone.substring(7) : "食客" + id;
        m.hometown = seed.get("Hometown").getAsString();
        JsonObject a = seed.getAsJsonObject("Address");
        List<Object> path = new ArrayList<>();
        for (JsonElement e : a.getAsJsonArray("List")) path.add(m("Id", e.getAsJsonObject().get("Id").getAsInt(), "Name", e.getAsJsonObject().get("Name").getAsString()));
        m.addresses.add(m("Id", ++seq, "IsDefault", true, "Recipients", a.get("Recipients").getAsString(), "PhoneNumber", phone, "ZipCode", a.get("ZipCode").getAsString(), "Details", a.get("Details").getAsString(), "List", path));
        long now = System.currentTimeMillis(), i = 0;
        // One counter i runs across all the seeded lists, so each item is older than the one
        // before: two cooks collected 26 and 52 hours ago, then the first topic at i=3 is 60 hours
        // ago.
        for (JsonElement e : seed.getAsJsonArray("CookCollections")) m.cooks.put(e.getAsInt(), now - (++i) * 26 * HOUR);
        for (JsonElement e : seed.getAsJsonArray("TopicCollections")) m.topics.put(e.getAsInt(), now - (++i) * 20 * HOUR);
        for (JsonElement e : seed.getAsJsonArray("History")) m.history.put(e.getAsInt(), now - (++i) * 5 * HOUR);
        for (JsonElement e : seed.getAsJsonArray("Vouchers")) m.vouchers.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : seed.getAsJsonArray("Letters")) {
            JsonObject l = e.getAsJsonObject();
            // A seed letter whose Member is this member is skipped, so nobody gets a letter from
            // themselves.
            if (l.get("Member").getAsInt() != id) letter(m, l.get("Box").getAsString(), l.get("Member").getAsInt(), l.get("Message").getAsString(), l.get("IsRead").getAsBoolean(), now - (++i) * 3 * HOUR);
        }
        for (JsonElement e : seed.getAsJsonArray("Works")) {
            // Deep copies get fresh ids so members never share a seeded work object.
            JsonObject w = e.getAsJsonObject().deepCopy();
            w.addProperty("Id", ++seq); w.addProperty("CreationTime", t(now - (++i) * 30 * HOUR)); w.addProperty("IsVote", false);
            m.works.add(w);
        }
        for (JsonElement e : seed.getAsJsonArray("Notifications")) {
            JsonObject n = e.getAsJsonObject();
            // note() puts each at the front, so the seeded notifications end up in reverse file
            // order.
            note(m, n.get("Message").getAsString(), n.get("NotificationType").getAsInt(), n.get("RedirectType").getAsInt(), 0);
        }
        // The member is stored under its id, replacing any member already there.
        members.put(m.id, m);
        return m;
    }

    private void seed() {
        long now = System.currentTimeMillis();
        for (JsonElement e : data.getAsJsonArray("Members")) {
            JsonObject o = e.getAsJsonObject();
            // Seed members go through newMember for their default collections and address, then
            // take their profile fields from the file; they count as created 40 days ago.
            Member m = newMember(o.get("Id").getAsInt(), o.get("PhoneNumber").getAsString(), now - 40 * 24 * HOUR);
            m.password = o.get("Password").getAsString(); m.nickname = o.get("Nickname").getAsString();
            m.description = o.get("Description").getAsString(); m.hometown = o.get("Hometown").getAsString();
            m.gender = o.get("Gender").getAsBoolean(); m.level = o.get("Level").getAsInt();
            m.coins = o.get("IdealMoney").getAsDouble(); m.points = o.get("Integral").getAsInt();
            m.inviter = o.has("Inviter") ? o.get("Inviter").getAsInt() : 0;
            m.tags = strings(o.get("Tags"));
            for (JsonElement f : o.getAsJsonArray("Following")) m.following.add(f.getAsInt());
        }
        for (JsonElement e : data.getAsJsonArray("Tribes")) {
            JsonObject o = e.getAsJsonObject();
            Tribe t = new Tribe();
            t.id = o.get("Id").getAsInt(); t.name = o.get("Name").getAsString(); t.summary = o.get("Summary").getAsString();
            t.img = o.get("ImgAccessKey").getAsString(); t.tags = strings(o.get("Tags")); t.review = o.get("IsNeedReview").getAsBoolean();
            for (JsonElement x : o.getAsJsonArray("Members")) {
                JsonObject mo = x.getAsJsonObject();
                Mem s = new Mem();
                s.status = mo.get("Status").getAsInt(); s.level = mo.get("AccessLevel").getAsInt(); s.since = now - 30 * 24 * HOUR; s.seen = now;
                t.mem.put(mo.get("Id").getAsInt(), s);
                // The entry with level 1 becomes the owner; if several have it, the last one in
                // the file wins.
                if (s.level == 1) t.owner = mo.get("Id").getAsInt();
            }
            tribes.put(t.id, t);
        }
        for (JsonElement e : data.getAsJsonArray("Topics")) {
            JsonObject o = e.getAsJsonObject();
            Topic t = new Topic();
            t.id = o.get("Id").getAsInt(); t.type = o.get("TopicType").getAsInt(); t.author = o.get("Author").getAsInt(); t.tribe = o.get("Tribe").getAsInt();
            // Ago is in hours before server start; votes and donations are dated one hour after
            // the topic.
            t.at = now - o.get("Ago").getAsLong() * HOUR; t.title = o.get("Title").getAsString(); t.img = o.get("ImgAccessKey").getAsString();
            t.tags = strings(o.get("Tags")); t.contents = o.getAsJsonArray("Contents"); t.ingredients = o.getAsJsonArray("Ingredients"); t.published = true;
            for (JsonElement v : o.getAsJsonArray("Votes")) t.votes.put(v.getAsInt(), t.at + HOUR);
            for (JsonElement x : o.getAsJsonArray("Donates")) {
                JsonObject d = x.getAsJsonObject(), prop = prop(d.get("Props").getAsInt());
                Donation dn = new Donation();
                dn.id = ++seq; dn.topic = t.id; dn.donor = d.get("Member").getAsInt(); dn.number = d.get("Number").getAsInt();
                dn.prop = prop.get("Name").getAsString(); dn.money = prop.get("IdealMoney").getAsDouble() * dn.number; dn.at = t.at + HOUR; dn.seen = true;
                donations.add(dn);
            }
            for (JsonElement x : o.getAsJsonArray("Comments")) {
                JsonObject c = x.getAsJsonObject();
                Comment cm = new Comment();
                cm.id = ++seq; cm.topic = t.id; cm.author = c.get("Author").getAsInt(); cm.text = c.get("Contents").getAsString(); cm.at = now - c.get("Ago").getAsLong() * HOUR;
                for (JsonElement v : c.getAsJsonArray("Votes")) cm.votes.put(v.getAsInt(), cm.at + 60_000);
                comments.put(cm.id, cm);
                // Replies follow their comment ten minutes apart: 10, 20, 30 minutes after it.
                long at = cm.at;
                for (JsonElement y : c.getAsJsonArray("Replies")) {
                    Comment rp = new Comment();
                    rp.id = ++seq; rp.topic = t.id; rp.parent = cm.id; rp.author = y.getAsJsonObject().get("Author").getAsInt();
                    rp.text = y.getAsJsonObject().get("Contents").getAsString(); rp.at = at += 600_000;
                    comments.put(rp.id, rp);
                }
            }
            topics.put(t.id, t);
        }
        for (JsonObject c : cooks()) for (JsonElement x : c.getAsJsonArray("Comments")) {
            JsonObject o = x.getAsJsonObject();
            // Each top-level cook comment is dated 9 hours times (comments stored so far + 1)
            // before now, and replies count too: the first is 9 hours old, and if it has two
            // replies the next is 36 hours old.
            Comment cm = cookComment(c.get("Id").getAsInt(), 0, integer(o, "Author"), 0, text(o, "Contents"), now - (cookComments.size() + 1) * 9 * HOUR);
            for (JsonElement v : o.getAsJsonArray("Votes")) cm.votes.put(v.getAsInt(), cm.at + 60_000);
            long at = cm.at;
            // Replies belong to the same cook (cm.topic) and follow ten minutes apart.
            for (JsonElement y : o.getAsJsonArray("Replies")) cookComment(cm.topic, cm.id, integer(y.getAsJsonObject(), "Author"), integer(y.getAsJsonObject(), "To"), text(y.getAsJsonObject(), "Contents"), at += 600_000);
        }
    }

    private JsonObject prop(int id) {
        for (JsonElement e : data.getAsJsonArray("Props")) if (e.getAsJsonObject().get("Id").getAsInt() == id) return e.getAsJsonObject();
        throw new Fail(404);
    }

    /**
     * The short member card used in most listings; an unknown member id ends the request with 404.
     */
    private Map<String, Object> cm(int id) {
        Member m = member(id);
        return m("Id", m.id, "ImgAccessKey", m.avatar, "Nickname", m.nickname, "Level", m.level, "Description", m.description);
    }

    private Map<String, Object> memberImg(Member m, Tribe t) {
        // Uses the member's standing in t whatever its status, so pending applicants show their
        // level too; with no tribe it is 0.
        Mem s = t == null ? null : t.mem.get(m.id);
        return m("Id", m.id, "Nickname", m.nickname, "Level", m.level, "AccessLevel", s == null ? 0 : s.level, "TribeCount", tribesOf(m.id).size(),
                "TopicCount", published(m.id).size(), "Gender", m.gender, "ImgAccessKey", m.avatar);
    }

    private Map<String, Object> tribeView(Tribe t, Member v) {
        Mem s = v == null ? null : t.mem.get(v.id);
        // Counts listed topics in this tribe newer than the member's last visit to its latest
        // list; anyone not joined sees 0.
        long unread = s == null || s.status != 3 ? 0 : listed().stream().filter(x -> x.tribe == t.id && x.at > s.seen).count();
        return m("Id", t.id, "Name", t.name, "ImgAccessKey", t.img, "MemberCount", memberCount(t), "IsJoined", s != null && s.status == 3,
                "TopicCount", listed().stream().filter(x -> x.tribe == t.id).count(), "UnreadCount", unread, "Status", s == null ? 0 : s.status,
                "AccessLevel", s == null ? 0 : s.level, "Summary", t.summary);
    }

    /**
     * Topics outside any tribe, or in a tribe that no longer exists, get Id 0 and an empty name.
     */
    private Map<String, Object> tribeRef(Topic t) { Tribe tr = tribes.get(t.tribe); return tr == null ? m("Id", 0, "Name", "") : m("Id", tr.id, "Name", tr.name); }

    /**
     * For type 1 the supporters are distinct donors in order of first donation, so a member who
     * donated twice appears once; for other types they are voters in vote order.
     */
    private List<Object> supporters(Topic t) {
        List<Object> out = new ArrayList<>();
        if (t.type == 1) { Set<Integer> seen = new LinkedHashSet<>(); for (Donation d : donationsOf(t.id)) seen.add(d.donor); for (int id : seen) out.add(cm(id)); }
        else for (int id : t.votes.keySet()) out.add(cm(id));
        return out;
    }

    /**
     * The Source of the first content part whose PartType is not "Image", or "" when every part is
     * an image.
     */
    private String subject(Topic t) {
        for (JsonElement e : t.contents) if (!"Image".equals(text(e.getAsJsonObject(), "PartType"))) return text(e.getAsJsonObject(), "Source");
        return "";
    }

    private Map<String, Object> stream(Topic t, Member v) {
        List<String> images = new ArrayList<>();
        for (JsonElement e : t.contents) if ("Image".equals(text(e.getAsJsonObject(), "PartType"))) images.add(text(e.getAsJsonObject(), "Source"));
        return m("Id", t.id, "Title", t.title, "Member", cm(t.author), "CreationTime", t(t.at), "CommentCount", commentsOf(t.id, 0).size(),
                "IsVoted", v != null && t.votes.containsKey(v.id), "VoteCount", t.votes.size(), "TribeList", new ArrayList<>(), "Tribe", tribeRef(t),
                "TopicType", t.type, "Tags", t.tags, "ImageAccessKeys", images, "Members", supporters(t), "DonateCount", donationsOf(t.id).size());
    }

    private Map<String, Object> listView(Topic t, Member v) {
        return m("Id", t.id, "Title", t.title, "CreationTime", t(t.at), "CommentCount", commentsOf(t.id, 0).size(), "IsVoted", v != null && t.votes.containsKey(v.id),
                "VoteCount", t.votes.size(), "ImgAccessKey", t.img, "Member", cm(t.author), "Tribe", tribeRef(t));
    }

    private Map<String, Object> topicView(Topic t) {
        return m("Id", t.id, "Title", t.title, "CreationTime", t(t.at), "Member", cm(t.author), "Tribe", tribeRef(t), "TopicType", t.type,
                "CommentCount", commentsOf(t.id, 0).size(), "VoteCount", t.votes.size(), "Tags", t.tags);
    }

    private Map<String, Object> summary(Topic t, Member v, long time) {
        return m("Id", t.id, "Title", t.title, "Subject", subject(t), "ImgAccessKey", t.img, "TopicType", t.type, "VoteCount", t.votes.size(),
                "IsVoted", v != null && t.votes.containsKey(v.id), "DonateCount", donationsOf(t.id).size(), "CommentCount", commentsOf(t.id, 0).size(), "CreationTime", t(time));
    }

    private Map<String, Object> topicDto(Topic t) {
        return m("Id", t.id, "TopicType", t.type, "Status", t.status, "Title", t.title, "Tribe", tribes.containsKey(t.tribe) ? tribeRef(t) : null, "Tags", t.tags,
                "Contents", t.contents, "Ingredients", t.ingredients, "CreationTime", t(t.at), "ImgAccessKey", t.img);
    }

    private Map<String, Object> commentDto(Comment c, Member v) {
        List<Comment> replies = commentsOf(c.topic, c.id);
        return m("Id", c.id, "TopicId", c.topic, "Member", cm(c.author), "Contents", c.text, "CreationTime", t(c.at), "IsVoted", v != null && c.votes.containsKey(v.id),
                "VoteCount", c.votes.size(), "ReplyCount", replies.size(), "Replys", replies.stream().map(this::replyDto).collect(Collectors.toList()),
                "Voters", c.votes.keySet().stream().map(this::cm).collect(Collectors.toList()), "IsFrist", false);
    }

    private Map<String, Object> replyDto(Comment c) { return m("Id", c.id, "Member", cm(c.author), "Contents", c.text, "CreationTime", t(c.at)); }

    private List<Object> voters(Map<Integer, Long> votes) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : newest(votes)) out.add(m("Member", cm(e.getKey()), "CreationTime", t(e.getValue())));
        return out;
    }

    /**
     * The seed's VoteCount plus the number of members who like the cook now.
     */
    private long cookVotes(JsonObject c) { int id = c.get("Id").getAsInt(); return c.get("VoteCount").getAsInt() + members.values().stream().filter(m -> m.cookLikes.contains(id)).count(); }

    /**
     * time, when given, replaces the cook's own CreationTime; collection lists pass the time the
     * member collected it.
     */
    private Map<String, Object> cookDto(JsonObject c, Member v, String time) {
        int id = c.get("Id").getAsInt();
        return m("Id", id, "Title", c.get("Title").getAsString(), "Subject", c.get("Subject").getAsString(), "ImgAccessKey", c.get("ImgAccessKey").getAsString(),
                "ViewCount", c.get("ViewCount").getAsInt(), "VoteCount", cookVotes(c), "CommentCount", cookCommentsOf(id, 0).size(),
                "IsVoted", v != null && v.cookLikes.contains(id), "CreationTime", time == null ? c.get("CreationTime").getAsString() : time);
    }

    private Map<String, Object> cookInfo(JsonObject c, Member v) {
        int id = c.get("Id").getAsInt();
        // Collection is the number of members who currently have this cook collected.
        return m("Id", id, "Title", c.get("Title").getAsString(), "Subject", c.get("Subject").getAsString(), "ImgAccessKey", c.get("ImgAccessKey").getAsString(), "VideoAccessKey", "",
                "Difficulty", c.get("Difficulty").getAsInt(), "TakeTime", c.get("TakeTime").getAsString(), "Duration", c.get("Duration").getAsInt(), "Taste", c.get("Taste"),
                "PageView", c.get("ViewCount").getAsInt(), "Vote", cookVotes(c), "IsVote", v != null && v.cookLikes.contains(id),
                "Collection", members.values().stream().filter(m -> m.cooks.containsKey(id)).count(), "Dateline", c.get("CreationTime").getAsString());
    }

    private Comment cookComment(int cook, int parent, int author, int to, String text, long at) {
        Comment c = new Comment();
        c.id = ++seq; c.topic = cook; c.parent = parent; c.author = author; c.to = to; c.text = text; c.at = at;
        cookComments.put(c.id, c);
        return c;
    }

    private List<Comment> cookCommentsOf(int cook, int parent) {
        return cookComments.values().stream().filter(c -> c.topic == cook && c.parent == parent).collect(Collectors.toList());
    }

    /**
     * IsShow is true when the comment has images; an upload ending in .mp4 is marked as video.
     * Discussions are its replies with both sender and addressee cards.
     */
    private Map<String, Object> cookCommentDto(Comment c, Member v) {
        return m("Id", c.id, "CookId", c.topic, "Member", cm(c.author), "Contents", c.text, "VoteCount", c.votes.size(), "IsVoted", v != null && c.votes.containsKey(v.id),
                "CreationTime", t(c.at), "IsShow", !c.images.isEmpty(), "Gallerys", c.images.stream().map(u -> m("ImgAccessKey", u, "IsVideo", u.endsWith(".mp4"))).collect(Collectors.toList()),
                "Discussions", cookCommentsOf(c.topic, c.id).stream().map(d -> m("From", cm(d.author), "To", cm(d.to), "Contents", d.text, "CreationTime", t(d.at))).collect(Collectors.toList()));
    }

    /**
     * Depth-first search through nested List arrays; the result runs from the top level down to
     * the match, e.g. province, city, district, and is empty when the id is not found.
     */
    private static List<JsonObject> districtPath(JsonArray list, int id) {
        for (JsonObject d : objects(list)) {
            if (d.get("Id").getAsInt() == id) return new ArrayList<>(Arrays.asList(d));
            List<JsonObject> sub = districtPath(d.getAsJsonArray("List"), id);
            if (!sub.isEmpty()) { sub.add(0, d); return sub; }
        }
        return new ArrayList<>();
    }

    private List<JsonObject> districtPath(int id) { List<JsonObject> p = districtPath(data.getAsJsonArray("Districts"), id); if (p.isEmpty()) throw new Fail(404); return p; }

    /**
     * Both boxes share one list and are told apart by Box; At stays in ms so listings can sort on
     * it. Returns the new letter's id.
     */
    private int letter(Member owner, String box, int other, String message, boolean read, long at) {
        JsonObject l = new JsonObject();
        l.addProperty("Id", ++seq); l.addProperty("Box", box); l.addProperty("Member", other); l.addProperty("Message", message); l.addProperty("IsRead", read); l.addProperty("At", at);
        owner.letters.add(l);
        return seq;
    }

    private Map<String, Object> letters(Req r, String box) {
        return page(r, r.me().letters.stream().filter(l -> l.get("Box").getAsString().equals(box)).sorted(Comparator.comparingLong((JsonObject l) -> l.get("At").getAsLong()).reversed())
                .map(l -> m("Id", l.get("Id").getAsInt(), "Member", cm(l.get("Member").getAsInt()), "Message", l.get("Message").getAsString(), "CreationTime", t(l.get("At").getAsLong()),
                        "IsNotify", false, "IsRead", l.get("IsRead").getAsBoolean())).collect(Collectors.toList()));
    }

    /**
     * Matching uses JSON element equality, so the value's type matters: tags and scenes are
     * matched as strings, material ids as numbers.
     */
    private List<Object> cooksWhere(String key, JsonElement value, Member v) {
        List<Object> out = new ArrayList<>();
        for (JsonObject c : cooks()) if (c.getAsJsonArray(key).contains(value)) out.add(cookDto(c, v, null));
        return out;
    }

    private Map<String, Object> scene(JsonObject s) {
        long n = cooks().stream().filter(c -> c.getAsJsonArray("Scenes").contains(s.get("Name"))).count();
        return m("Id", s.get("Id").getAsInt(), "Name", s.get("Name").getAsString(), "ImgAccessKey", s.get("ImgAccessKey").getAsString(), "Number", n);
    }

    /**
     * The streak is held between 1 and 7 and times five: 0 or 1 days give 5 points, 3 give 15, and
     * 10 give the cap of 35.
     */
    private int reward(int streak) { return 5 * Math.min(Math.max(streak, 1), 7); }

    private static List<JsonObject> objects(JsonArray a) { List<JsonObject> out = new ArrayList<>(); for (JsonElement e : a) out.add(e.getAsJsonObject()); return out; }

    /**
     * Splits a multipart body on "--" plus the boundary from Content-Type, quotes removed. Each
     * part's data runs from after the blank line ending its headers to just before the CRLF that
     * precedes the next delimiter. Parts without filename= are plain form fields and skipped. A
     * video content type gets ".mp4", anything else ".png", and exts stays aligned with the
     * returned list.
     */
    private List<byte[]> images(Req r, List<String> exts) {
        String ct = r.ex.getRequestHeaders().getFirst("Content-Type");
        int bi = ct == null ? -1 : ct.indexOf("boundary=");
        if (bi < 0) throw new Fail(400);
        byte[] delim = ("--" + ct.substring(bi + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1), sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<byte[]> out = new ArrayList<>();
        for (int at = indexOf(r.body, delim, 0), next; at >= 0; at = next) {
            next = indexOf(r.body, delim, at + delim.length);
            int head = indexOf(r.body, sep, at);
            // The last delimiter, "--boundary--", has no later one, so the loop ends there; a part
            // whose headers run past the next delimiter also stops parsing.
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(r.body, at, head - at, StandardCharsets.UTF_8);
            if (!headers.contains("filename=")) continue;
            out.add(Arrays.copyOfRange(r.body, head + 4, next - 2));
            exts.add(headers.toLowerCase().contains("content-type: video/") ? ".mp4" : ".png");
        }
        return out;
    }

    /**
     * Plain byte-by-byte search; -1 when the needle does not occur at or after from.
     */
    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private void routes() {
        // The phone must be "1" and ten more digits. Register needs an unknown phone and
        // ResetPassword a known one; other types need neither. A second request for the same phone
        // and type within 60 seconds gets State 8. The code is six digits, zero-padded (42 gives
        // "000042"), printed to stdout and readable through smsCode.
        on("POST", "/validate/sms/{}/{}", r -> {
            String phone = r.p(0), type = r.p(1), key = phone + "/" + type;
            if (!phone.matches("1\\d{10}")) return fail(7, "手机号码有误");
            if (type.equals("Register") && byPhone(phone) != null) return fail(2, "该号码已注册");
            if (type.equals("ResetPassword") && byPhone(phone) == null) return fail(1, "该号码未注册");
            Sms old = sms.get(key);
            if (old != null && System.currentTimeMillis() - old.at < 60_000) return fail(8, "请稍后再试");
            Sms s = new Sms();
            s.code = String.format("%06d", random.nextInt(1_000_000)); s.at = System.currentTimeMillis();
            sms.put(key, s);
            System.out.println("[mealtime] SMS " + type + " code for " + phone + ": " + s.code);
            return ok();
        });
        // Only checks the code against the type in the path and does not use it up, so register or
        // password reset can still accept it afterwards.
        on("POST", "/member/validate/{}", r -> {
            JsonObject b = r.json();
            return codeOk(text(b, "PhoneNumber"), r.p(0), str(b, "IdentifyingCode")) ? ok() : fail(5, "验证码错误");
        });
        // The code is checked before the duplicate-phone test. The invitation code is the
        // inviter's id in hex: "7b" sets inviter 123 if that member exists; anything else is
        // ignored. The code is dropped once the account exists, so it cannot register a second
        // time.
        on("POST", "/member/register", r -> {
            JsonObject b = r.json();
            String phone = text(b, "PhoneNumber"), invite = text(b, "InvitationCode");
            if (!codeOk(phone, "Register", str(b, "IdentifyingCode"))) return fail(5, "验证码错误");
            if (byPhone(phone) != null) return fail(2, "该号码已注册");
            if (text(b, "Password").isEmpty()) return fail(7, "参数错误");
            Member m = newMember(++seq, phone, System.currentTimeMillis());
            m.password = text(b, "Password");
            if (invite.matches("[0-9a-fA-F]{1,7}") && members.containsKey(Integer.parseInt(invite, 16))) m.inviter = Integer.parseInt(invite, 16);
            sms.remove(phone + "/Register");
            return tokens(m);
        });
        on("POST", "/member/login", r -> {
            JsonObject b = r.json();
            Member m = byPhone(text(b, "Name"));
            // The password is compared exactly as sent; per addMember it is already hashed by the
            // client. Unknown phone and wrong password give the same State 1.
            return m != null && m.password.equals(text(b, "Password")) ? tokens(m) : fail(1, "用户名或密码错误");
        });
        on("POST", "/member/oauth/login", r -> {
            JsonObject b = r.json();
            // Members are matched on "OAuthType:OAuthId", so the same id under two types makes two
            // accounts. A new one has no phone, and Gender 2 sets gender false, any other value
            // true.
            String key = integer(b, "OAuthType") + ":" + text(b, "OAuthId");
            if (text(b, "OAuthId").isEmpty()) return fail(7, "参数错误");
            for (Member m : members.values()) if (m.oauth.equals(key)) return tokens(m);
            Member m = newMember(++seq, "", System.currentTimeMillis());
            m.oauth = key; m.gender = integer(b, "Gender") != 2;
            if (!text(b, "Nickname").isEmpty()) m.nickname = text(b, "Nickname");
            if (!text(b, "AvatarUrl").isEmpty()) m.avatar = text(b, "AvatarUrl");
            return tokens(m);
        });
        // A refresh token works once: it is removed here, the caller's current session and every
        // session paired with it are dropped, and a new pair is issued. An unknown or used token
        // gives State 1.
        on("GET", "/member/token", r -> {
            String refresh = r.q("refresh");
            Integer id = refresh == null ? null : refreshes.remove(refresh);
            if (id == null) return fail(1, "请重新登录");
            sessions.remove(r.token());
            sessions.values().removeIf(s -> s.refresh.equals(refresh));
            return tokens(members.get(id));
        });
        // Resets by phone; the code is used up only after the new password is stored.
        on("PUT", "/member/password", r -> {
            JsonObject b = r.json();
            String phone = text(b, "PhoneNumber");
            if (!codeOk(phone, "ResetPassword", str(b, "IdentifyingCode"))) return fail(5, "验证码错误");
            Member m = byPhone(phone);
            if (m == null) return fail(1, "该号码未注册");
            if (text(b, "Password").isEmpty()) return fail(7, "参数错误");
            m.password = text(b, "Password");
            sms.remove(phone + "/ResetPassword");
            return ok();
        });
        // The field name in the path is case-insensitive. A new phone must carry a Register code
        // sent to that number. Birthday keeps its first ten characters, so "1992-05-01T00:00:00"
        // becomes "1992-05-01"; gender is true only for "true" in any case; list fields take
        // comma-separated text.
        on("PUT", "/member/modify/{}", r -> {
            Member m = r.me();
            JsonObject b = r.json();
            String v = text(b, "Value");
            switch (r.p(0).toLowerCase()) {
                case "phonenumber":
                    if (!codeOk(v, "Register", str(b, "IdentifyingCode"))) return fail(5, "验证码错误");
                    if (byPhone(v) != null) return fail(2, "该号码已注册");
                    m.phone = v; sms.remove(v + "/Register"); break;
                case "nickname": if (v.isEmpty()) throw new Fail(400); m.nickname = v; break;
                case "description": m.description = v; break;
                case "job": m.job = v; break;
                case "gender": m.gender = Boolean.parseBoolean(v); break;
                case "birthday": if (!v.matches("\\d{4}-\\d{2}-\\d{2}.*")) throw new Fail(400); m.birthday = v.substring(0, 10); break;
                case "height": m.height = num(v); break;
                case "weight": m.weight = num(v); break;
                case "tastes": m.tastes = csv(v); break;
                case "favorites": m.favorites = csv(v); break;
                case "efficacies": m.efficacies = csv(v); break;
                case "membertags": m.tags = csv(v); break;
                case "password": if (v.isEmpty()) throw new Fail(400); m.password = v; break;
                default: throw new Fail(400);
            }
            return ok();
        });

        on("GET", "/member/details", r -> {
            Member m = r.me();
            return model(m("Id", m.id, "Nickname", m.nickname, "PhoneNumber", m.phone, "Description", m.description, "Level", m.level, "Hometown", m.hometown,
                    "Gender", m.gender, "Tags", m.tags, "ImgAccessKey", m.avatar));
        });
        on("GET", "/member/attributes", r -> {
            Member m = r.me();
            return model(m("Birthday", m.birthday, "Weight", m.weight, "Height", m.height, "Job", m.job, "Tastes", m.tastes, "Efficacies", m.efficacies, "Favorites", m.favorites));
        });
        // Public: a viewer is optional and only affects IsFollowed.
        on("GET", "/member/{}/home", r -> {
            Member m = member(r.pi(0)), v = r.viewer();
            List<Tribe> ts = tribesOf(m.id);
            return model(m("Id", m.id, "Nickname", m.nickname, "Hometown", m.hometown, "Description", m.description, "Gender", m.gender, "Level", m.level,
                    "ImgAccessKey", m.avatar, "Tribes", ts.stream().map(t -> t.name).collect(Collectors.toList()), "TribeCount", ts.size(),
                    "TopicCount", published(m.id).size(), "CookbookCount", m.cooks.size(), "Tags", m.tags, "IsFollowed", v != null && v.following.contains(m.id)));
        });
        on("GET", "/member/status", r -> {
            Member m = r.me();
            String today = day(0);
            // Donations received on the member's existing topics; UnreadDonateCount counts those
            // not yet marked seen by /member/donates.
            List<Donation> got = donations.stream().filter(d -> topics.containsKey(d.topic) && topics.get(d.topic).author == m.id).collect(Collectors.toList());
            return model(m("UnreadDonateCount", got.stream().filter(d -> !d.seen).count(), "NotificationCount", m.notes.size(), "LetterCount", m.letters.size(),
                    "VoucherCount", m.vouchers.stream().filter(v -> v.get("State").getAsInt() == 1).count(), "TribeCount", tribesOf(m.id).size(),
                    "FollwerCount", followers(m.id).size(), "IsSignIn", today.equals(m.signed),
                    "UnreadNotificationCount", m.notes.stream().filter(n -> !(Boolean) n.get("IsRead")).count(),
                    "UnreadLetterCount", m.letters.stream().filter(l -> !l.get("IsRead").getAsBoolean()).count(), "FollowingCount", m.following.size(),
                    "IdealMoney", m.coins, "Integral", m.points, "InviteCount", invitees(m.id).size(), "DonateCount", got.size(),
                    "DonateIdealMoney", got.stream().mapToDouble(d -> d.money).sum()));
        });
        // Following yourself is a 400; a notification goes out only on the first follow, since add
        // returns false for an id already present.
        on("POST", "/member/follow/{}", r -> {
            Member me = r.me(), to = member(r.pi(0));
            if (to.id == me.id) throw new Fail(400);
            if (me.following.add(to.id)) note(to, me.nickname + " 关注了你", 3, 0, me.id);
            return ok();
        });
        on("DELETE", "/member/unfollow/{}", r -> { r.me().following.remove(r.pi(0)); return ok(); });
        on("GET", "/member/follower/{}/list", r -> {
            Member v = r.viewer();
            List<Object> out = new ArrayList<>();
            for (Member f : followers(member(r.pi(0)).id)) out.add(m("Member", cm(f.id), "FollowerCount", followers(f.id).size(), "IsFollowed", v != null && v.following.contains(f.id)));
            return page(r, out);
        });
        on("GET", "/member/address", r -> all(r.me().addresses));
        // Needs a non-empty List of district levels, Recipients and Details. The first address is
        // always the default, and a new default clears the flag on all others. created(seq)
        // returns the id just given to this address.
        on("POST", "/member/address", r -> {
            Member me = r.me();
            JsonObject b = r.json();
            JsonArray sent = b.has("List") && b.get("List").isJsonArray() ? b.getAsJsonArray("List") : new JsonArray();
            if (sent.size() == 0 || text(b, "Recipients").isEmpty() || text(b, "Details").isEmpty()) throw new Fail(400);
            List<Object> path = new ArrayList<>();
            for (JsonElement e : sent) path.add(m("Id", integer(e.getAsJsonObject(), "Id"), "Name", text(e.getAsJsonObject(), "Name")));
            boolean def = me.addresses.isEmpty() || (b.has("IsDefault") && b.get("IsDefault").getAsBoolean());
            if (def) for (Map<String, Object> x : me.addresses) x.put("IsDefault", false);
            me.addresses.add(m("Id", ++seq, "IsDefault", def, "Recipients", text(b, "Recipients"), "PhoneNumber", text(b, "PhoneNumber"), "ZipCode", text(b, "ZipCode"),
                    "Details", text(b, "Details"), "List", path));
            return created(seq);
        });
        on("POST", "/member/hometown/{}", r -> {
            Member me = r.me();
            // Stores the names along the district path joined by spaces, e.g. province, city,
            // district; an unknown id is a 404.
            me.hometown = districtPath(r.pi(0)).stream().map(d -> d.get("Name").getAsString()).collect(Collectors.joining(" "));
            return ok();
        });
        on("GET", "/member/secret", r -> { Member m = r.me(); return model(m("PhoneNumber", m.phone, "Identification", "", "Email", "")); });
        // Recipients, PhoneNumber, ZipCode and Details are all overwritten, and a field not sent
        // becomes "". Of the sent List only its last item is used, replacing the last level of the
        // stored path; the higher levels stay as stored.
        on("PUT", "/member/address/{}", r -> {
            Member me = r.me();
            Map<String, Object> a = me.addresses.stream().filter(x -> x.get("Id").equals(r.pi(0))).findFirst().orElseThrow(() -> new Fail(404));
            JsonObject b = r.json();
            for (String k : new String[]{"Recipients", "PhoneNumber", "ZipCode", "Details"}) a.put(k, text(b, k));
            JsonArray sent = b.has("List") && b.get("List").isJsonArray() ? b.getAsJsonArray("List") : new JsonArray();
            if (sent.size() > 0) {
                @SuppressWarnings("unchecked") List<Object> path = new ArrayList<>((List<Object>) a.get("List"));
                JsonObject street = sent.get(sent.size() - 1).getAsJsonObject();
                path.set(path.size() - 1, m("Id", integer(street, "Id"), "Name", text(street, "Name")));
                a.put("List", path);
            }
            boolean def = b.has("IsDefault") && b.get("IsDefault").getAsBoolean();
            if (def) for (Map<String, Object> x : me.addresses) x.put("IsDefault", false);
            a.put("IsDefault", def);
            return ok();
        });
        // An unknown address gives State 1 rather than 404; deleting the default makes the first
        // remaining address the default.
        on("DELETE", "/member/address/{}", r -> {
            Member me = r.me();
            int id = r.pi(0);
            Map<String, Object> a = me.addresses.stream().filter(x -> x.get("Id").equals(id)).findFirst().orElse(null);
            if (a == null) return fail(1, "地址不存在");
            me.addresses.remove(a);
            if ((Boolean) a.get("IsDefault") && !me.addresses.isEmpty()) me.addresses.get(0).put("IsDefault", true);
            return ok();
        });
        on("POST", "/member/address/{}/default", r -> {
            Member me = r.me();
            int id = r.pi(0);
            if (me.addresses.stream().noneMatch(x -> x.get("Id").equals(id))) throw new Fail(404);
            for (Map<String, Object> x : me.addresses) x.put("IsDefault", x.get("Id").equals(id));
            return ok();
        });
        // Type 2 is a topic, which must be published (else 400); type 1 is a cook, and an unknown
        // cook id is a 404 from cook(). Any other type is 400. Collecting again only updates the
        // time.
        on("POST", "/member/collect/{}/{}", r -> {
            Member me = r.me();
            int type = r.pi(0), id = r.pi(1);
            if (type == 2 && topic(id).published) me.topics.put(id, System.currentTimeMillis());
            else if (type == 1 && cook(id) != null) me.cooks.put(id, System.currentTimeMillis());
            else throw new Fail(400);
            return ok();
        });
        // Type 1 removes cooks and 2 topics; ids=0 on its own clears the whole collection.
        on("DELETE", "/member/collect/{}", r -> {
            Member me = r.me();
            Map<Integer, Long> set = r.pi(0) == 1 ? me.cooks : r.pi(0) == 2 ? me.topics : null;
            if (set == null) throw new Fail(400);
            if (r.ids().equals(Arrays.asList(0))) set.clear();
            for (int id : r.ids()) set.remove(id);
            return ok();
        });
        // Topics deleted since being collected are skipped; CreationTime is the time of
        // collecting, not of the topic.
        on("GET", "/member/{}/collect/topic", r -> {
            Member m = member(r.pi(0)), v = r.viewer();
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Integer, Long> e : newest(m.topics)) if (topics.containsKey(e.getKey())) {
                Map<String, Object> x = summary(topics.get(e.getKey()), v, e.getValue());
                x.remove("IsVoted");
                out.add(x);
            }
            return page(r, out);
        });
        on("GET", "/member/{}/collect/cook", r -> {
            Member m = member(r.pi(0)), v = r.viewer();
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Integer, Long> e : newest(m.cooks)) out.add(cookDto(cook(e.getKey()), v, t(e.getValue())));
            return page(r, out);
        });
        on("GET", "/member/{}/topic", r -> {
            Member v = r.viewer();
            return page(r, published(member(r.pi(0)).id).stream().map(t -> summary(t, v, t.at)).collect(Collectors.toList()));
        });
        on("GET", "/member/{}/tribe", r -> {
            Member v = r.viewer();
            return page(r, tribesOf(member(r.pi(0)).id).stream().map(t -> tribeView(t, v)).collect(Collectors.toList()));
        });
        // Lists the caller's topic comments and replies, newest first, on topics that still exist;
        // for a reply, Comment shows the comment it answers, and for a top-level comment it is
        // null.
        on("GET", "/member/comments", r -> {
            Member me = r.me();
            List<Object> out = new ArrayList<>();
            comments.values().stream().filter(c -> c.author == me.id && topics.containsKey(c.topic)).sorted(Comparator.comparingLong((Comment c) -> c.at).reversed()).forEach(c -> {
                Topic t = topics.get(c.topic);
                Comment p = comments.get(c.parent);
                out.add(m("Id", c.id, "Topic", m("TopicId", t.id, "TopicType", t.type, "Title", t.title, "TribeTitle", tribeRef(t).get("Name")),
                        "Comment", p == null ? null : m("CommentId", p.id, "Nickname", member(p.author).nickname, "Contents", p.text),
                        "Member", cm(c.author), "Contents", c.text, "CreationTime", t(c.at), "IsComment", c.parent == 0));
            });
            return page(r, out);
        });
        // Every donation on the caller's topics is marked seen before paging, so one visit clears
        // UnreadDonateCount in /member/status even for rows past the returned page. Topics are
        // ordered by their latest donation.
        on("GET", "/member/donates", r -> {
            Member me = r.me();
            List<Object> out = new ArrayList<>();
            topics.values().stream().filter(t -> t.author == me.id && !donationsOf(t.id).isEmpty())
                    .sorted(Comparator.comparingLong((Topic t) -> donationsOf(t.id).stream().mapToLong(d -> d.at).max().orElse(0)).reversed()).forEach(t -> {
                List<Donation> ds = donationsOf(t.id);
                ds.forEach(d -> d.seen = true);
                out.add(m("Id", t.id, "Title", t.title, "DonateCount", ds.size(), "DonateIdealMoney", ds.stream().mapToDouble(d -> d.money).sum(),
                        "CreationTime", t(ds.stream().mapToLong(d -> d.at).max().orElse(t.at))));
            });
            return page(r, out);
        });
        on("GET", "/member/notifications", r -> {
            Member me = r.me();
            // The page is built from copies, then only the shown notifications are marked read, so
            // this reply still shows each one's state from before the call.
            Map<String, Object> res = page(r, me.notes.stream().map(LinkedHashMap::new).collect(Collectors.toList()));
            @SuppressWarnings("unchecked") List<Map<String, Object>> shown = (List<Map<String, Object>>) res.get("Data");
            for (Map<String, Object> n : me.notes) for (Map<String, Object> s : shown) if (n.get("Id").equals(s.get("Id"))) n.put("IsRead", true);
            return res;
        });
        on("GET", "/member/activities", r -> page(r, objects(data.getAsJsonArray("Activities"))));

        on("GET", "/home/index", r -> {
            Member v = r.viewer();
            JsonObject ix = data.getAsJsonObject("Index"), rec = ix.getAsJsonObject("Recommends");
            List<Object> scenes = objects(data.getAsJsonArray("Scenes")).stream().map(s -> m("Id", s.get("Id").getAsInt(), "Title", s.get("Name").getAsString(),
                    "ImgAccessKey", s.get("ImgAccessKey").getAsString(), "Data", cooksWhere("Scenes", s.get("Name"), v))).collect(Collectors.toList());
            // The six tribes with most joined members; ties keep insertion order because the sort
            // is stable.
            List<Object> hot = tribes.values().stream().sorted(Comparator.comparingInt(this::memberCount).reversed()).limit(6).map(t -> tribeView(t, v)).collect(Collectors.toList());
            return m("Banners", ix.get("Banners"), "TopicRank", ix.get("TopicRank"), "CommentRank", ix.get("CommentRank"), "Themes", ix.get("Themes"), "Scenes", scenes,
                    "Recommends", m("Title", rec.get("Title").getAsString(), "Tag", rec.get("Tag").getAsString(), "Data", cooksWhere("Tags", rec.get("Tag"), v)),
                    "HotTribes", m("Title", ix.getAsJsonObject("HotTribes").get("Title").getAsString(), "Data", hot));
        });
        on("GET", "/home/category", r -> all(objects(data.getAsJsonArray("Categories"))));
        on("GET", "/home/materials", r -> all(objects(data.getAsJsonArray("Materials"))));
        on("GET", "/home/cooks/{}", r -> page(r, cooksWhere("Tags", new JsonPrimitive(r.p(0)), r.viewer())));
        on("GET", "/home/cooks/material/{}", r -> page(r, cooksWhere("Materials", new JsonPrimitive(r.pi(0)), r.viewer())));
        on("GET", "/tag/scene", r -> page(r, objects(data.getAsJsonArray("Scenes")).stream().map(this::scene).collect(Collectors.toList())));
        // The scene is looked up by Name in the first segment; the second caps how many cooks are
        // listed, and a negative cap gives none. MoreScene lists every other scene.
        on("GET", "/cook/scene/{}/{}", r -> {
            JsonObject s = objects(data.getAsJsonArray("Scenes")).stream().filter(x -> x.get("Name").getAsString().equals(r.p(0))).findFirst().orElseThrow(() -> new Fail(404));
            List<Object> list = cooksWhere("Scenes", s.get("Name"), r.viewer());
            Map<String, Object> dto = scene(s);
            dto.put("List", list.subList(0, Math.min(list.size(), Math.max(0, r.pi(1)))));
            dto.put("MoreScene", objects(data.getAsJsonArray("Scenes")).stream().filter(x -> x != s).map(this::scene).collect(Collectors.toList()));
            return model(dto);
        });
        on("POST", "/cook/{}/like", r -> { r.me().cookLikes.add(cook(r.pi(0)).get("Id").getAsInt()); return ok(); });
        on("DELETE", "/cook/{}/like", r -> { r.me().cookLikes.remove(cook(r.pi(0)).get("Id").getAsInt()); return ok(); });
        // Each call bumps ViewCount in the shared seed data and, for a signed-in viewer, records
        // the visit in history. Steps get evenly spread times from i × Duration / steps in integer
        // division: Duration 30 over 4 steps gives 0, 7, 15 and 22.
        on("GET", "/cook/details/{}", r -> {
            JsonObject c = cook(r.pi(0));
            Member v = r.viewer();
            int id = c.get("Id").getAsInt();
            c.addProperty("ViewCount", c.get("ViewCount").getAsInt() + 1);
            if (v != null) v.history.put(id, System.currentTimeMillis());
            JsonArray steps = c.getAsJsonArray("Steps");
            List<Object> events = new ArrayList<>();
            for (int i = 0; i < steps.size(); i++) events.add(m("Id", i + 1, "CookId", id, "CreationTime", i * c.get("Duration").getAsInt() / steps.size(), "Message", steps.get(i).getAsString(),
                    "ImgAccessKey", c.get("ImgAccessKey").getAsString()));
            Map<String, Object> d = cookInfo(c, v);
            d.put("Materials", c.get("Ingredients")); d.put("Events", events); d.put("IsCollection", v != null && v.cooks.containsKey(id)); d.put("IsCookbook", false);
            d.put("ReplyCount", cookCommentsOf(id, 0).size());
            return model(d);
        });
        // Cooks sharing at least one tag with this one, most shared tags first; the cook itself is
        // left out.
        on("GET", "/cook/similar/{}", r -> {
            JsonObject c = cook(r.pi(0));
            Member v = r.viewer();
            List<String> tags = strings(c.get("Tags"));
            return page(r, cooks().stream().filter(x -> x != c && strings(x.get("Tags")).stream().anyMatch(tags::contains))
                    .sorted(Comparator.comparingLong((JsonObject x) -> strings(x.get("Tags")).stream().filter(tags::contains).count()).reversed())
                    .map(x -> cookDto(x, v, null)).collect(Collectors.toList()));
        });
        // The keyword must appear in the title, subject or the tags' JSON text, case-sensitive;
        // every id in materialIds must be among the cook's materials, and a non-number id is a
        // 400.
        on("GET", "/cook/search", r -> {
            Member v = r.viewer();
            String k = r.first("keyword") == null ? "" : r.first("keyword").trim();
            List<String> mats = csv(r.first("materialIds"));
            return page(r, cooks().stream().filter(c -> (c.get("Title").getAsString() + c.get("Subject").getAsString() + c.get("Tags")).contains(k)
                    && mats.stream().allMatch(x -> c.getAsJsonArray("Materials").contains(new JsonPrimitive(num(x))))).map(c -> {
                        Map<String, Object> d = cookInfo(c, v);
                        d.put("Posts", cookCommentsOf(c.get("Id").getAsInt(), 0).size());
                        return d;
                    }).collect(Collectors.toList()));
        });
        on("GET", "/cook/history", r -> {
            Member me = r.me();
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Integer, Long> e : newest(me.history)) {
                JsonObject c = cook(e.getKey());
                out.add(m("Id", e.getKey(), "Title", c.get("Title").getAsString(), "Subject", c.get("Subject").getAsString(), "ImgAccessKey", c.get("ImgAccessKey").getAsString(), "CreationTime", t(e.getValue())));
            }
            return page(r, out);
        });
        on("DELETE", "/cook/history", r -> { Member me = r.me(); for (int id : r.ids()) me.history.remove(id); return ok(); });
        on("GET", "/tag/{}", r -> {
            JsonObject tags = data.getAsJsonObject("Tags");
            return all(tags.has(r.p(0)) ? strings(tags.get(r.p(0))) : new ArrayList<String>());
        });
        // Top-level cook comments, most voted first; the outer Id is the cook's id, not the
        // comment's.
        on("GET", "/comment/hot", r -> page(r, cookComments.values().stream().filter(c -> c.parent == 0).sorted(Comparator.comparingInt((Comment c) -> c.votes.size()).reversed())
                .map(c -> m("Id", c.topic, "ImgAccessKey", cook(c.topic).get("ImgAccessKey").getAsString(), "Comment", m("Id", c.id, "MemberId", "" + c.author,
                        "Nickname", member(c.author).nickname, "Contents", c.text, "ReplayCount", cookCommentsOf(c.topic, c.id).size(), "VoteCount", c.votes.size())))
                .collect(Collectors.toList())));
        // Only top-level cook comments can be liked; a second like by the same member gives State
        // 1.
        on("POST", "/comment/{}/like", r -> {
            Member me = r.me();
            Comment c = cookComments.get(r.pi(0));
            if (c == null || c.parent != 0) throw new Fail(404);
            return c.votes.putIfAbsent(me.id, System.currentTimeMillis()) == null ? ok() : fail(1, "已经赞过了");
        });
        on("GET", "/comment/{}", r -> {
            Member v = r.viewer();
            String k = r.q("page.keyword") == null ? "" : r.q("page.keyword").trim();
            return page(r, cookCommentsOf(cook(r.pi(0)).get("Id").getAsInt(), 0).stream().filter(c -> c.text.contains(k)).sorted(Comparator.comparingLong((Comment c) -> c.at).reversed())
                    .map(c -> cookCommentDto(c, v)).collect(Collectors.toList()));
        });
        // Needs either text or at least one image; the cook id is checked first, so an unknown
        // cook is a 404.
        on("POST", "/comment/message", r -> {
            Member me = r.me();
            JsonObject b = r.json();
            int cook = cook(integer(b, "CookId")).get("Id").getAsInt();
            List<String> images = strings(b.get("ImgAccessKeys"));
            if (text(b, "Contents").isEmpty() && images.isEmpty()) throw new Fail(400);
            Comment c = cookComment(cook, 0, me.id, 0, text(b, "Contents"), System.currentTimeMillis());
            c.images = images;
            return created(c.id);
        });
        // Replies go only to top-level cook comments. To falls back to the comment's author when
        // it is missing or not a member, and that member is notified unless it is the caller.
        on("POST", "/comment/reply", r -> {
            Member me = r.me();
            JsonObject b = r.json();
            Comment c = cookComments.get(integer(b, "CommentId"));
            if (c == null || c.parent != 0) throw new Fail(404);
            if (text(b, "Contents").isEmpty()) throw new Fail(400);
            int to = members.containsKey(integer(b, "To")) ? integer(b, "To") : c.author;
            cookComment(c.topic, c.id, me.id, to, text(b, "Contents"), System.currentTimeMillis());
            if (to != me.id) note(member(to), me.nickname + " 回复了你的评论", 3, 13, c.topic);
            return ok();
        });

        on("GET", "/tribe/index", r -> {
            Member v = r.viewer();
            List<Object> top = tribes.values().stream().sorted(Comparator.comparingInt(this::memberCount).reversed()).limit(6).map(t -> tribeView(t, v)).collect(Collectors.toList());
            return m("Tribes", top, "Rankings", data.getAsJsonObject("Rankings"));
        });
        on("GET", "/tribe/{}", r -> {
            Tribe t = tribe(r.pi(0));
            Member v = r.viewer();
            Mem s = v == null ? null : t.mem.get(v.id);
            // listed() is newest first, so the notice is the tribe's newest visible topic tagged
            // "公告".
            Topic notice = listed().stream().filter(x -> x.tribe == t.id && x.tags.contains("公告")).findFirst().orElse(null);
            List<Object> shown = t.mem.entrySet().stream().filter(e -> e.getValue().status == 3).limit(8).map(e -> memberImg(member(e.getKey()), t)).collect(Collectors.toList());
            return model(m("Id", t.id, "Name", t.name, "Summary", t.summary, "ImgAccessKey", t.img, "MemberCount", memberCount(t), "Status", s == null ? 0 : s.status,
                    "Tags", t.tags, "Notice", notice == null ? null : topicView(notice), "Members", shown));
        });
        // Any existing entry stops a second join: State 10 if joined, 11 if still pending. Without
        // review the caller joins at once; with review the entry waits at status 1, joined owners
        // and managers are notified, and the reply is State 11.
        on("PUT", "/tribe/{}/join", r -> {
            Tribe t = tribe(r.pi(0));
            Member me = r.me();
            Mem s = t.mem.get(me.id);
            if (s != null) return s.status == 3 ? fail(10, "已经在部落中") : fail(11, "等待审核");
            s = new Mem();
            s.since = s.seen = System.currentTimeMillis(); s.status = t.review ? 1 : 3;
            t.mem.put(me.id, s);
            if (!t.review) return ok();
            for (Map.Entry<Integer, Mem> e : t.mem.entrySet()) if (e.getValue().status == 3 && e.getValue().level <= 2) note(member(e.getKey()), me.nickname + " 申请加入 " + t.name, 2, 11, t.id);
            return fail(11, "等待审核");
        });
        // The caller's level in the tribe comes back in the Integral field, 0 when not joined.
        on("GET", "/tribe/{}/access", r -> { Map<String, Object> res = ok(); res.put("Integral", level(tribe(r.pi(0)), r.me())); return res; });
        // The owner cannot leave (403); anyone else, including a pending applicant, is removed
        // outright.
        on("PUT", "/tribe/{}/quit", r -> {
            Tribe t = tribe(r.pi(0));
            Member me = r.me();
            Mem s = t.mem.get(me.id);
            if (s == null) throw new Fail(404);
            if (s.level == 1) throw new Fail(403);
            t.mem.remove(me.id);
            return ok();
        });
        on("GET", "/tribe/{}/settings", r -> {
            Tribe t = tribe(r.pi(0));
            Mem s = joined(t, r.me());
            return model(m("AccessLevel", s == null ? 0 : s.level, "IsNeedReview", t.review, "PushRange", s == null ? 0 : s.push));
        });
        // page.status and page.accessLevel are optional comma lists; with neither, every entry
        // shows, pending ones too. Order is by level, owner first, then by join time.
        on("GET", "/tribe/{}/members", r -> {
            Tribe t = tribe(r.pi(0));
            List<String> st = csv(r.q("page.status")), al = csv(r.q("page.accessLevel"));
            return page(r, t.mem.entrySet().stream()
                    .filter(e -> (st.isEmpty() || st.contains("" + e.getValue().status)) && (al.isEmpty() || al.contains("" + e.getValue().level)))
                    .sorted(Comparator.comparingInt((Map.Entry<Integer, Mem> e) -> e.getValue().level).thenComparingLong(e -> e.getValue().since))
                    .map(e -> memberImg(member(e.getKey()), t)).collect(Collectors.toList()));
        });
        on("DELETE", "/tribe/{}/member/{}", r -> {
            Tribe t = tribe(r.pi(0));
            Member me = r.me();
            manage(t.id, me);
            Mem s = t.mem.get(r.pi(1));
            if (s == null) throw new Fail(404);
            // The owner can never be removed, and a joined manager only by the owner; managers may
            // remove ordinary members and pending applicants.
            if (s.level == 1 || (s.level == 2 && s.status == 3 && level(t, me) != 1)) throw new Fail(403);
            t.mem.remove(r.pi(1));
            return ok();
        });
        on("PUT", "/tribe/{}/member/{}", r -> {
            Tribe t = tribe(r.pi(0));
            manage(t.id, r.me());
            Mem s = t.mem.get(r.pi(1));
            if (s == null) throw new Fail(404);
            // Status defaults to 3 (approve); moving someone to 3 from another status sends them a
            // joined notification.
            int status = r.qi("status", 3);
            if (s.status != 3 && status == 3) note(member(r.pi(1)), "你已加入部落 " + t.name, 2, 4, t.id);
            s.status = status;
            return ok();
        });
        on("PUT", "/tribe/{}/transfer", r -> {
            Tribe t = tribe(r.pi(0));
            Member me = r.me();
            if (level(t, me) != 1) throw new Fail(403);
            // The tribe goes to the joined manager who joined earliest; the old owner becomes an
            // ordinary member. With no manager, the reply has State 1 and a hint in Model.
            Map.Entry<Integer, Mem> to = t.mem.entrySet().stream().filter(e -> e.getValue().status == 3 && e.getValue().level == 2)
                    .min(Comparator.comparingLong(e -> e.getValue().since)).orElse(null);
            if (to == null) { Map<String, Object> res = fail(1, "没有可转让的管理员"); res.put("Model", "没有可转让的管理员，请先设置管理员"); return res; }
            to.getValue().level = 1; t.mem.get(me.id).level = 3; t.owner = to.getKey();
            return model("部落已转让给 " + member(to.getKey()).nickname);
        });
        on("PUT", "/tribe/{}/setting/push", r -> {
            Mem s = joined(tribe(r.pi(0)), r.me());
            if (s == null) throw new Fail(403);
            s.push = r.qi("range", s.push);
            return ok();
        });
        on("PUT", "/tribe/{}/setting/member", r -> {
            Tribe t = tribe(r.pi(0));
            manage(t.id, r.me());
            // A missing or non-"true" setting turns review off.
            t.review = Boolean.parseBoolean(r.q("setting"));
            return ok();
        });
        on("PUT", "/tribe/{}/collaboration", r -> {
            Tribe t = tribe(r.pi(0));
            if (level(t, r.me()) != 1) throw new Fail(403);
            boolean set = Boolean.parseBoolean(r.q("setting"));
            // Owner only: setting=true makes each listed joined member a manager, otherwise an
            // ordinary member; the owner and non-members in ids are skipped.
            for (int id : r.ids()) { Mem s = t.mem.get(id); if (s != null && s.status == 3 && s.level != 1) s.level = set ? 2 : 3; }
            return ok();
        });
        on("GET", "/tribe/ranks", r -> {
            Member v = r.viewer();
            return page(r, tribes.values().stream().sorted(Comparator.comparingInt(this::memberCount).reversed()).map(t -> tribeView(t, v)).collect(Collectors.toList()));
        });
        on("GET", "/tribe/search", r -> {
            Member v = r.viewer();
            String k = r.q("page.keyword") == null ? "" : r.q("page.keyword").trim().toLowerCase();
            return page(r, tribes.values().stream().filter(t -> (t.name + " " + t.summary + " " + t.tags).toLowerCase().contains(k)).map(t -> tribeView(t, v)).collect(Collectors.toList()));
        });
        // Lists the members the caller invited, with their level in this tribe, whether or not
        // they have joined.
        on("GET", "/tribe/{}/invites", r -> {
            Tribe t = tribe(r.pi(0));
            return page(r, invitees(r.me().id).stream().map(m -> memberImg(m, t)).collect(Collectors.toList()));
        });
        on("GET", "/tribe", r -> {
            Member me = r.viewer();
            if (me == null) return page(r, new ArrayList<>());
            return page(r, tribesOf(me.id).stream().map(t -> tribeView(t, me)).collect(Collectors.toList()));
        });
        on("POST", "/tribe", r -> {
            Member me = r.me();
            JsonObject b = r.json();
            String name = text(b, "Name");
            if (name.isEmpty()) return fail(1, "请填写部落名称");
            // Tribe names must be unique, compared exactly; the creator becomes the joined owner.
            if (tribes.values().stream().anyMatch(t -> t.name.equals(name))) return fail(1, "部落名称已存在");
            Tribe t = new Tribe();
            t.id = ++seq; t.name = name; t.summary = text(b, "Summary"); t.img = text(b, "ImgAccessKey"); t.tags = strings(b.get("Tags")); t.owner = me.id;
            Mem s = new Mem();
            s.status = 3; s.level = 1; s.since = s.seen = System.currentTimeMillis();
            t.mem.put(me.id, s);
            tribes.put(t.id, t);
            return created(t.id);
        });
        // Managers may edit; an empty Name keeps the old one, while the other fields change
        // whenever they are sent.
        on("PUT", "/tribe/{}", r -> {
            Tribe t = tribe(r.pi(0));
            manage(t.id, r.me());
            JsonObject b = r.json();
            if (!text(b, "Name").isEmpty()) t.name = text(b, "Name");
            if (b.has("Summary")) t.summary = text(b, "Summary");
            if (b.has("ImgAccessKey")) t.img = text(b, "ImgAccessKey");
            if (b.has("Tags")) t.tags = strings(b.get("Tags"));
            return ok();
        });

        on("GET", "/topic/drafts", r -> {
            Member me = r.me();
            return page(r, topics.values().stream().filter(t -> t.author == me.id && t.status == 2).sorted(Comparator.comparingLong((Topic t) -> t.at).reversed())
                    .map(t -> m("Id", t.id, "Name", t.title)).collect(Collectors.toList()));
        });
        on("GET", "/topic/shieldeds", r -> {
            Member me = r.me();
            int tribeId = r.qi("tribeId", 0);
            // tribeId 0 lists shielded topics in every tribe the caller manages; any other id
            // lists that tribe's without checking the caller's role.
            return page(r, topics.values().stream().filter(t -> t.published && t.shielded && (tribeId == 0 ? isManager(t.tribe, me) : t.tribe == tribeId))
                    .map(t -> listView(t, me)).collect(Collectors.toList()));
        });
        on("DELETE", "/topic/bulk", r -> {
            Member me = r.me();
            // Only the caller's own topics are deleted; other ids are ignored without error.
            for (int id : r.ids()) { Topic t = topics.get(id); if (t != null && t.author == me.id) topics.remove(id); }
            return ok();
        });
        on("GET", "/topic/streams", r -> {
            Member v = r.viewer();
            List<Topic> all = listed();
            if (v != null) {
                // A signed-in viewer sees topics by themselves, by members they follow and in
                // tribes they have joined; if that leaves nothing, the full list is shown instead.
                // A topic in no tribe looks up an empty Tribe, which nobody has joined.
                List<Topic> mine = all.stream().filter(t -> t.author == v.id || v.following.contains(t.author) || joined(tribes.getOrDefault(t.tribe, new Tribe()), v) != null).collect(Collectors.toList());
                if (!mine.isEmpty()) all = mine;
            }
            return page(r, all.stream().map(t -> stream(t, v)).collect(Collectors.toList()));
        });
        on("GET", "/topic/{}/latests", r -> {
            int tribeId = r.pi(0);
            Member v = r.viewer();
            // Reading a tribe's latest list marks it read for a joined viewer, which resets
            // UnreadCount in tribeView.
            if (tribeId != 0) { Mem s = joined(tribe(tribeId), v); if (s != null) s.seen = System.currentTimeMillis(); }
            return page(r, listed().stream().filter(t -> tribeId == 0 || t.tribe == tribeId).map(t -> stream(t, v)).collect(Collectors.toList()));
        });
        on("GET", "/topic/{}/bests", r -> {
            int tribeId = r.pi(0);
            Member v = r.viewer();
            return page(r, listed().stream().filter(t -> (tribeId == 0 || t.tribe == tribeId) && t.tags.contains("精华")).map(t -> stream(t, v)).collect(Collectors.toList()));
        });
        on("GET", "/topic/search", r -> {
            String k = r.q("page.keyword") == null ? "" : r.q("page.keyword").trim().toLowerCase();
            return page(r, listed().stream().filter(t -> (t.title + " " + subject(t) + " " + t.tags).toLowerCase().contains(k)).map(this::topicView).collect(Collectors.toList()));
        });
        on("GET", "/topic/{}/hots", r -> {
            int tribeId = r.pi(0);
            Member v = r.viewer();
            return page(r, listed().stream().filter(t -> tribeId == 0 || t.tribe == tribeId).sorted(Comparator.comparingInt(this::popularity).reversed())
                    .map(t -> stream(t, v)).collect(Collectors.toList()));
        });
        on("GET", "/topic/ranks", r -> {
            Member v = r.viewer();
            return page(r, listed().stream().sorted(Comparator.comparingInt(this::popularity).reversed()).map(t -> listView(t, v)).collect(Collectors.toList()));
        });
        // Shielding needs a manager of the topic's tribe, so a topic outside any tribe cannot be
        // shielded by anyone.
        on("PUT", "/topic/{}/shielded", r -> { Topic t = topic(r.pi(0)); manage(t.tribe, r.me()); t.shielded = true; return ok(); });
        on("DELETE", "/topic/{}/shielded", r -> { Topic t = topic(r.pi(0)); manage(t.tribe, r.me()); t.shielded = false; return ok(); });
        // Creates an empty, unpublished topic for the editor and returns it; it stays out of lists
        // until a PUT publishes it. Only types 1 and 2 are accepted, and a rejected type still
        // uses up an id.
        on("GET", "/topic/initialize/{}", r -> {
            Member me = r.me();
            Topic t = new Topic();
            t.id = ++seq; t.type = r.pi(0); t.author = me.id; t.tribe = r.qi("tribeId", 0); t.at = System.currentTimeMillis();
            if (t.type != 1 && t.type != 2) throw new Fail(400);
            topics.put(t.id, t);
            return model(topicDto(t));
        });
        on("PUT", "/topic/{}", r -> {
            Topic t = topic(r.pi(0));
            if (t.author != r.me().id) throw new Fail(403);
            JsonObject b = r.json();
            if (b.has("Title")) t.title = text(b, "Title");
            if (b.has("TopicType")) t.type = integer(b, "TopicType");
            if (b.has("Tags")) t.tags = strings(b.get("Tags"));
            if (b.has("Contents") && b.get("Contents").isJsonArray()) t.contents = b.getAsJsonArray("Contents");
            if (b.has("Ingredients") && b.get("Ingredients").isJsonArray()) t.ingredients = b.getAsJsonArray("Ingredients");
            if (b.has("ImgAccessKey")) t.img = text(b, "ImgAccessKey");
            // Tribe Id 0 takes the topic out of any tribe; an unknown tribe is a 404.
            if (b.has("Tribe") && b.get("Tribe").isJsonObject()) { int id = integer(b.getAsJsonObject("Tribe"), "Id"); t.tribe = id == 0 ? 0 : tribe(id).id; }
            // Status 2 saves a draft and unpublishes; anything else publishes. Publication time is
            // set only when the topic goes from unpublished to published, so later edits keep it.
            if (integer(b, "Status") == 2) { t.status = 2; t.published = false; }
            else { t.status = 0; if (!t.published) { t.published = true; t.at = System.currentTimeMillis(); } }
            return ok();
        });
        on("DELETE", "/topic/{}", r -> {
            Topic t = topic(r.pi(0));
            if (t.author != r.me().id) throw new Fail(403);
            topics.remove(t.id);
            return ok();
        });
        on("GET", "/topic/comment/day/{}", r -> {
            // The path value counts back from tomorrow: 1 gives today and 2 yesterday. Top-level
            // comments made that day on listed topics are grouped by topic, groups ordered by
            // their most-voted comment, with up to three comments each.
            String d = day(1 - r.pi(0));
            Member v = r.viewer();
            Map<Integer, List<Comment>> byTopic = new LinkedHashMap<>();
            comments.values().stream().filter(c -> c.parent == 0 && t(c.at).startsWith(d) && listed().contains(topics.get(c.topic)))
                    .sorted(Comparator.comparingInt((Comment c) -> c.votes.size()).reversed()).forEach(c -> byTopic.computeIfAbsent(c.topic, k -> new ArrayList<>()).add(c));
            List<Object> out = new ArrayList<>();
            for (Map.Entry<Integer, List<Comment>> e : byTopic.entrySet()) {
                Topic t = topics.get(e.getKey());
                out.add(m("Id", t.id, "ImgAccessKey", t.img, "Title", t.title, "Comments", e.getValue().stream().limit(3).map(c -> m("Id", c.id, "Member", cm(c.author),
                        "Contents", c.text, "IsVoted", v != null && c.votes.containsKey(v.id), "VoteCount", c.votes.size())).collect(Collectors.toList())));
            }
            return all(out);
        });
        on("GET", "/topic/{}/props", r -> { topic(r.pi(0)); return all(objects(data.getAsJsonArray("Props"))); });
        on("GET", "/topic/{}", r -> {
            Topic t = topic(r.pi(0));
            Member v = r.viewer();
            // An unpublished topic is visible only to its author; others get 404 as if it did not
            // exist.
            if (!t.published && (v == null || v.id != t.author)) throw new Fail(404);
            return model(m("Id", t.id, "TopicType", t.type, "Title", t.title, "Member", cm(t.author), "Tribe", tribeRef(t), "Tags", t.tags, "Contents", t.contents,
                    "IsVoted", v != null && t.votes.containsKey(v.id), "VoteCount", t.votes.size(), "CreationTime", t(t.at), "IsCollected", v != null && v.topics.containsKey(t.id),
                    "AccessLevel", tribes.containsKey(t.tribe) ? level(tribes.get(t.tribe), v) : 0, "CommentCount", commentsOf(t.id, 0).size(),
                    "DonateCount", donationsOf(t.id).size(), "ImgAccessKey", t.img, "Members", supporters(t), "Ingredients", t.ingredients));
        });
        on("GET", "/topic/{}/comments", r -> {
            Member v = r.viewer();
            return page(r, commentsOf(topic(r.pi(0)).id, 0).stream().sorted(Comparator.comparingLong((Comment c) -> c.at).reversed()).map(c -> commentDto(c, v)).collect(Collectors.toList()));
        });
        on("GET", "/topic/{}/comments/hot", r -> {
            Member v = r.viewer();
            // reversed() flips the whole chain: most votes first, and among equal votes newest
            // first.
            return page(r, commentsOf(topic(r.pi(0)).id, 0).stream().sorted(Comparator.comparingInt((Comment c) -> c.votes.size()).thenComparingLong(c -> c.at).reversed())
                    .map(c -> commentDto(c, v)).collect(Collectors.toList()));
        });
        on("POST", "/topic/comment", r -> {
            Member me = r.me();
            JsonObject b = r.json();
            Topic t = topic(integer(b, "TopicId"));
            // Only published topics take comments; the author is notified unless commenting on
            // their own topic.
            if (!t.published || text(b, "Contents").isEmpty()) throw new Fail(400);
            Comment c = new Comment();
            c.id = ++seq; c.topic = t.id; c.author = me.id; c.text = text(b, "Contents"); c.at = System.currentTimeMillis();
            comments.put(c.id, c);
            if (t.author != me.id) note(member(t.author), me.nickname + " 评论了你的话题《" + t.title + "》", 3, 9, t.id);
            return created(c.id);
        });
        on("GET", "/topic/comment/{}", r -> model(commentDto(comment(r.pi(0), false), r.viewer())));
        // The author or a manager of the topic's tribe may delete; the comment's replies are
        // removed with it.
        on("DELETE", "/topic/comment/{}", r -> {
            Comment c = comment(r.pi(0), false);
            Member me = r.me();
            Topic t = topics.get(c.topic);
            if (c.author != me.id && (t == null || !isManager(t.tribe, me))) throw new Fail(403);
            comments.values().removeIf(x -> x.id == c.id || x.parent == c.id);
            return ok();
        });
        // A second vote by the same member changes nothing and still returns success.
        on("PUT", "/topic/comment/{}/vote", r -> { comment(r.pi(0), false).votes.putIfAbsent(r.me().id, System.currentTimeMillis()); return ok(); });
        on("GET", "/topic/comment/{}/replys", r -> {
            Comment c = comment(r.pi(0), false);
            return page(r, commentsOf(c.topic, c.id).stream().sorted(Comparator.comparingLong((Comment x) -> x.at).reversed()).map(this::replyDto).collect(Collectors.toList()));
        });
        // Replies attach only to top-level comments; replying to a reply is a 404.
        on("POST", "/topic/comment/reply", r -> {
            Member me = r.me();
            JsonObject b = r.json();
            Comment c = comment(integer(b, "CommentId"), false);
            if (text(b, "Contents").isEmpty()) throw new Fail(400);
            Comment rp = new Comment();
            rp.id = ++seq; rp.topic = c.topic; rp.parent = c.id; rp.author = me.id; rp.text = text(b, "Contents"); rp.at = System.currentTimeMillis();
            comments.put(rp.id, rp);
            if (c.author != me.id) note(member(c.author), me.nickname + " 回复了你的评论", 3, 7, c.id);
            return created(rp.id);
        });
        on("DELETE", "/topic/comment/reply/{}", r -> {
            Comment c = comment(r.pi(0), true);
            if (c.author != r.me().id) throw new Fail(403);
            comments.remove(c.id);
            return ok();
        });
        // Only published topics take votes; voting twice keeps the first vote's time.
        on("PUT", "/topic/{}/vote", r -> {
            Topic t = topic(r.pi(0));
            if (!t.published) throw new Fail(404);
            t.votes.putIfAbsent(r.me().id, System.currentTimeMillis());
            return ok();
        });
        on("GET", "/topic/{}/voters", r -> page(r, voters(topic(r.pi(0)).votes)));
        on("GET", "/topic/comment/{}/voters", r -> page(r, voters(comment(r.pi(0), false).votes)));
        on("GET", "/topic/{}/donates", r -> page(r, donationsOf(topic(r.pi(0)).id).stream().sorted(Comparator.comparingLong((Donation d) -> d.at).reversed())
                .map(d -> m("Id", d.id, "PropsName", d.prop, "Member", cm(d.donor), "CreationTime", t(d.at), "Number", d.number, "IdealMoney", d.money)).collect(Collectors.toList())));
        // Number must be at least 1, the topic must be published and not the caller's own, and the
        // prop must not be disabled, or it is a 400. Cost is the prop price times Number; too few
        // coins gives 409. Otherwise the donor is debited and the author credited the same amount.
        on("PUT", "/topic/{}/donate", r -> {
            Topic t = topic(r.pi(0));
            Member me = r.me(), author = member(t.author);
            JsonObject b = r.json(), prop = prop(integer(b, "DonateId"));
            int number = integer(b, "Number");
            if (number < 1 || author.id == me.id || !t.published || prop.get("IsDisabled").getAsBoolean()) throw new Fail(400);
            double cost = prop.get("IdealMoney").getAsDouble() * number;
            if (me.coins < cost) throw new Fail(409);
            Donation d = new Donation();
            d.id = ++seq; d.topic = t.id; d.donor = me.id; d.number = number; d.prop = prop.get("Name").getAsString(); d.money = cost; d.at = System.currentTimeMillis();
            donations.add(d);
            coin(me, -cost, "打赏《" + t.title + "》" + d.prop + "×" + number);
            coin(author, cost, "《" + t.title + "》收到打赏");
            note(author, me.nickname + " 打赏了你的话题《" + t.title + "》", 3, 10, t.id);
            return ok();
        });
        // Managers only; tags already present are not added twice.
        on("POST", "/topic/{}/tags", r -> {
            Topic t = topic(r.pi(0));
            manage(t.tribe, r.me());
            for (String tag : csv(r.q("tags"))) if (!t.tags.contains(tag)) t.tags.add(tag);
            return ok();
        });
        on("DELETE", "/topic/{}/tags", r -> {
            Topic t = topic(r.pi(0));
            manage(t.tribe, r.me());
            t.tags.removeAll(csv(r.q("tags")));
            return ok();
        });
        on("POST", "/topic/{}/report", r -> {
            Topic t = topic(r.pi(0));
            t.reports.add(r.me().id + ": " + (r.q("message") == null ? "" : r.q("message")));
            return ok();
        });

        on("GET", "/integral/details", r -> page(r, r.me().pointLog));
        // A second sign-in on the same day is a 409. The streak grows only when the last sign-in
        // was yesterday, else it restarts at 1: signing on days 1, 2 and 3 in a row earns 5, 10
        // and 15 points.
        on("POST", "/integral/signin", r -> {
            Member me = r.me();
            if (day(0).equals(me.signed)) throw new Fail(409);
            me.streak = day(-1).equals(me.signed) ? me.streak + 1 : 1;
            me.signed = day(0);
            int n = reward(me.streak);
            me.points += n;
            me.pointLog.add(0, m("Id", ++seq, "Integral", n, "Message", "每日签到（连续 " + me.streak + " 天）", "CreationTime", t(System.currentTimeMillis())));
            return ok();
        });
        on("GET", "/integral/signin/details", r -> {
            Member me = r.me();
            boolean today = day(0).equals(me.signed);
            // A streak broken before yesterday reads as 0. If already signed today, Integral is
            // what today earned and NextIntegral what tomorrow would earn; otherwise Integral is
            // what signing now would earn. Signed yesterday with streak 3 and not yet today gives
            // 20 now and 25 next.
            int streak = today || day(-1).equals(me.signed) ? me.streak : 0;
            return model(m("NextIntegral", reward(today ? streak + 1 : streak + 2), "Integral", reward(today ? streak : streak + 1), "NextDays", streak, "IsSignIn", today));
        });
        on("GET", "/idealmoney/details", r -> page(r, r.me().coinLog));
        on("GET", "/voucher/status", r -> {
            Member me = r.me();
            long[] n = new long[4];
            // State is masked to 0–3 to index the counts; states 1, 2 and 3 are reported as
            // unused, used and expired.
            for (JsonObject v : me.vouchers) n[v.get("State").getAsInt() & 3]++;
            return model(m("Unuseds", n[1], "Useds", n[2], "ExpireIns", n[3]));
        });
        // Copies are returned so dropping State leaves the stored vouchers unchanged.
        on("GET", "/voucher/{}", r -> {
            int state = r.pi(0);
            return page(r, r.me().vouchers.stream().filter(v -> v.get("State").getAsInt() == state).map(v -> { JsonObject c = v.deepCopy(); c.remove("State"); return c; }).collect(Collectors.toList()));
        });

        on("GET", "/faction/invite/ranking/{}", r -> {
            String month = day(0).substring(0, 7);
            // Inviters with at least one invitee, most first, capped by the path value;
            // MonthInvitation counts invitees created in the current calendar month.
            return all(members.values().stream().filter(m -> !invitees(m.id).isEmpty()).sorted(Comparator.comparingInt((Member m) -> invitees(m.id).size()).reversed()).limit(r.pi(0))
                    .map(m -> m("Id", m.id, "Member", cm(m.id), "Invitations", invitees(m.id).size(), "MonthInvitation", invitees(m.id).stream().filter(x -> t(x.created).startsWith(month)).count()))
                    .collect(Collectors.toList()));
        });
        on("DELETE", "/faction/letter/{}/batch", r -> {
            Member me = r.me();
            List<Integer> ids = r.ids();
            // The box name from the path matches Box in any case, and only letters in that box
            // with listed ids are removed.
            me.letters.removeIf(l -> l.get("Box").getAsString().equalsIgnoreCase(r.p(0)) && ids.contains(l.get("Id").getAsInt()));
            return ok();
        });
        on("PUT", "/faction/letter/read", r -> {
            int id = r.qi("id", 0);
            JsonObject l = r.me().letters.stream().filter(x -> x.get("Id").getAsInt() == id).findFirst().orElseThrow(() -> new Fail(404));
            l.addProperty("IsRead", true);
            return ok();
        });
        on("GET", "/faction/letter/inbox", r -> letters(r, "Inbox"));
        on("GET", "/faction/letter/outbox", r -> letters(r, "Outbox"));
        // The recipient gets an unread Inbox copy and the sender a read Outbox copy with the same
        // time; the reply carries the Outbox copy's id. Writing to yourself is a 400.
        on("POST", "/faction/letter/{}", r -> {
            Member me = r.me(), to = member(r.pi(0));
            String message = text(r.json(), "Message");
            if (message.isEmpty() || to.id == me.id) throw new Fail(400);
            long now = System.currentTimeMillis();
            letter(to, "Inbox", me.id, message, false, now);
            return created(letter(me, "Outbox", to.id, message, true, now));
        });
        on("GET", "/faction/following", r -> {
            Member me = r.me();
            List<Integer> ids = new ArrayList<>();
            // Reversing insertion order puts the most recent follow first; the stable sort then
            // moves pinned members ahead while keeping that order within each group.
            for (int id : me.following) ids.add(0, id);
            ids.sort(Comparator.comparing((Integer id) -> !me.tops.contains(id)));
            return page(r, ids.stream().map(id -> m("Id", id, "Member", cm(id), "IsTop", me.tops.contains(id))).collect(Collectors.toList()));
        });
        // Only followed members can be pinned.
        on("PUT", "/faction/following/top/{}", r -> {
            Member me = r.me();
            if (!me.following.contains(r.pi(0))) throw new Fail(404);
            me.tops.add(r.pi(0));
            return ok();
        });
        on("DELETE", "/faction/following/top/{}", r -> { r.me().tops.remove(r.pi(0)); return ok(); });
        on("GET", "/forum/post/{}/list", r -> page(r, member(r.pi(0)).works));
        on("DELETE", "/forum/post/batch", r -> {
            List<Integer> ids = r.ids();
            r.me().works.removeIf(w -> ids.contains(w.get("Id").getAsInt()));
            return ok();
        });
        on("GET", "/common/hotkey/{}", r -> all(objects(data.getAsJsonArray("HotKeys")).stream().limit(r.pi(0)).collect(Collectors.toList())));
        // Hot keys containing the keyword come first, then cook titles containing it, skipping
        // names already listed; each cook entry's Sort is its position, and the list is cut to the
        // path's count.
        on("GET", "/common/suggestion/{}", r -> {
            String k = r.q("keyword") == null ? "" : r.q("keyword").trim();
            List<Object> out = new ArrayList<>();
            Set<String> names = new HashSet<>();
            for (JsonObject h : objects(data.getAsJsonArray("HotKeys"))) if (h.get("Name").getAsString().contains(k) && names.add(h.get("Name").getAsString())) out.add(h);
            for (JsonObject c : cooks()) if (c.get("Title").getAsString().contains(k) && names.add(c.get("Title").getAsString()))
                out.add(m("Id", c.get("Id").getAsInt(), "State", 0, "Name", c.get("Title").getAsString(), "Sort", out.size() + 1));
            return all(out.subList(0, Math.min(out.size(), r.pi(0))));
        });
        on("GET", "/common/feedback/options", r -> all(objects(data.getAsJsonArray("FeedbackOptions"))));
        on("GET", "/common/district/{}", r -> {
            List<JsonObject> level = objects(data.getAsJsonArray("Districts"));
            // Level 1 is the top-level districts, level 2 all their children together, and so on.
            for (int i = 1; i < r.pi(0); i++) level = level.stream().flatMap(d -> objects(d.getAsJsonArray("List")).stream()).collect(Collectors.toList());
            return all(level);
        });
        on("GET", "/common/district/{}/list", r -> { List<JsonObject> p = districtPath(r.pi(0)); return all(objects(p.get(p.size() - 1).getAsJsonArray("List"))); });
        on("GET", "/common/district/{}/postcode", r -> { List<JsonObject> p = districtPath(r.pi(0)); return model(p.get(p.size() - 1).get("Postcode").getAsString()); });
        on("GET", "/app/setting", r -> data.getAsJsonObject("App"));
        on("POST", "/common/feedback", r -> {
            JsonObject b = r.json();
            // Stored with the sender's id, or 0 for an anonymous request; lastFeedback returns the
            // newest.
            b.addProperty("MemberId", r.viewer() == null ? 0 : r.viewer().id);
            feedback.add(b);
            return ok();
        });
        on("GET", "/common/enums/{}", r -> {
            JsonObject enums = data.getAsJsonObject("Enums");
            return model(enums.has(r.p(0)) ? enums.get(r.p(0)) : new JsonArray());
        });
        // Each file part is stored under the lowercased upload type, a new id and its extension,
        // e.g. "avatar-123.png", and served from /files/. For type "Avatar" exactly, the first
        // file becomes the caller's avatar.
        on("POST", "/common/upload/{}", r -> {
            Member me = r.me();
            List<String> exts = new ArrayList<>();
            List<byte[]> parts = images(r, exts);
            if (parts.isEmpty()) throw new Fail(400);
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < parts.size(); i++) {
                String name = r.p(0).toLowerCase() + "-" + (++seq) + exts.get(i);
                files.put(name, parts.get(i));
                urls.add(base + "files/" + name);
            }
            if (r.p(0).equals("Avatar")) me.avatar = urls.get(0);
            return all(urls);
        });

        on("GET", "/payment/config", r -> model(data.getAsJsonObject("Payment")));
        on("POST", "/payment/order", r -> {
            Member me = r.me();
            JsonObject b = r.json();
            Order o = new Order();
            o.member = me.id;
            // Money must be a number above zero; a missing or non-numeric value, or NaN, is a 400.
            try { o.money = b.get("Money").getAsDouble(); } catch (RuntimeException e) { throw new Fail(400); }
            if (!(o.money > 0)) throw new Fail(400);
            // The order number is the current time as yyyyMMddHHmmss followed by a new id; it is
            // saved as lastOrder for tests, which complete it through markPaid.
            o.no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
            orders.put(o.no, o);
            lastOrder = o.no;
            // The prepay id is "wx" plus 28 hex characters; the Signature is the uppercase MD5 of
            // partner id, prepay id, nonce and timestamp joined without separators.
            String prepay = "wx" + hex(14), nonce = hex(16), partner = data.getAsJsonObject("Payment").get("PartnerId").getAsString();
            int ts = (int) (System.currentTimeMillis() / 1000);
            return model(m("OrderNo", o.no, "PrepayId", prepay, "PartnerId", partner, "NonceStr", nonce, "Timestamp", ts,
                    "Signature", md5(partner + prepay + nonce + ts).toUpperCase()));
        });
    }
}
