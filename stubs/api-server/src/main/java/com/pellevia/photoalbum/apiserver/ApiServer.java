/*
 * Stand-in for the app's backend, which can't be had: the REST API the app posts to at
 * https://api.albumservice.example/v18/studios/ (config/ApiConfig) and the media host
 * https://media.albumservice.example/ (IntentKeys.spacesBaseUrl) that serves album images and music.
 * Written from the app's calls alone. One plain-JDK HTTP server on a port of this machine, with
 * in-memory state loaded at start from seed.json (beside this class): accounts with OTP login and
 * OAuth-style tokens, a studio's events, albums, predesigned albums, temporary media URLs, and the
 * reference data. Image bytes are made here (a coloured JPEG showing the image id), music is a WAV tone.
 *
 * API:   POST http://127.0.0.1:<port>/v18/studios/<url>  (form-urlencoded or JSON, by Content-Type)
 * Media: GET  http://127.0.0.1:<port>/media/...
 */
package com.pellevia.photoalbum.apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ApiServer {

    private static final String API = "/v18/studios/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RND = new SecureRandom();
    /** Lifetimes in seconds: access tokens, OTPs, temporary media URLs, a verified password reset. */
    private static final long TOKEN_TTL = 3600, OTP_TTL = 600, URL_TTL = 3600, RESET_TTL = 900;
    /** Children of a seed node, by key: the key names the list, the value the kind of its nodes. */
    private static final Map<String, String> CHILDREN = Map.of("albums", "album", "durations", "duration",
            "videos", "video", "images", "image", "addresses", "address", "invitation", "invitation", "cover", "cover");

    static {
        System.setProperty("java.awt.headless", "true");
    }

    /** An item of the studio's content: event, album, image, cover, duration, address, video, invitation, predesigned, music. */
    static final class Node {
        final int id;
        final String kind;
        final Node parent;
        final JsonObject a;
        final List<Node> kids = new ArrayList<>();
        /** Stamps: created, own fields changed, something below changed, deleted (0 = not). */
        long created, updated, touched, deleted;

        Node(int id, String kind, Node parent, JsonObject a) {
            this.id = id;
            this.kind = kind;
            this.parent = parent;
            this.a = a;
        }

        String s(String k) {
            JsonElement e = a.get(k);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int i(String k) {
            try {
                return a.get(k).getAsInt();
            } catch (RuntimeException e) {
                return 0;
            }
        }

        boolean flag(String k) {
            return s(k).equals("true") || s(k).equals("1");
        }

        boolean live() {
            return deleted == 0;
        }

        /** update_status of this item for a client that last synced at {@code since}: 1 new, 2 changed, 3 deleted, 0 none. */
        int status(long since) {
            if (deleted > 0) return deleted > since && created <= since ? 3 : 0;
            return created > since ? 1 : updated > since ? 2 : 0;
        }

        /** As status, but an item whose contents changed counts as changed. */
        int listStatus(long since) {
            int s = status(since);
            return s == 0 && live() && touched > since ? 2 : s;
        }

        List<Node> kids(String k) {
            return kids.stream().filter(n -> n.kind.equals(k)).collect(Collectors.toList());
        }

        List<Node> live(String k) {
            return kids.stream().filter(n -> n.kind.equals(k) && n.live()).collect(Collectors.toList());
        }
    }

    static final class User {
        int id, country, photoId;
        String name, email = "", phone, password, rid, photoType, advertisingId;
        boolean verified;
        byte[] photo;
        long photoStamp, resetVerified;
        final Set<Integer> events = new LinkedHashSet<>();
    }

    private record Session(int user, String access, String refresh, long[] expires) { }

    private record Otp(String code, boolean reset, long expires) { }

    private record Grant(Node node, long expires) { }

    private record Booking(int id, int user, int typeId, String typeName, String name, String date, long stamp) { }

    /** An answer other than 200: its status code and error_message. */
    static final class Fail extends RuntimeException {
        final int code;
        /** The whole body to send instead of {"error_message": message}; set by {@link #answer}. */
        JsonElement body;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject seed;
    private final Map<Integer, Node> nodes = new LinkedHashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Session> byAccess = new HashMap<>(), byRefresh = new HashMap<>();
    private final Map<Integer, Otp> otps = new HashMap<>();
    private final Map<String, String> lastOtp = new HashMap<>(), smsSent = new HashMap<>();
    private final Map<String, Set<Integer>> devices = new HashMap<>();
    private final Map<String, String> deviceTokens = new HashMap<>(), clients = new HashMap<>();
    private final Map<String, Grant> grants = new HashMap<>();
    private final List<String> slackReports = new ArrayList<>();
    private final Map<String, Fail> answers = new HashMap<>();
    private final Map<String, Integer> calls = new HashMap<>();
    private long urlTtl = URL_TTL;
    private final List<Booking> bookings = new ArrayList<>();
    private final Map<String, byte[]> mediaCache = new ConcurrentHashMap<>();
    private int maxId, userSeq, seq;
    private long clock;
    private final long seedStamp;
    private String host;
    private volatile boolean verbose;

    // ------------------------------------------------------------------ start, stop, Java API for tests

    /** Starts a server on 127.0.0.1:{@code port} (0 = any free port) with the bundled seed data. */
    public static ApiServer start(int port) throws IOException {
        return start(port, null);
    }

    /** As {@link #start(int)}, with the seed read from {@code seedFile} when it is not null. */
    public static ApiServer start(int port, Path seedFile) throws IOException {
        try (InputStream in = seedFile != null ? Files.newInputStream(seedFile)
                : ApiServer.class.getResourceAsStream("seed.json")) {
            return new ApiServer(port, JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject());
        }
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? Path.of(args[1]) : null);
        server.verbose = true;
        System.out.println("API base URL:   " + server.baseUrl());
        System.out.println("Media base URL: " + server.mediaBaseUrl());
        Thread.currentThread().join();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The app's API base URL, e.g. http://127.0.0.1:8080/v18/studios/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + API;
    }

    /** The media base URL (IntentKeys' media host), e.g. http://127.0.0.1:8080/media/ */
    public String mediaBaseUrl() {
        return "http://127.0.0.1:" + port() + "/media/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The OTP last sent (by SMS) to this phone number, or null. */
    public synchronized String lastOtp(String phone) {
        return lastOtp.get(phone(phone));
    }

    /** Sets the password of the account with this phone number or e-mail (a test puts the seed's back after changing it). */
    public synchronized void setPassword(String login, String password) {
        byLogin(login).password = password;
    }

    /** A predesigned album image's selected_status (0 waited, 1 selected, 2 rejected). */
    public synchronized int imageStatus(int imageId) {
        return node(imageId).i("status");
    }

    public synchronized String imageComment(int imageId) {
        return node(imageId).s("comment");
    }

    public synchronized int imageImportance(int imageId) {
        return node(imageId).i("importance_level");
    }

    /** Whether a predesigned album has been confirmed (album_moved_status 1). */
    public synchronized boolean albumConfirmed(int albumId) {
        return node(albumId).i("album_moved_status") == 1;
    }

    /** The studio adds an image to an album (event, gallery, predesigned or invitation); returns its id. */
    public synchronized int addImage(int albumId) {
        Node album = node(albumId);
        Node n = new Node(++maxId, "image", album, new JsonObject());
        place(n, album.kids("image").size());
        n.created = tick();
        album.kids.add(n);
        nodes.put(n.id, n);
        touchUp(album, n.created);
        return n.id;
    }

    /** The studio deletes an item (event, album, image, duration, address, video, invitation, predesigned album). */
    public synchronized void delete(int id) {
        Node n = node(id);
        n.deleted = tick();
        touchUp(n.parent, n.deleted);
    }

    /** The studio renames an item (event, album, video, duration, invitation, predesigned album). */
    public synchronized void rename(int id, String name) {
        Node n = node(id);
        n.a.addProperty(n.kind.equals("predesigned") ? "album_name" : "name", name);
        touch(n);
    }

    /** The reports slack-notify has received, each "type:image_id" (or "type:file_id"). */
    public synchronized List<String> slackReports() {
        return new ArrayList<>(slackReports);
    }

    /** Test switch: calls to {@code url} get status {@code code} with the JSON {@code body} instead of their answer (code 0: answered as usual again). */
    public synchronized void answer(String url, int code, String body) {
        Fail f = new Fail(code, "");
        f.body = JsonParser.parseString(body);
        if (code == 0) answers.remove(url);
        else answers.put(url, f);
    }

    /** How many calls {@code url} has had. */
    public synchronized int calls(String url) {
        return calls.getOrDefault(url, 0);
    }

    /** Temporary media links issued from now on last this many seconds (0: expired when used, so 403). */
    public synchronized void mediaLinkLifetime(long seconds) {
        urlTtl = seconds;
    }

    /** Lets every access token issued so far expire, so the next call with one gets 401. */
    public synchronized void expireAccessTokens() {
        byAccess.values().forEach(s -> s.expires()[0] = 0);
    }

    private Node node(int id) {
        Node n = nodes.get(id);
        if (n == null || !n.live()) throw new IllegalArgumentException("no item " + id);
        return n;
    }

    // ------------------------------------------------------------------ seed

    private ApiServer(int port, JsonObject seed) throws IOException {
        this.seed = seed;
        seedStamp = tick();
        for (JsonElement e : seed.getAsJsonArray("events")) load(e, "event", null);
        for (JsonElement e : seed.getAsJsonArray("predesigned")) load(e, "predesigned", null);
        for (JsonElement e : seed.getAsJsonArray("music")) load(e, "music", null);
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(o.get("name").getAsString(), o.get("phone").getAsString(),
                    o.has("email") ? o.get("email").getAsString() : "", o.get("country_code_id").getAsInt());
            u.password = o.has("password") ? o.get("password").getAsString() : null;
            u.verified = true;
            if (o.has("events")) o.getAsJsonArray("events").forEach(id -> u.events.add(id.getAsInt()));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /**
     * Gives the image at {@code index} (0-based, in upload order) of its parent its image_order. An album's images
     * come two to a spread under one order, left then right; the left one's name holds an "a" (img2011a.jpg), which
     * is how the viewers tell the sides apart. The first spread is the cover: the back cover left, the front cover
     * right (the album opens on it). Other images (invitations, predesigned albums) have an order each.
     */
    private static void place(Node image, int index) {
        boolean spreads = image.parent.kind.equals("album");
        image.a.addProperty("order", spreads ? index / 2 + 1 : index + 1);
        if (spreads && index % 2 == 0) image.a.addProperty("left", true);
    }

    private void load(JsonElement el, String kind, Node parent) {
        JsonObject src = el.isJsonObject() ? el.getAsJsonObject() : new JsonObject();
        if (!el.isJsonObject()) src.add("id", el);
        Node n = new Node(src.get("id").getAsInt(), kind, parent, new JsonObject());
        if (nodes.put(n.id, n) != null) throw new IllegalStateException("seed: id " + n.id + " used twice");
        maxId = Math.max(maxId, n.id);
        n.created = seedStamp;
        if (parent != null) {
            if (kind.equals("image")) place(n, parent.kids("image").size());
            parent.kids.add(n);
        }
        for (Map.Entry<String, JsonElement> e : src.entrySet()) {
            String child = CHILDREN.get(e.getKey());
            if (child == null) n.a.add(e.getKey(), e.getValue());
            else if (e.getValue().isJsonArray()) e.getValue().getAsJsonArray().forEach(c -> load(c, child, n));
            else load(e.getValue(), child, n);
        }
    }

    private User newUser(String name, String phone, String email, int country) {
        User u = new User();
        u.id = ++userSeq;
        u.name = name;
        u.phone = phone(phone);
        u.email = email;
        u.country = country;
        u.rid = hex(8);
        users.put(u.id, u);
        return u;
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                media(x, path.substring("/media/".length()));
                return;
            }
            int code = 200;
            Object body;
            try {
                if (!path.startsWith(API)) throw new Fail(404, "Not found");
                if (!x.getRequestMethod().equals("POST")) throw new Fail(405, "Use POST");
                body = api(x, path.substring(API.length()));
            } catch (Fail f) {
                code = f.code;
                body = f.body != null ? f.body : m("error_message", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = 500;
                body = m("error_message", "Server error: " + e);
            }
            if (verbose) System.out.println("[api-server] " + x.getRequestMethod() + " " + path + " -> " + code);
            byte[] b = GSON.toJson(body).getBytes(UTF_8);
            x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            x.sendResponseHeaders(code, b.length);
            x.getResponseBody().write(b);
        } finally {
            x.close();
        }
    }

    private Object api(HttpExchange x, String url) throws IOException {
        JsonObject r = parse(x);
        String auth = x.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        synchronized (this) {
            String h = x.getRequestHeaders().getFirst("Host");
            host = h != null && !h.isEmpty() ? h : "127.0.0.1:" + port();
            User u = null;
            calls.merge(url, 1, Integer::sum);
            if (answers.containsKey(url)) throw answers.get(url);
            // calls the app sends without a bearer (AuthInterceptor) and refresh-token (sends the expired one)
            boolean open = url.contains("login") || url.contains("otp") || url.contains("register")
                    || url.equals("set-password") || url.equals("refresh-token");
            if (!open && !token.isEmpty() && !token.equals("test")) {
                Session s = byAccess.get(token);
                if (s == null || s.expires()[0] < System.currentTimeMillis()) throw new Fail(401, "Unauthenticated.");
                u = users.get(s.user());
            }
            long version = num(f(r, "app_version_code"));
            if (version > 0 && version < seed.getAsJsonObject("app").get("min_version_code").getAsLong())
                throw new Fail(426, "Please update the app to continue.");
            return route(url, r, u, token);
        }
    }

    private Object route(String url, JsonObject r, User u, String token) {
        return switch (url) {
            case "register" -> register(r);
            case "login" -> login(r);
            case "login-with-otp" -> loginWithOtp(r);
            case "otp" -> otp(r);
            case "resend-otp" -> resendOtp(r);
            case "sms-status" -> smsStatus(r);
            case "forget-password" -> forgetPassword(r);
            case "set-password" -> setPassword(r);
            case "reset-password" -> resetPassword(r, need(u));
            case "refresh-token" -> refreshToken(r);
            case "logout" -> logout(token, need(u));
            case "app-register" -> appRegister();
            case "users/show" -> profile(need(u), num(f(r, "profile_last_updated_at")));
            case "users/edit" -> editProfile(r, need(u));
            case "tokens/update" -> tokensUpdate(r);
            case "set-advertising-id" -> setAdvertisingId(r, u);
            case "app-update-status" -> m("app_update_status", num(f(r, "app_version", "app_version_code"))
                    < seed.getAsJsonObject("app").get("latest_version_code").getAsLong() ? 1 : 0);
            case "country-codes" -> m("data", m("countries", seed.get("countries")));
            case "about-us" -> m("about", seed.get("about"));
            case "contact-us" -> contactUs(num(f(r, "last_updated")));
            case "event-types" -> eventTypes(num(f(r, "last_updated", "last_updated_at")));
            case "slack-notify" -> slackNotify(r, u);
            case "pellevia-events" -> eventList(need(u).events.stream().map(nodes::get).collect(Collectors.toList()));
            case "device/events" -> eventList(devices.getOrDefault(f(r, "device_id"), Set.of()).stream()
                    .map(nodes::get).collect(Collectors.toList()));
            case "pellevia-events/demo" -> eventList(events(n -> n.flag("demo")));
            case "pellevia-events/add" -> addEvent(r, u);
            case "pellevia-events/exist" -> bindEvents(r, need(u));
            case "pellevia-events/update" -> eventDetails(r);
            case "pellevia-events/index" -> eventIndex(r);
            case "pellevia-events/store" -> bookEvent(r, u);
            case "pellevia-events/show" -> bookedEvents(need(u), num(f(r, "last_updated_at")));
            case "albums/update" -> albumImages(r);
            case "albums/pre-designed" -> predesignedList(n -> isOwner(n, need(u)), num(f(r, "last_updated_at", "album_request")));
            case "albums/predesigned-demo" -> predesignedList(n -> n.flag("demo"), num(f(r, "last_updated_at", "album_request")));
            case "albums/pre-designed/edit" -> editPredesigned(r, need(u), false);
            case "albums/confirm" -> editPredesigned(r, need(u), true);
            case "albums" -> userAlbums(need(u));
            case "albums/image" -> temporaryImageUrls(r);
            case "jvt-files/index" -> temporaryMusicUrls(r);
            default -> throw new Fail(404, "Unknown API " + url);
        };
    }

    private static JsonObject parse(HttpExchange x) throws IOException {
        String body = new String(x.getRequestBody().readAllBytes(), UTF_8);
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (type.contains("json") || !type.contains("form") && body.trim().startsWith("{")) {
            try {
                JsonElement e = JsonParser.parseString(body.isBlank() ? "{}" : body);
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (JsonParseException ignored) {
                // answered below
            }
            throw new Fail(400, "The request body is not a JSON object.");
        }
        JsonObject o = new JsonObject();
        for (String p : body.split("&")) {
            if (p.isEmpty()) continue;
            int i = p.indexOf('=');
            o.addProperty(URLDecoder.decode(i < 0 ? p : p.substring(0, i), UTF_8),
                    i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), UTF_8));
        }
        return o;
    }

    // ------------------------------------------------------------------ accounts

    private Object register(JsonObject r) {
        String phone = phone(f(r, "phone_number"));
        String name = f(r, "first_name"), email = f(r, "email");
        int country = (int) num(f(r, "country_code_id"));
        if (phone.length() != 10) throw new Fail(400, "Enter a valid 10 digit phone number.");
        if (name.isEmpty()) throw new Fail(400, "The name field is required.");
        checkEmail(email, country);
        User u = byLogin(phone);
        if (u != null && u.verified) throw new Fail(400, "This phone number is already registered. Please log in.");
        User other = email.isEmpty() ? null : byLogin(email);
        if (other != null && other != u) throw new Fail(400, "The email has already been taken.");
        if (u == null) u = newUser(name, phone, email, country);
        u.name = name;
        u.email = email;
        u.country = country;
        return registered(u, trueCaller(r) ? null : sendOtp(u, false, f(r, "app_signature")));
    }

    private Object login(JsonObject r) {
        String grant = f(r, "grant_type");
        if (!grant.isEmpty() && !grant.equals("password")) throw new Fail(400, "The authorization grant type is not supported.");
        User u = byLogin(f(r, "mobile_number"));
        String password = f(r, "password");
        if (u == null || u.password == null || !u.password.equals(password))
            throw new Fail(400, "The user credentials were incorrect.");
        return tokens(u);
    }

    private Object loginWithOtp(JsonObject r) {
        if (f(r, "type").equals("1")) { // Truecaller has verified the number
            String phone = phone(f(r, "phone"));
            if (phone.length() != 10) throw new Fail(400, "Enter a valid 10 digit phone number.");
            User u = byLogin(phone);
            if (u == null) u = newUser(f(r, "name"), phone, f(r, "email"), (int) num(f(r, "country_code_id")));
            u.verified = true;
            return registered(u, null);
        }
        User u = byLogin(f(r, "mobile_number"));
        if (u == null) throw new Fail(400, "This phone number or e-mail is not registered. Please register.");
        return registered(u, sendOtp(u, false, f(r, "sms_signature")));
    }

    private Object otp(JsonObject r) {
        String rid = f(r, "user_random_id", "random_id");
        User u = rid.isEmpty() ? null : users.values().stream().filter(x -> x.rid.equals(rid)).findFirst().orElse(null);
        if (u == null) u = byLogin(f(r, "phone_number", "otp_phone_number", "phone", "username"));
        if (u == null) throw new Fail(400, "These credentials do not match our records.");
        String code = f(r, "otp");
        if (code.isEmpty() && trueCaller(r)) { // verified by Truecaller: the random id it was given must match (BookMe sends it as password)
            if (!rid.equals(u.rid) && !f(r, "password").equals(u.rid)) throw new Fail(400, "These credentials do not match our records.");
            u.verified = true;
            return tokens(u);
        }
        Otp o = otps.get(u.id);
        if (o == null || !o.code().equals(code)) throw new Fail(400, "The OTP you entered is invalid.");
        if (o.expires() < System.currentTimeMillis()) throw new Fail(400, "The OTP has expired. Please resend the OTP.");
        otps.remove(u.id);
        if (o.reset()) {
            u.resetVerified = System.currentTimeMillis();
            return m("success_message", "OTP verified. Set your new password.", "error_message", "");
        }
        u.verified = true;
        return tokens(u);
    }

    private Object resendOtp(JsonObject r) {
        User u = byLogin(f(r, "phone_number"));
        if (u == null) throw new Fail(400, "This phone number is not registered.");
        Otp o = otps.get(u.id);
        String sms = sendOtp(u, o != null && o.reset(), "");
        return m("success_message", "A new OTP has been sent to your phone.", "sms_code", sms);
    }

    private Object smsStatus(JsonObject r) {
        String phone = smsSent.get(f(r, "code"));
        return phone == null ? m("status", 2, "message", "No SMS was sent with this code.")
                : m("status", 1, "message", "The OTP SMS was delivered to " + phone + ".");
    }

    private Object forgetPassword(JsonObject r) {
        User u = byLogin(f(r, "mobile_number"));
        if (u == null) throw new Fail(400, "We can't find a user with that phone number or e-mail.");
        sendOtp(u, true, "");
        return m("data", m("username", u.phone), "status_message", "An OTP has been sent to your phone.", "error_message", "");
    }

    private Object setPassword(JsonObject r) {
        String password = f(r, "password"), confirm = f(r, "password_confirmation");
        if (password.length() < 6) throw new Fail(400, "The password must be at least 6 characters.");
        if (!confirm.isEmpty() && !confirm.equals(password)) throw new Fail(400, "The password confirmation does not match.");
        long since = System.currentTimeMillis() - RESET_TTL * 1000;
        String phone = f(r, "phone");
        User u = users.values().stream().filter(x -> x.resetVerified > since && (phone.isEmpty() || x.phone.equals(phone(phone))))
                .max((p, q) -> Long.compare(p.resetVerified, q.resetVerified)).orElse(null);
        if (u == null) throw new Fail(400, "Verify the OTP sent to your phone first.");
        u.password = password;
        u.resetVerified = 0;
        return m("success_message", "Your password has been set. Please log in.", "error_message", "");
    }

    private Object resetPassword(JsonObject r, User u) {
        String old = f(r, "old_password"), password = f(r, "new_password");
        if (u.password != null && !u.password.equals(old)) throw new Fail(400, "The old password is incorrect.");
        if (password.length() < 6) throw new Fail(400, "The new password must be at least 6 characters.");
        u.password = password;
        return m("success_message", "Your password has been changed.", "error_message", "");
    }

    private Object refreshToken(JsonObject r) {
        Session s = byRefresh.remove(f(r, "refresh_token"));
        if (s == null) throw new Fail(401, "The refresh token is invalid.");
        byAccess.remove(s.access());
        return tokens(users.get(s.user()));
    }

    private Object logout(String token, User u) {
        Session s = byAccess.remove(token);
        byRefresh.remove(s.refresh());
        return m("success_message", "You have been logged out.");
    }

    private Object appRegister() {
        String id = String.valueOf(clients.size() + 1), secret = hex(20);
        clients.put(id, secret);
        return m("data", m("client_id", Integer.parseInt(id), "client_secret", secret));
    }

    private Object profile(User u, long since) {
        List<Object> image = new ArrayList<>();
        if (u.photo != null && u.photoStamp > since)
            image.add(m("id", u.photoId, "update_status", since == 0 ? 1 : 2, "data", m("id", u.photoId,
                    "image", media() + "profile/" + u.photoId + (u.photoType.endsWith("png") ? ".png" : ".jpg"),
                    "access_type", "public", "original_size", u.photo.length)));
        return m("data", m("name", u.name, "email", u.email, "phone_number", u.phone, "completed_albums", albumCount(u, 1),
                "pre_designed_albums", albumCount(u, 0), "profile_image", image), "last_updated_at", now());
    }

    private Object editProfile(JsonObject r, User u) {
        long before = now();
        String name = f(r, "first_name"), image = f(r, "profile_image");
        if (image.startsWith("data:")) {
            int comma = image.indexOf(',');
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(image.substring(comma + 1));
                if (comma < 0 || ImageIO.read(new ByteArrayInputStream(bytes)) == null) throw new IOException();
            } catch (IOException | IllegalArgumentException e) {
                throw new Fail(400, "The profile image must be a PNG or JPEG image.");
            }
            u.photo = bytes;
            u.photoType = image.substring(5, Math.max(5, image.indexOf(';')));
            u.photoId = ++maxId;
            u.photoStamp = tick();
        }
        if (!name.isEmpty()) u.name = name;
        return profile(u, before);
    }

    private Object tokensUpdate(JsonObject r) {
        String device = f(r, "device_id"), token = f(r, "token", "firebase_token");
        if (device.isEmpty() || token.isEmpty()) throw new Fail(400, "The device id and token are required.");
        deviceTokens.put(device, token);
        return m("data", m("images", List.of()));
    }

    private Object setAdvertisingId(JsonObject r, User u) {
        String id = f(r, "advertising_id");
        if (id.isEmpty()) throw new Fail(400, "The advertising id is required.");
        if (u != null) u.advertisingId = id;
        else clients.put("advertising:" + f(r, "client_id"), id);
        return m("status", 1, "success_message", "Advertising id saved.");
    }

    private Object slackNotify(JsonObject r, User u) {
        System.out.println("[api-server] slack-notify type=" + f(r, "type") + " image_id=" + f(r, "image_id")
                + " file_id=" + f(r, "file_id") + (u != null ? " user=" + u.phone : ""));
        slackReports.add(f(r, "type") + ":" + f(r, "image_id") + f(r, "file_id"));
        return m("data", m("type", f(r, "type")));
    }

    private Map<String, Object> tokens(User u) {
        Session s = new Session(u.id, hex(20), hex(20), new long[]{System.currentTimeMillis() + TOKEN_TTL * 1000});
        byAccess.put(s.access(), s);
        byRefresh.put(s.refresh(), s);
        return m("data", m("access_token", s.access(), "expires_in", TOKEN_TTL, "refresh_token", s.refresh(),
                "token_type", "Bearer", "pre_designed_albums", albumCount(u, 0), "completed_albums", albumCount(u, 1),
                "user_name", u.name), "error_message", "");
    }

    private Map<String, Object> registered(User u, String smsCode) {
        return m("user_random_id", u.rid, "client_id", u.id, "sms_code", smsCode, "error_message", "",
                "success_message", smsCode == null ? "Phone number verified." : "An OTP has been sent to your phone.");
    }

    /** Makes a 6-digit OTP, "sends" it (printed, and kept for {@link #lastOtp}) and returns the SMS code for sms-status. */
    private String sendOtp(User u, boolean reset, String appSignature) {
        String code = String.format("%06d", RND.nextInt(1_000_000));
        otps.put(u.id, new Otp(code, reset, System.currentTimeMillis() + OTP_TTL * 1000));
        lastOtp.put(u.phone, code);
        String sms = "SMS" + (++seq) + hex(3);
        smsSent.put(sms, u.phone);
        System.out.println("[api-server] SMS to " + u.phone + ": <#> " + code + " is your Pellevia verification code. "
                + appSignature);
        return sms;
    }

    private User byLogin(String login) {
        if (login.isEmpty()) return null;
        String phone = phone(login);
        return users.values().stream().filter(u -> login.contains("@") ? u.email.equalsIgnoreCase(login)
                : phone.length() == 10 && u.phone.equals(phone)).findFirst().orElse(null);
    }

    private static void checkEmail(String email, int country) {
        if (email.isEmpty() && country != 108) throw new Fail(400, "The email field is required.");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "Enter a valid e-mail address.");
    }

    private static boolean trueCaller(JsonObject r) {
        return f(r, "true_caller_sms", "type", "login_type").equals("1");
    }

    private static User need(User u) {
        if (u == null) throw new Fail(401, "Unauthenticated.");
        return u;
    }

    // ------------------------------------------------------------------ reference data

    private Object contactUs(long since) {
        JsonObject c = seed.getAsJsonObject("contact");
        boolean fresh = since < seedStamp;
        JsonObject d = c.getAsJsonObject("detail");
        Map<String, Object> detail = m("detail", m("id", d.get("id"), "update_status", fresh ? 1 : 0, "data", d));
        for (String k : List.of("phones", "email_addresses", "social_profiles", "addresses")) {
            List<Object> items = new ArrayList<>();
            if (fresh) c.getAsJsonArray(k).forEach(e -> items.add(m("id", e.getAsJsonObject().get("id"), "update_status", 1, "data", e)));
            detail.put(k, items);
        }
        return m("action", 1, "status", "success", "last_updated_at", now(), "detail", detail);
    }

    private Object eventTypes(long since) {
        return m("data", m("event_types", since < seedStamp ? seed.get("event_types") : new JsonArray()),
                "error_message", "", "success_message", "", "last_updated_at", now());
    }

    // ------------------------------------------------------------------ events

    private List<Node> events(java.util.function.Predicate<Node> which) {
        return nodes.values().stream().filter(n -> n.kind.equals("event") && n.live() && which.test(n)).collect(Collectors.toList());
    }

    private Object eventList(List<Node> events) {
        return m("pellevia_events", events.stream().filter(n -> n != null && n.live()).map(this::eventSummary)
                .collect(Collectors.toList()));
    }

    /** An event as UserAndDemoEvent / AddEventResult carry it. */
    private Map<String, Object> eventSummary(Node e) {
        Node cover = first(e.live("cover"));
        return m("id", e.id, "name", e.s("name"), "event_category_name", e.s("event_category_name"),
                "login_required", e.i("login_required"), "visibility_count", e.i("visibility_count"),
                "cover_image", cover == null ? null : m("id", cover.id, "update_status", 1, "data",
                        m("id", cover.id, "image", url(cover), "original_size", size(cover))),
                "url_protection", urlProtection(e), "studio", seed.get("studio"));
    }

    private Map<String, Object> urlProtection(Node e) {
        return m("passcode", e.i("passcode"), "pellevia_event_random_id", e.s("key"), "url", e.s("url"));
    }

    private Object addEvent(JsonObject r, User u) {
        String key = f(r, "album_id"), passcode = f(r, "passcode"), link = f(r, "random_url");
        Node e = first(events(n -> !key.isEmpty() && n.s("key").equalsIgnoreCase(key)
                || !link.isEmpty() && (n.s("url").equals(link) || n.s("url").endsWith("/" + link))));
        if (e == null) throw new Fail(400, "Invalid event key. Please check your event key.");
        if (!passcode.isEmpty() && !passcode.equals(e.s("passcode"))) throw new Fail(400, "The passcode is incorrect.");
        String device = f(r, "device_id");
        if (!device.isEmpty()) devices.computeIfAbsent(device, k -> new LinkedHashSet<>()).add(e.id);
        if (u != null) u.events.add(e.id);
        return m("pellevia_event", eventSummary(e));
    }

    /** pellevia-events/exist: binds the events added on this device before login to the user. */
    private Object bindEvents(JsonObject r, User u) {
        Map<String, Object> share = null;
        String device = f(r, "device_id");
        for (JsonObject o : objects(r, "event_ids")) {
            Node e = nodes.get((int) num(f(o, "id")));
            if (e == null || !e.live() || !e.kind.equals("event")) continue;
            u.events.add(e.id);
            if (!device.isEmpty()) devices.computeIfAbsent(device, k -> new LinkedHashSet<>()).add(e.id);
            String at = java.time.Instant.now().toString();
            share = m("id", ++seq, "album_id", String.valueOf(e.id), "sharealbumable_id", u.id,
                    "sharealbumable_type", "user", "created_at", at, "updated_at", at);
        }
        return m("share_album", share);
    }

    /** pellevia-events/update: an event's albums, durations, videos and invitation changed since the client's stamp. */
    private Object eventDetails(JsonObject r) {
        Node e = nodes.get((int) num(f(r, "event_id")));
        if (e == null || !e.live() || !e.kind.equals("event")) throw new Fail(400, "This event is no longer available.");
        long since = num(f(r, "updated_at"));
        Node cover = first(e.live("cover"));
        List<Object> albums = new ArrayList<>(), durations = new ArrayList<>(), videos = new ArrayList<>();
        for (Node a : e.kids("album")) {
            int s = a.listStatus(since);
            if (s == 0) continue;
            Node c = first(a.live("image"));
            albums.add(m("id", a.id, "update_status", s, "publish", 1, "data", m("name", a.s("name"),
                    "album_type", a.i("album_type"), "album_size", a.a.get("album_size"), "last_updated_at", now(),
                    "music", List.of(m("id", musicOf(a).id, "update_status", 1, "data", music(musicOf(a)))),
                    "cover_image", c == null ? null : m("id", c.id, "update_status", c.status(since), "data", image(c)))));
        }
        for (Node d : e.kids("duration")) {
            int s = d.listStatus(since);
            if (s == 0) continue;
            List<Object> addresses = new ArrayList<>();
            for (Node ad : d.kids("address")) { // an included duration lists all its live addresses
                int as = ad.status(since) == 0 && ad.live() ? 2 : ad.status(since);
                if (as != 0) addresses.add(m("id", ad.id, "update_status", as, "data", attrs(ad)));
            }
            durations.add(m("id", d.id, "update_status", s, "data", m("id", d.id, "name", d.s("name"), "date", d.s("date"),
                    "start_time", d.s("start_time"), "end_time", d.s("end_time"), "addresses", addresses)));
        }
        for (Node v : e.kids("video")) {
            int s = v.status(since);
            if (s != 0) videos.add(m("id", v.id, "update_status", s, "publish", 1, "data", attrs(v)));
        }
        Node inv = first(e.live("invitation"));
        Map<String, Object> invitation = null;
        if (inv != null) {
            List<Object> images = new ArrayList<>();
            for (Node i : inv.kids("image")) {
                int s = i.status(since);
                if (s != 0) images.add(m("id", i.id, "update_status", s, "data", image(i)));
            }
            invitation = m("id", inv.id, "name", inv.s("name"), "type", inv.i("type"), "album_images", images);
        }
        return m("pellevia_event", m("id", e.id, "name", e.s("name"),
                "cover_image", cover == null ? null : m("id", cover.id, "update_status", cover.status(since),
                        "data", m("id", cover.id, "image", url(cover))),
                "albums", albums, "durations", durations, "videos", videos, "invitation", invitation), "last_updated_at", now());
    }

    /**
     * pellevia-events/index. JSON type 1 (UpdateEventsList): the listed events changed or deleted since a stamp.
     * JSON type 2 (EventsShowFragment): the gallery events in full. Form (GalleryFragment): the gallery
     * events' albums and videos changed since a stamp.
     */
    private Object eventIndex(JsonObject r) {
        long since = num(f(r, "last_updated_at"));
        if (r.has("events") && f(r, "type").equals("1")) {
            List<Object> out = new ArrayList<>();
            for (JsonObject o : objects(r, "events")) {
                int id = (int) num(f(o, "id"));
                Node e = nodes.get(id);
                if (e == null || !e.kind.equals("event") || !e.live()) {
                    out.add(m("id", id, "update_status", 3, "publish", 0));
                    continue;
                }
                int s = e.listStatus(since);
                if (s == 0) continue;
                Node c = first(e.live("cover"));
                out.add(m("id", id, "update_status", s, "publish", 1, "data", m("id", id, "name", e.s("name"),
                        "event_category_name", e.s("event_category_name"), "login_required", e.i("login_required"),
                        "visibility_count", e.i("visibility_count"), "cover_image", c == null ? null : m("id", c.id,
                                "update_status", c.status(since), "data", m("id", c.id, "image", url(c),
                                        "original_size", size(c), "thumb_size", thumbSize(c))))));
            }
            return m("pellevia_events", out, "last_updated_at", now());
        }
        if (r.has("events")) {
            List<Object> out = new ArrayList<>();
            for (Node e : events(n -> n.flag("gallery"))) {
                Node c = first(e.live("cover"));
                Map<String, Object> cover = c == null ? null : image(c);
                if (cover != null) cover.put("image", name(c)); // stored as a file name, fetched through albums/image
                out.add(m("id", e.id, "name", e.s("name"), "event_category_name", e.s("event_category_name"),
                        "login_required", e.i("login_required"), "visibility_count", e.i("visibility_count"),
                        "last_updated_at", now(), "url_protection", urlProtection(e), "studio", seed.get("studio"),
                        "cover_image", cover == null ? List.of() : List.of(cover)));
            }
            return m("data", m("pellevia_events", out));
        }
        List<Object> out = new ArrayList<>();
        for (Node e : nodes.values()) {
            if (!e.kind.equals("event") || !e.flag("gallery")) continue;
            int s = e.listStatus(since);
            if (s == 0) continue;
            List<Object> albums = new ArrayList<>(), videos = new ArrayList<>();
            for (Node a : e.kids("album")) {
                int as = a.listStatus(since);
                if (as == 0) continue;
                Node c = first(a.live("image"));
                albums.add(m("id", a.id, "update_status", as, "publish", 1, "data", m("id", a.id, "name", a.s("name"),
                        "album_type", a.i("album_type"), "album_size", a.a.get("album_size"),
                        "music", List.of(m("id", musicOf(a).id, "update_status", 1, "data", music(musicOf(a)))),
                        "cover_image", c == null ? null : m("id", c.id, "update_status", c.status(since),
                                "data", m("id", c.id, "image", galleryUrl(c), "original_size", size(c), "thumb_size", thumbSize(c))))));
            }
            for (Node v : e.kids("video")) {
                int vs = v.status(since);
                if (vs != 0) videos.add(m("id", v.id, "update_status", vs, "publish", 1, "data", attrs(v)));
            }
            out.add(m("id", e.id, "update_status", s, "publish", 1, "data", m("id", e.id,
                    "event_category_name", e.s("event_category_name"), "albums", albums, "videos", videos)));
        }
        return m("pellevia_events", out, "last_updated_at", now(), "error_message", "");
    }

    private Object bookEvent(JsonObject r, User u) {
        String mobile = f(r, "mobile_number");
        boolean beforeLogin = u == null;
        if (beforeLogin && mobile.isEmpty()) throw new Fail(401, "Unauthenticated.");
        int category = (int) num(f(r, "category_id"));
        String date = f(r, "date");
        JsonObject type = null, picked = null;
        for (JsonElement t : seed.getAsJsonArray("event_types")) {
            JsonObject o = t.getAsJsonObject();
            if (o.get("id").getAsInt() == category) type = picked = o;
            for (JsonElement s : o.getAsJsonArray("sub_category"))
                if (s.getAsJsonObject().get("id").getAsInt() == category) {
                    type = o;
                    picked = s.getAsJsonObject();
                }
        }
        if (type == null) throw new Fail(400, "Select the type of your event.");
        if (date.isEmpty()) throw new Fail(400, "Select the date of your event.");
        String sms = null;
        if (beforeLogin) { // booking before login: registers the caller, then the OTP login follows
            String phone = phone(mobile), email = f(r, "email");
            int country = (int) num(f(r, "country_code_id"));
            if (phone.length() != 10) throw new Fail(400, "Enter a valid 10 digit phone number.");
            u = byLogin(phone);
            if (u == null) {
                if (f(r, "name").isEmpty()) throw new Fail(400, "The name field is required.");
                checkEmail(email, country);
                u = newUser(f(r, "name"), phone, email, country);
            }
            if (!trueCaller(r)) sms = sendOtp(u, false, f(r, "signature"));
        }
        bookings.add(new Booking(++seq, u.id, type.get("id").getAsInt(), type.get("name").getAsString(),
                picked.get("name").getAsString(), date, tick()));
        return beforeLogin ? registered(u, sms) : m("success_message", "Your event has been booked.", "error_message", "");
    }

    private Object bookedEvents(User u, long since) {
        int studio = seed.getAsJsonObject("studio").get("id").getAsInt();
        return m("data", m("pellevia_events", bookings.stream().filter(b -> b.user() == u.id && b.stamp() > since)
                        .map(b -> m("id", b.id(), "name", b.name(), "date", b.date(), "start_time", "", "end_time", "",
                                "event_type", m("id", b.typeId(), "name", b.typeName()), "studio_id", studio))
                        .collect(Collectors.toList())),
                "last_updated_at", now(), "success_message", "");
    }

    // ------------------------------------------------------------------ albums

    /** albums/update: an event, gallery or predesigned album's images changed since the client's stamp. */
    private Object albumImages(JsonObject r) {
        Node a = nodes.get((int) num(f(r, "album_id")));
        if (a == null || !a.live() || !(a.kind.equals("album") || a.kind.equals("predesigned")))
            throw new Fail(400, "This album is no longer available.");
        long since = num(f(r, "last_updated_at", "page", "album"));
        List<Object> images = new ArrayList<>();
        for (Node i : a.kids("image")) {
            int s = i.status(since);
            if (s != 0) images.add(m("id", i.id, "update_status", s, "data", image(i)));
        }
        return m("album", m("id", a.id, "name", a.s(a.kind.equals("album") ? "name" : "album_name"), "images", images,
                "music", music(musicOf(a))), "last_updated_at", now());
    }

    private boolean isOwner(Node p, User u) {
        return phone(p.s("owner")).equals(u.phone);
    }

    private Object predesignedList(java.util.function.Predicate<Node> whose, long since) {
        List<Object> albums = new ArrayList<>();
        for (Node p : nodes.values()) {
            if (!p.kind.equals("predesigned") || !whose.test(p)) continue;
            int s = p.listStatus(since);
            if (s == 0) continue;
            List<Object> images = new ArrayList<>();
            for (Node i : p.kids("image")) {
                int is = i.status(since);
                if (is != 0) images.add(m("id", i.id, "update_status", is, "data", image(i)));
            }
            albums.add(m("id", p.id, "update_status", s, "publish", 1, "data", m("id", p.id,
                    "album_name", p.s("album_name"), "album_type", p.s("album_type"),
                    "album_moved_status", p.i("album_moved_status"), "pellevia_event", p.a.get("pellevia_event"),
                    "studio", seed.get("studio"), "image", images)));
        }
        return m("albums", albums, "error_message", "", "last_updated_at", now());
    }

    /** albums/pre-designed/edit and albums/confirm: stores the user's status, comment and importance of images. */
    private Object editPredesigned(JsonObject r, User u, boolean confirm) {
        Node p = nodes.get((int) num(f(r, "album_id")));
        if (p == null || !p.live() || !p.kind.equals("predesigned") || !isOwner(p, u))
            throw new Fail(400, "This album is no longer available.");
        if (p.i("album_moved_status") == 1) throw new Fail(400, "This album has already been confirmed.");
        List<JsonObject> edits = new ArrayList<>();
        for (String list : List.of("album_images_status", "album_images_comments", "album_images_importance_level"))
            edits.addAll(objects(r, list));
        for (JsonObject o : edits) { // all checked before any is stored
            Node i = nodes.get((int) num(f(o, "id")));
            if (i == null || i.parent != p || !i.live()) throw new Fail(400, "Image " + f(o, "id") + " is not in this album.");
            if (!f(o, "status").matches("|[012]")) throw new Fail(400, "An image status must be 0, 1 or 2.");
        }
        for (JsonObject o : edits) {
            Node i = nodes.get((int) num(f(o, "id")));
            boolean changed = !f(o, "status").isEmpty() && set(i, "status", num(f(o, "status")));
            if (o.has("comment")) changed |= set(i, "comment", f(o, "comment"));
            if (!f(o, "importance_level").isEmpty()) changed |= set(i, "importance_level", num(f(o, "importance_level")));
            if (changed) touch(i);
        }
        if (!confirm) return m("success_message", "Saved.", "error_message", "");
        p.a.addProperty("album_moved_status", 1);
        touch(p);
        return m("status", "success", "error_message", "");
    }

    private static boolean set(Node n, String key, Object value) {
        if (n.s(key).equals(String.valueOf(value))) return false;
        if (value instanceof Number v) n.a.addProperty(key, v);
        else n.a.addProperty(key, (String) value);
        return true;
    }

    private Object userAlbums(User u) {
        List<Object> albums = new ArrayList<>();
        for (Node p : nodes.values()) {
            if (!p.kind.equals("predesigned") || !p.live() || !isOwner(p, u)) continue;
            albums.add(m("id", p.id, "album_type", p.s("album_type"), "description", p.s("album_name"),
                    "status", p.i("album_moved_status"), "last_updated_at", now(), "music", name(musicOf(p)),
                    "pellevia_event", p.a.get("pellevia_event"),
                    "album_images", p.live("image").stream().map(this::image).collect(Collectors.toList())));
        }
        return m("data", m("albums", albums));
    }

    /** albums/image: temporary URLs of images, served by this server until they expire. */
    private Object temporaryImageUrls(JsonObject r) {
        List<Object> out = new ArrayList<>();
        for (JsonObject o : objects(r, "image_ids")) {
            Node n = nodes.get((int) num(f(o, "id")));
            boolean ok = n != null && n.live() && (n.kind.equals("image") || n.kind.equals("cover"));
            String token = ok ? grant(n) : null;
            out.add(m("id", num(f(o, "id")), "type", num(f(o, "type")), "status", ok ? "success" : "not_found",
                    "detail", m("original_url", ok ? media() + "t/" + token + "/" + name(n) : "",
                            "thumb_url", ok ? media() + "t/" + token + "/thumb/" + name(n) : "")));
        }
        return m("data", m("images", out));
    }

    /** jvt-files/index: temporary URLs of album music (status 1), or 3 for music that is gone. */
    private Object temporaryMusicUrls(JsonObject r) {
        List<Object> out = new ArrayList<>();
        for (JsonObject o : objects(r, "file")) {
            Node n = nodes.get((int) num(f(o, "id")));
            boolean ok = n != null && n.live() && n.kind.equals("music");
            out.add(m("id", num(f(o, "id")), "status", ok ? 1 : 3, "detail", ok ? m("file", media() + "t/" + grant(n) + "/" + name(n),
                    "size", size(n), "extension", "wav") : m("file", "", "size", 0, "extension", "")));
        }
        return m("files", out);
    }

    private String grant(Node n) {
        String token = hex(12);
        grants.put(token, new Grant(n, System.currentTimeMillis() + urlTtl * 1000));
        return token;
    }

    // ------------------------------------------------------------------ serialised items

    private Map<String, Object> image(Node i) {
        return m("id", i.id, "image", pub(i) ? url(i) : name(i), "name", name(i), "access_type", pub(i) ? "public" : "private",
                "original_size", size(i), "thumb_size", thumbSize(i), "image_order", i.i("order"),
                "selected_status", i.i("status"), "comment", i.s("comment"), "importance_level", i.i("importance_level"));
    }

    private Map<String, Object> music(Node mu) {
        return m("id", mu.id, "file", pub(mu) ? url(mu) : name(mu), "extension", "wav", "size", size(mu),
                "access_type", pub(mu) ? "public" : "private");
    }

    private Node musicOf(Node album) {
        Node mu = nodes.get(album.i("music"));
        return mu != null && mu.live() && mu.kind.equals("music") ? mu
                : nodes.values().stream().filter(n -> n.kind.equals("music") && n.live()).findFirst().orElseThrow();
    }

    private static Map<String, Object> attrs(Node n) {
        Map<String, Object> out = m("id", n.id);
        n.a.entrySet().forEach(e -> out.put(e.getKey(), e.getValue()));
        return out;
    }

    private static boolean pub(Node n) {
        return n.kind.equals("cover") || n.flag("public");
    }

    private static String name(Node n) {
        return (n.kind.equals("music") ? "music" + n.id + ".wav" : "img" + n.id + (n.flag("left") ? "a" : "") + ".jpg");
    }

    private String url(Node n) {
        return media() + "public/" + name(n);
    }

    private String galleryUrl(Node i) {
        return media() + seed.getAsJsonObject("studio").get("studio_random_id").getAsString() + "/" + i.parent.id
                + "/images/original/others/" + name(i);
    }

    private String media() {
        return "http://" + host + "/media/";
    }

    private long size(Node n) {
        return bytes(n, false).length;
    }

    private int thumbSize(Node n) {
        return bytes(n, true).length;
    }

    // ------------------------------------------------------------------ media

    private void media(HttpExchange x, String path) throws IOException {
        try {
            String[] p = path.split("/");
            byte[] body = null;
            String type = "image/jpeg";
            int code = 404;
            synchronized (this) {
                Node n = null;
                boolean thumb = false;
                if (p.length == 2 && p[0].equals("public")) {
                    n = nodes.get((int) num(p[1].replaceAll("\\D", "")));
                    if (n != null && !pub(n)) n = null;
                } else if (p.length == 6 && p[0].equals(seed.getAsJsonObject("studio").get("studio_random_id").getAsString())) {
                    n = nodes.get((int) num(p[5].replaceAll("\\D", "")));
                    if (n == null || n.parent == null || n.parent.id != num(p[1]) || n.parent.parent == null
                            || !n.parent.parent.flag("gallery")) n = null;
                } else if (p.length >= 3 && p[0].equals("t")) {
                    Grant g = grants.get(p[1]);
                    if (g == null || g.expires() <= System.currentTimeMillis()) code = 403; // unknown or expired link
                    else n = g.node();
                    thumb = p.length == 4 && p[2].equals("thumb");
                } else if (p.length == 2 && p[0].equals("profile")) {
                    int id = (int) num(p[1].replaceAll("\\D", ""));
                    for (User u : users.values())
                        if (u.photo != null && u.photoId == id) {
                            body = u.photo;
                            type = u.photoType;
                        }
                }
                if (n != null && n.live()) {
                    body = bytes(n, thumb);
                    if (n.kind.equals("music")) type = "audio/wav";
                }
            }
            if (verbose) System.out.println("[api-server] GET /media/" + path + " -> " + (body != null ? 200 : code));
            if (body == null) {
                x.sendResponseHeaders(code, -1);
                return;
            }
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(200, x.getRequestMethod().equals("HEAD") ? -1 : body.length);
            if (!x.getRequestMethod().equals("HEAD")) x.getResponseBody().write(body);
        } finally {
            x.close();
        }
    }

    private byte[] bytes(Node n, boolean thumb) {
        return mediaCache.computeIfAbsent(n.id + (thumb ? "t" : ""), k -> n.kind.equals("music")
                ? wav(n.i("hz") > 0 ? n.i("hz") : 440, n.i("seconds") > 0 ? n.i("seconds") : 3)
                : jpeg(n.id, thumb ? 160 : 800, thumb ? 120 : 600));
    }

    /** A solid-colour JPEG (colour from the id) with "#id" drawn on it. */
    static byte[] jpeg(int id, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((id * 0.618034f) % 1f, 0.55f, 0.8f));
        g.fillRect(0, 0, w, h);
        try {
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, h / 5));
            FontMetrics fm = g.getFontMetrics();
            String text = "#" + id;
            g.drawString(text, (w - fm.stringWidth(text)) / 2, (h + fm.getAscent() - fm.getDescent()) / 2);
        } catch (Throwable noFonts) {
            // a machine without fonts gets the plain colour
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A mono 16-bit 8 kHz WAV of a sine tone that fades out. */
    static byte[] wav(int hz, int seconds) {
        int rate = 8000, n = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(UTF_8)).putInt(36 + 2 * n).put("WAVEfmt ".getBytes(UTF_8)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(2 * rate).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes(UTF_8)).putInt(2 * n);
        for (int i = 0; i < n; i++)
            b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000 * (n - i) / n));
        return b.array();
    }

    // ------------------------------------------------------------------ helpers

    private synchronized long tick() {
        clock = Math.max(clock + 1, System.currentTimeMillis() / 1000);
        return clock;
    }

    private synchronized long now() {
        return clock;
    }

    private void touch(Node n) {
        n.updated = tick();
        touchUp(n.parent, n.updated);
    }

    private static void touchUp(Node p, long stamp) {
        for (; p != null; p = p.parent) p.touched = stamp;
    }

    private long albumCount(User u, int moved) {
        return nodes.values().stream().filter(n -> n.kind.equals("predesigned") && n.live() && isOwner(n, u)
                && n.i("album_moved_status") == moved).count();
    }

    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /** The first of these request fields that is present and not empty, else "". */
    private static String f(JsonObject r, String... keys) {
        for (String k : keys) {
            JsonElement e = r.get(k);
            if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) return e.getAsString().trim();
        }
        return "";
    }

    private static List<JsonObject> objects(JsonObject r, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (r.get(key) instanceof JsonArray a) a.forEach(e -> {
            if (e.isJsonObject()) out.add(e.getAsJsonObject());
        });
        return out;
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The last ten digits of a phone number. */
    private static String phone(String s) {
        String d = s == null ? "" : s.replaceAll("\\D", "");
        return d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
}
