/*
 * StubServer: a small working stand-in for the Just4Laughs app's own server, which can't be had.
 * It listens on 127.0.0.1 only (JDK built-in HTTP server, Gson for JSON) and keeps all of its
 * state in memory while it runs.
 *
 *   http://127.0.0.1:<port>/api/<name>   prank-call part, POST JSON (utils/ApiInterface.java)
 *   http://127.0.0.1:<port>/analytics    analytics posts: raw body = Base64 of one JSON event (text/plain)
 *   http://127.0.0.1:<port>/media/<name>.png|.wav   generated images and tones (see Media)
 *   http://127.0.0.1:<port>/faq          FAQ page (app_configurations.faqURL)
 *   http://127.0.0.1:<port>/callEnded    the calling server (app_configurations.calling_server_ip and _port
 *                                        point here): the SIP stand-in's report of a connected call that ended
 *   http://127.0.0.1:<port>/llama/...    chat part (com/example/llamabuddy/api/ApiService.kt, see ChatPart)
 *
 * Build: javac -encoding UTF-8 -cp <gson-2.10.1.jar> -d /tmp/stubserver-classes stubs/server/stubserver/*.java
 * Run:   java -cp /tmp/stubserver-classes:<gson-2.10.1.jar> stubserver.StubServer [port, default 8080]
 * Tests: StubServer s = StubServer.start(0); ... s.stop();   (the accessors below read and set state)
 *
 * State: devices (Device_id header) and users (one per device from appInit, registered by number
 * after accountInit with a right OTP), OTPs (4 digits, printed as "OTP for <number>: <code>", any code sent
 * to a number today is accepted, at most 5 per number per day), credit balances in minutes (each new
 * user starts with 5; connected calls draw on it, see below), packs, transactions, payments, push tokens,
 * event batches, analytics posts, call errors, contact messages.
 *
 * Sign-in rule: a device that reports a mobile network (appInit's mcc not empty) signs in by phone:
 * appInit sends it no userId until its number is registered (accountInit), so the app goes to Login.
 * A device without one (mcc empty, as Robolectric's device by default) gets its user's id as a guest.
 *
 * Billing: when a connected call ends, the SIP stand-in posts {caller, seconds} to /callEnded, where
 * caller is the user id it was registered with (calling code + number); chargeCall takes the call's
 * started minutes from that registered number's balance. A caller that is no registered number (a guest
 * registers by calling code alone) is not charged.
 *
 * Numbers: msisdn arrives Base64-encoded; a number is kept normalized as calling code + number
 * without leading zeros (digits only). getOTP answers it as normalizedNum, which the app later
 * sends back (Base64) to checkBalance.
 *
 * Field names chosen here for app models that do not exist yet (taken from how the activities read them):
 *   Voices          {name, code, short_code, image_url}
 *   Ambiences       {name, code, short_code, image_url, audioUrl}
 *   Emoticon        {name, code, voice_code, image_url}
 *   ReferAppMessages {share_title, share_message}
 *   freeTrial[0]    a Packs object plus skipAllowed (boolean)
 *   (Country is read from the app's own countries.json asset, not from this server.)
 * Requests and answers chosen here for endpoints whose callers do not exist yet:
 *   getPacks            {userId, calling_code, language} -> Recharge {status, creditBalance, remainingMinutes,
 *                        isPaidUser ("true"/"false"), alertMsg, packs[Packs]}
 *   initiateTransaction {userId, pack_id, payment_type, calling_code} -> {status, txnId, pack_id}
 *                        (txnId is what completePayment later sends as orderId)
 *   contactUs           {userId, name, email, message, calling_code} -> {status, statusCode: 9, message}
 *   getFaqData          {language} -> {status, faqData:[{question, answer}]}
 * Error answers: wrong OTP -> {status:"failure", statusCode:5, reason}; daily OTP limit -> {status:"failure",
 * reason:"Daily limit of 5 OTPs has been exhausted. ..."}; bad number -> statusCode 14; unknown user ->
 * {status:"remove", reason} on requestAppData/checkBalance, {status:"failure", reason} elsewhere, HTTP 401
 * on captureAppEvents; low balance -> checkBalance {showCreditScreen:true, alertMessage}; unknown pack ->
 * {status:"failure", reason:"Unknown pack ..."}.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final int START_MINUTES = 5;
    static final int OTP_DAILY_LIMIT = 5;
    static final String DAILY_LIMIT_REASON =
            "Daily limit of 5 OTPs has been exhausted. You can use any of the OTPs you received today";
    static final String SIP_IP = "127.0.0.1";

    /** One HTTP answer. */
    record Reply(int code, String type, byte[] body) {
        static Reply json(int code, JsonElement e) {
            return new Reply(code, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final class User {
        String id, deviceId, callingCode;
        String number;      // normalized (calling code + number), set once registered
        String localNumber; // as typed, without leading zeros
        boolean registered, paid, trialUsed;
        int balance;        // minutes
    }

    private static final class OtpRecord {
        LocalDate day = LocalDate.now();
        int sentToday;
        final List<String> codes = new ArrayList<>();
    }

    private static final class Txn {
        String id, userId, packId, paymentType, state = "initiated";
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final String base;
    private final Random random = new SecureRandom();
    private final ChatPart chat;

    private final Map<String, User> users = new LinkedHashMap<>();          // userId -> user
    private final Map<String, String> userByDevice = new HashMap<>();        // Device_id -> userId
    private final Map<String, String> userByNumber = new HashMap<>();        // normalized number -> userId
    private final Map<String, OtpRecord> otps = new HashMap<>();             // normalized number -> today's OTPs
    private final Map<String, JsonObject> packs = new LinkedHashMap<>();     // pack_id -> Packs JSON
    private final Map<String, Txn> txns = new LinkedHashMap<>();             // txnId -> transaction
    private final List<JsonObject> payments = new ArrayList<>();
    private final Map<String, String> pushTokens = new LinkedHashMap<>();    // userId (or "device:<id>") -> token
    private final List<JsonObject> eventBatches = new ArrayList<>();
    private final List<JsonObject> analyticsPosts = new ArrayList<>();
    private final List<JsonObject> callErrors = new ArrayList<>();
    private final List<JsonObject> contactMessages = new ArrayList<>();
    private final Set<String> media = new HashSet<>();
    private final JsonArray voices = new JsonArray(), ambiences = new JsonArray(), emoticons = new JsonArray();
    private JsonObject lastSipConfig;
    private int nextUser = 1, nextTxn = 1;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        catalogue();
        chat = new ChatPart(this);
    }

    // ---------------------------------------------------------------- static API for tests

    /** Starts a server on 127.0.0.1:port (0 = any free port) and returns it running. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The prank-call part's base URL, http://127.0.0.1:<port>/ (the chat part's is baseUrl() + "llama/"). */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last OTP sent to a number, given normalized (calling code + number) or as typed; null if none. */
    public synchronized String lastOtp(String msisdn) {
        OtpRecord r = otps.get(findNumber(otps.keySet(), msisdn));
        return r == null || r.codes.isEmpty() ? null : r.codes.get(r.codes.size() - 1);
    }

    /** The user id of a registered number (normalized or as typed); null if not registered. */
    public synchronized String userIdByNumber(String msisdn) {
        return userByNumber.get(findNumber(userByNumber.keySet(), msisdn));
    }

    /** A user's credit balance in minutes; -1 for an unknown user. */
    public synchronized int balance(String userId) {
        User u = users.get(userId);
        return u == null ? -1 : u.balance;
    }

    public synchronized void setBalance(String userId, int minutes) {
        user(userId).balance = Math.max(0, minutes);
    }

    /** Draws a call of the given length on a user's balance (whole minutes, rounded up); returns the new balance. */
    public synchronized int chargeCall(String userId, int seconds) {
        User u = user(userId);
        u.balance = Math.max(0, u.balance - (seconds + 59) / 60);
        return u.balance;
    }

    /** Every captureAppEvents body received from a known user, in order. */
    public synchronized List<JsonObject> eventBatches() {
        return copies(eventBatches);
    }

    /** Every analytics post received, decoded from Base64 into its JSON event, in order. */
    public synchronized List<JsonObject> analyticsPosts() {
        return copies(analyticsPosts);
    }

    /** The push token last sent for a user (or for "device:<Device_id>" when the device had no user yet). */
    public synchronized String pushToken(String userId) {
        return pushTokens.get(userId);
    }

    /** Completed payments: {userId, txnId, pack_id, minutes, purchaseToken, googleOrderId, balance}. */
    public synchronized List<JsonObject> payments() {
        return copies(payments);
    }

    /** submitCallError bodies received, in order. */
    public synchronized List<JsonObject> callErrors() {
        return copies(callErrors);
    }

    /** The app_configurations object last handed out (calling server address, port and short codes). */
    public synchronized JsonObject lastSipConfig() {
        return lastSipConfig == null ? null : lastSipConfig.deepCopy();
    }

    /** One chat user's history with one bot, oldest first. */
    public synchronized List<JsonObject> chatHistory(String chatUserId, String botId) {
        return chat.historyOf(chatUserId, botId);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Stub server on " + s.baseUrl() + " (chat part: " + s.baseUrl() + "llama/, analytics: "
                + s.baseUrl() + "analytics). Ctrl-C stops it.");
        Object forever = new Object();
        synchronized (forever) {
            try {
                forever.wait();
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            r = dispatch(ex.getRequestMethod(), ex.getRequestURI(), ex.getRequestHeaders(), body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = Reply.json(500, failure("Server error: " + e));
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + r.code());
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body());
        }
        ex.close();
    }

    private synchronized Reply dispatch(String method, URI uri, Headers headers, byte[] body) {
        String path = uri.getPath();
        if (path.startsWith("/api/")) {
            if (!method.equals("POST")) return Reply.json(405, failure("Use POST for " + path));
            JsonObject in = parseObject(body);
            if (in == null) return Reply.json(400, failure("The body must be a JSON object"));
            String device = headers.getFirst("Device_id");
            return api(path.substring(5), in, device == null ? "" : device.trim());
        }
        if (path.equals("/analytics")) {
            if (!method.equals("POST")) return Reply.json(405, failure("Use POST for /analytics"));
            return analytics(body);
        }
        if (path.startsWith("/llama/")) return chat.handle(method, path.substring(7), query(uri), body);
        if (path.startsWith("/media/") && method.equals("GET")) return media(path.substring(7));
        if (path.equals("/faq") && method.equals("GET")) return faqPage();
        if (path.equals("/callEnded") && method.equals("POST")) return callEnded(parseObject(body));
        return Reply.json(404, failure("No " + method + " " + path));
    }

    /** The body as a JSON object; an empty body is an empty object; null if it is not a JSON object. */
    static JsonObject parseObject(byte[] body) {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> q = new HashMap<>();
        if (uri.getRawQuery() == null) return q;
        for (String part : uri.getRawQuery().split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** The first of the named fields that is present and not JSON null, as a string. */
    static String str(JsonObject o, String... names) {
        for (String n : names) {
            JsonElement e = o.get(n);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return null;
    }

    private static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        return o;
    }

    private static JsonObject failure(String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "failure");
        o.addProperty("reason", reason);
        return o;
    }

    private static Reply ok(JsonObject o) {
        return Reply.json(200, o);
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) out.add(o.deepCopy());
        return out;
    }

    void registerMedia(String name) {
        media.add(name);
    }

    // ---------------------------------------------------------------- catalogue

    private void catalogue() {
        String[][] v = {{"Robot", "robot", "21"}, {"Chipmunk", "chipmunk", "22"}, {"Old Man", "oldman", "23"}, {"Alien", "alien", "24"}};
        for (String[] x : v) {
            JsonObject o = new JsonObject();
            o.addProperty("name", x[0]);
            o.addProperty("code", x[1]);
            o.addProperty("short_code", x[2]);
            o.addProperty("image_url", base + "media/voice_" + x[1] + ".png");
            registerMedia("voice_" + x[1]);
            voices.add(o);
        }
        String[][] a = {{"Rain", "rain", "31"}, {"Traffic", "traffic", "32"}, {"Party", "party", "33"}};
        for (String[] x : a) {
            JsonObject o = new JsonObject();
            o.addProperty("name", x[0]);
            o.addProperty("code", x[1]);
            o.addProperty("short_code", x[2]);
            o.addProperty("image_url", base + "media/bg_" + x[1] + ".png");
            o.addProperty("audioUrl", base + "media/bg_" + x[1] + ".wav");
            registerMedia("bg_" + x[1]);
            ambiences.add(o);
        }
        String[][] e = {{"Laugh", "laugh", "robot"}, {"Giggle", "giggle", "chipmunk"}, {"Grumble", "grumble", "oldman"}};
        for (String[] x : e) {
            JsonObject o = new JsonObject();
            o.addProperty("name", x[0]);
            o.addProperty("code", x[1]);
            o.addProperty("voice_code", x[2]);
            o.addProperty("image_url", base + "media/emo_" + x[1] + ".png");
            registerMedia("emo_" + x[1]);
            emoticons.add(o);
        }
        addPack("P10", "10 Minutes", 10, "0.99", "pack", "", "10 minutes of prank calls");
        addPack("P30", "30 Minutes", 30, "2.49", "pack", "Best value", "30 minutes of prank calls");
        addPack("VIP100", "VIP 100 Minutes", 100, "6.99", "subscription", "VIP", "100 minutes every month");
        addPack("TRIAL3", "Free Trial", 3, "0.00", "pack", "Free", "3 minutes to try prank calls");
    }

    private void addPack(String id, String name, int minutes, String price, String type, String badge, String description) {
        JsonObject p = new JsonObject();
        p.addProperty("pack_id", id);
        p.addProperty("name", name);
        p.addProperty("credits", String.valueOf(minutes));
        p.addProperty("price", price);
        p.addProperty("currency", "USD");
        p.addProperty("default_price_currency", "USD");
        p.addProperty("default_price_android", price);
        p.addProperty("in_app_product_id", "j4l_" + id.toLowerCase());
        p.addProperty("packType", type);
        p.addProperty("badge", badge);
        p.addProperty("description", description);
        p.addProperty("tnc", "Minutes are used by prank calls and do not expire.");
        JsonArray options = new JsonArray();
        options.add("googlepay");
        p.add("paymentOptions", options);
        p.addProperty("paymentOption", "googlepay");
        JsonObject priceLabel = new JsonObject();
        priceLabel.addProperty("en", "$" + price);
        priceLabel.addProperty("hi", "$" + price);
        p.add("price_label", priceLabel);
        JsonObject info = new JsonObject();
        info.addProperty("en", minutes + " minutes");
        info.addProperty("hi", minutes + " \u092e\u093f\u0928\u091f");
        p.add("info_label", info);
        packs.put(id, p);
    }

    // ---------------------------------------------------------------- users and numbers

    private User user(String userId) {
        User u = users.get(userId);
        if (u == null) throw new IllegalArgumentException("Unknown user " + userId);
        return u;
    }

    private User newUser(String device, String callingCode) {
        User u = new User();
        u.id = "U" + (1000 + nextUser++);
        u.deviceId = device;
        u.callingCode = callingCode;
        u.balance = START_MINUTES;
        users.put(u.id, u);
        userByDevice.put(device, u.id);
        return u;
    }

    private User deviceUser(String device) {
        return users.get(userByDevice.get(device));
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    /** Decodes a Base64 phone number: its digits without leading zeros, or null if it is not a number. */
    private static String decodeNumber(String b64) {
        if (b64 == null) return null;
        String s;
        try {
            s = new String(Base64.getDecoder().decode(b64.replaceAll("\\s", "")), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (!s.matches("\\+?[0-9 ()-]*")) return null;
        return digits(s).replaceFirst("^0+", "");
    }

    /** Key in keys that equals the number, or else ends with it (a number given without its calling code). */
    private static String findNumber(Set<String> keys, String msisdn) {
        String d = digits(msisdn).replaceFirst("^0+", "");
        if (d.isEmpty()) return null;
        if (keys.contains(d)) return d;
        for (String k : keys) if (k.endsWith(d)) return k;
        return null;
    }

    private OtpRecord otpRecord(String number) {
        OtpRecord r = otps.get(number);
        if (r == null || !r.day.equals(LocalDate.now())) {
            r = new OtpRecord();
            otps.put(number, r);
        }
        return r;
    }

    // ---------------------------------------------------------------- app data

    private JsonObject config(User u) {
        JsonObject c = new JsonObject();
        c.addProperty("hmp_short_code", "50");
        c.addProperty("echo_short_code", "51");
        c.addProperty("bg_short_code", "52");
        c.addProperty("prank_short_code", "53");
        c.addProperty("calling_server_ip", SIP_IP);
        c.addProperty("calling_server_port", String.valueOf(port()));
        c.addProperty("kafkaTopic", "j4l-app-events");
        c.addProperty("analyticsUrl", base + "analytics");
        c.addProperty("faqURL", base + "faq");
        c.addProperty("forceUpdate", "false");
        c.addProperty("showImpulseBuy", u.balance > 0 && u.balance <= 2);
        c.addProperty("showRechargeBalance", u.paid && u.balance == 0);
        c.addProperty("showFreeTrial", !u.paid && !u.trialUsed && u.balance == 0);
        lastSipConfig = c.deepCopy();
        return c;
    }

    private JsonObject appData(User u, boolean giftNow) {
        JsonObject d = new JsonObject();
        d.add("calloVoices", voices.deepCopy());
        d.add("calloAmbiences", ambiences.deepCopy());
        d.add("calloVoiceEmoticons", emoticons.deepCopy());
        d.add("app_configurations", config(u));
        if (giftNow) {
            d.addProperty("giftMinutes", String.valueOf(START_MINUTES));
            d.addProperty("user_message", "Welcome! You have " + START_MINUTES + " free minutes of prank calls.");
        }
        JsonObject alert = new JsonObject();
        alert.addProperty("alertTitle", u.balance == 0 ? "Out of minutes" : "Minutes left: " + u.balance);
        alert.addProperty("alertSubtitle", "Recharge to keep pranking your friends.");
        alert.addProperty("alertbuttontext", "Recharge");
        d.add("rechargeBalanceAlert", alert);
        JsonObject refer = new JsonObject();
        refer.addProperty("share_title", "Just4Laughs");
        refer.addProperty("share_message", "Prank your friends with funny voices! " + base);
        d.add("refer_app_messages", refer);
        return d;
    }

    // ---------------------------------------------------------------- prank-call endpoints

    private Reply api(String name, JsonObject in, String device) {
        switch (name) {
            case "getBaseURL": {
                JsonObject o = success();
                o.addProperty("baseURL", base);
                return ok(o);
            }
            case "appInit":
                return appInit(in, device);
            case "getOTP":
                return getOtp(in, device);
            case "accountInit":
                return accountInit(in, device);
            case "requestAppData":
                return requestAppData(in);
            case "checkBalance":
                return checkBalance(in, device);
            case "submitCallError":
                return submitCallError(in);
            case "getPacks":
                return getPacks(in, device);
            case "initiateTransaction":
                return initiateTransaction(in, device);
            case "completePayment":
                return completePayment(in, device);
            case "pushToken":
                return pushToken(in, device);
            case "captureAppEvents":
                return captureAppEvents(in);
            case "contactUs":
                return contactUs(in, device);
            case "getFaqData":
                return getFaqData();
            default:
                return Reply.json(404, failure("This stand-in has no endpoint api/" + name));
        }
    }

    /** {mcc, mnc, calling_code}: the device's user (new, with starting minutes, on first sight); its userId
     *  goes to a guest device (no mcc) or once registered (see the sign-in rule above). */
    private Reply appInit(JsonObject in, String device) {
        User u = deviceUser(device);
        boolean created = u == null;
        if (created) u = newUser(device, digits(str(in, "calling_code")));
        JsonObject o = success();
        if (u.registered) o.addProperty("msisdn", u.localNumber);
        o.addProperty("baseUrl", base);
        o.addProperty("newUser", created);
        o.addProperty("kafkaTopic", "j4l-app-events");
        o.addProperty("analyticsUrl", base + "analytics");
        o.addProperty("otpVendor", "sms");
        if (u.registered || digits(str(in, "mcc")).isEmpty()) o.addProperty("userId", u.id);
        JsonArray other = new JsonArray();
        other.add("voiceOTP");
        o.add("otherOptions", other);
        o.add("appData", appData(u, created));
        return ok(o);
    }

    private static Reply badNumber() {
        JsonObject o = failure("Please check the number");
        o.addProperty("statusCode", 14);
        return ok(o);
    }

    /** {msisdn (Base64), cc_code, device_name, otpVendor, resendOtp}. */
    private Reply getOtp(JsonObject in, String device) {
        String local = decodeNumber(str(in, "msisdn"));
        if (local == null || local.length() < 6 || local.length() > 15) return badNumber();
        String number = digits(str(in, "cc_code")) + local;
        String vendor = str(in, "otpVendor");
        if (vendor == null || vendor.isEmpty()) vendor = "sms";
        User reg = users.get(userByNumber.get(number));
        JsonObject o = success();
        o.addProperty("otpVendor", vendor);
        o.addProperty("normalizedNum", number);
        o.addProperty("newUser", reg == null);
        if (reg != null && reg.deviceId.equals(device)) {
            // a registered number on the device it was registered on: no OTP needed
            o.addProperty("userId", reg.id);
            o.add("appData", appData(reg, false));
            return ok(o);
        }
        OtpRecord r = otpRecord(number);
        if (r.sentToday >= OTP_DAILY_LIMIT) return ok(failure(DAILY_LIMIT_REASON));
        String code = String.format("%04d", random.nextInt(10000));
        r.sentToday++;
        r.codes.add(code);
        System.out.println("OTP for " + number + ": " + code
                + ("voiceOTP".equalsIgnoreCase(vendor) ? " (voice call)" : "")
                + (Boolean.parseBoolean(str(in, "resendOtp")) ? " (resent)" : "")
                + " [" + r.sentToday + "/" + OTP_DAILY_LIMIT + " today]");
        return ok(o);
    }

    /** {msisdn (Base64), calling_code, device_name, otpVendor, otp}: registers the number on this device. */
    private Reply accountInit(JsonObject in, String device) {
        String local = decodeNumber(str(in, "msisdn"));
        if (local == null || local.length() < 6 || local.length() > 15) return badNumber();
        String cc = digits(str(in, "calling_code"));
        String number = cc + local;
        OtpRecord r = otps.get(number);
        if (r == null || !r.day.equals(LocalDate.now()) || r.codes.isEmpty())
            return ok(failure("No OTP has been sent to " + number + " today; request one first"));
        String otp = digits(str(in, "otp"));
        if (!r.codes.contains(otp)) {
            JsonObject o = failure("The OTP is not valid");
            o.addProperty("statusCode", 5);
            return ok(o);
        }
        User u = users.get(userByNumber.get(number));
        boolean isNew = u == null, created = false;
        if (isNew) {
            u = deviceUser(device);
            if (u == null || u.registered) {
                u = newUser(device, cc);
                created = true;
            }
            u.registered = true;
            u.number = number;
            u.localNumber = local;
            u.callingCode = cc;
            userByNumber.put(number, u.id);
        }
        u.deviceId = device;
        userByDevice.put(device, u.id);
        JsonObject o = success();
        o.addProperty("userId", u.id);
        o.addProperty("newUser", isNew);
        o.add("appData", appData(u, created));
        return ok(o);
    }

    /** The answer for a user this server does not know: the app shows its remove-device dialog. */
    private static JsonObject removed(String who) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "remove");
        o.addProperty("reason", "Unknown user (" + who + "). Please sign in again.");
        return o;
    }

    /** {userId, calling_code, requested_language, device_log}. */
    private Reply requestAppData(JsonObject in) {
        String id = str(in, "userId");
        User u = users.get(id);
        if (u == null) return ok(removed(id));
        JsonObject o = success();
        JsonObject d = appData(u, false);
        d.addProperty("isFreeminsUsed", !u.paid && u.balance == 0);
        o.add("appData", d);
        JsonObject c = d.getAsJsonObject("app_configurations");
        if (c.get("showImpulseBuy").getAsBoolean()) {
            JsonArray impulse = new JsonArray();
            impulse.add(packs.get("P10").deepCopy());
            o.add("impulsePack", impulse);
        }
        if (c.get("showFreeTrial").getAsBoolean()) {
            JsonObject trial = packs.get("TRIAL3").deepCopy();
            trial.addProperty("skipAllowed", true);
            JsonArray free = new JsonArray();
            free.add(trial);
            o.add("freeTrial", free);
        }
        return ok(o);
    }

    /** The user a request is about: by number (normalized or local + calling code), else the device's user. */
    private User userFor(String number, String cc, String device) {
        if (number != null && !number.isEmpty()) {
            String id = userByNumber.get(number);
            if (id == null) id = userByNumber.get(cc + number);
            if (id != null) return users.get(id);
        }
        return deviceUser(device);
    }

    /** {msisdn (Base64 of normalizedNum, empty for a guest), calling_code}. */
    private Reply checkBalance(JsonObject in, String device) {
        String number = decodeNumber(str(in, "msisdn"));
        User u = userFor(number, digits(str(in, "calling_code")), device);
        if (u == null) return ok(removed(number == null || number.isEmpty() ? "no number, no user on this device" : number));
        JsonObject o = success();
        o.addProperty("showCreditScreen", u.balance <= 0);
        o.addProperty("alertMessage", u.balance <= 0
                ? "You have used all your minutes. Recharge to keep making prank calls."
                : "You have " + u.balance + (u.balance == 1 ? " minute" : " minutes") + " left.");
        return ok(o);
    }

    /** {caller (SIP user id: calling code + number), seconds}: charges a registered caller, not a guest. */
    private Reply callEnded(JsonObject in) {
        String id = userByNumber.get(digits(str(in, "caller")));
        if (id == null) return ok(failure("Not charged: " + str(in, "caller") + " is no registered number"));
        JsonObject o = success();
        o.addProperty("balance", chargeCall(id, Integer.parseInt(str(in, "seconds"))));
        return ok(o);
    }

    /** {uid, message, calling_code}. */
    private Reply submitCallError(JsonObject in) {
        String uid = str(in, "uid");
        JsonObject rec = in.deepCopy();
        rec.addProperty("receivedAt", System.currentTimeMillis());
        if (!users.containsKey(uid)) return ok(failure("Unknown user " + uid));
        callErrors.add(rec);
        JsonObject o = success();
        o.addProperty("message", "Call error recorded");
        return ok(o);
    }

    private User requester(JsonObject in, String device) {
        User u = users.get(str(in, "userId", "uniqueId"));
        return u != null ? u : deviceUser(device);
    }

    /** {userId, calling_code, language} -> Recharge. */
    private Reply getPacks(JsonObject in, String device) {
        User u = requester(in, device);
        if (u == null) return ok(failure("Unknown user"));
        JsonObject o = success();
        o.addProperty("creditBalance", String.valueOf(u.balance));
        o.addProperty("remainingMinutes", String.valueOf(u.balance));
        o.addProperty("isPaidUser", String.valueOf(u.paid));
        if (u.balance == 0) o.addProperty("alertMsg", "You have no minutes left. Pick a pack to keep pranking.");
        JsonArray list = new JsonArray();
        for (JsonObject p : packs.values()) if (!p.get("pack_id").getAsString().equals("TRIAL3")) list.add(p.deepCopy());
        o.add("packs", list);
        return ok(o);
    }

    /** {userId, pack_id, payment_type, calling_code} -> {txnId}. */
    private Reply initiateTransaction(JsonObject in, String device) {
        User u = requester(in, device);
        if (u == null) return ok(failure("Unknown user"));
        String packId = str(in, "pack_id");
        if (!packs.containsKey(packId)) return ok(failure("Unknown pack " + packId));
        if (packId.equals("TRIAL3") && u.trialUsed) return ok(failure("The free trial has already been used"));
        Txn t = new Txn();
        t.id = "TXN" + (100000 + nextTxn++);
        t.userId = u.id;
        t.packId = packId;
        t.paymentType = str(in, "payment_type");
        txns.put(t.id, t);
        JsonObject o = success();
        o.addProperty("txnId", t.id);
        o.addProperty("pack_id", packId);
        return ok(o);
    }

    /** The billing code before the first ':' of reason ("0:OK" -> 0); -1 if there is none. */
    private static int billingCode(String reason) {
        if (reason == null) return -1;
        int colon = reason.indexOf(':');
        try {
            return Integer.parseInt((colon < 0 ? reason : reason.substring(0, colon)).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** {deviceId, uniqueId, orderId, pack_id, pack_name, payment_type, receipt, iap_id, calling_code,
     *  purchaseToken, googleOrderId, purchaseTime, reason ("<code>:<text>"), status (boolean), language}. */
    private Reply completePayment(JsonObject in, String device) {
        User u = requester(in, device);
        if (u == null) return ok(failure("Unknown user"));
        String packId = str(in, "pack_id");
        JsonObject pack = packs.get(packId);
        if (pack == null) return ok(failure("Unknown pack " + packId));
        String orderId = str(in, "orderId");
        Txn t = txns.get(orderId);
        if (t == null || !t.userId.equals(u.id)) return ok(failure("Unknown transaction " + orderId));
        if (!t.packId.equals(packId)) return ok(failure("Transaction " + orderId + " is for pack " + t.packId + ", not " + packId));
        if (t.state.equals("paid")) {
            JsonObject o = success();
            o.addProperty("message", "Transaction " + orderId + " was already credited; you have " + u.balance + " minutes.");
            return ok(o);
        }
        int code = billingCode(str(in, "reason"));
        boolean paid = Boolean.parseBoolean(str(in, "status")) && code == 0;
        if (!paid) {
            t.state = "failed";
            return ok(failure("Payment for " + pack.get("name").getAsString() + " was not completed (billing code " + code + ")"));
        }
        int minutes = pack.get("credits").getAsInt();
        t.state = "paid";
        u.balance += minutes;
        u.paid = true;
        if (packId.equals("TRIAL3")) u.trialUsed = true;
        JsonObject rec = new JsonObject();
        rec.addProperty("userId", u.id);
        rec.addProperty("txnId", t.id);
        rec.addProperty("pack_id", packId);
        rec.addProperty("minutes", minutes);
        rec.addProperty("purchaseToken", str(in, "purchaseToken"));
        rec.addProperty("googleOrderId", str(in, "googleOrderId"));
        rec.addProperty("balance", u.balance);
        payments.add(rec);
        JsonObject o = success();
        o.addProperty("message", minutes + " minutes added; you now have " + u.balance + " minutes.");
        return ok(o);
    }

    /** {push_token, calling_code}; the user is the device's (Device_id header). */
    private Reply pushToken(JsonObject in, String device) {
        String token = str(in, "push_token");
        if (token == null || token.isBlank()) return ok(failure("push_token is empty"));
        User u = deviceUser(device);
        pushTokens.put(u != null ? u.id : "device:" + device, token);
        return ok(success());
    }

    /** {userId, msisdn (Base64), deviceId, events[]}: 401 for a user id this server does not know. */
    private Reply captureAppEvents(JsonObject in) {
        String id = str(in, "userId");
        if (id == null || id.isEmpty()) return ok(failure("No userId yet; keep the events and send them later"));
        if (!users.containsKey(id)) return Reply.json(401, failure("Unknown user " + id));
        JsonElement events = in.get("events");
        if (events == null || !events.isJsonArray()) return ok(failure("events must be an array"));
        JsonObject rec = in.deepCopy();
        rec.addProperty("receivedAt", System.currentTimeMillis());
        eventBatches.add(rec);
        JsonObject o = success();
        o.addProperty("received", events.getAsJsonArray().size());
        return ok(o);
    }

    /** {userId, name, email, message, calling_code}. */
    private Reply contactUs(JsonObject in, String device) {
        String message = str(in, "message");
        if (message == null || message.isBlank()) return ok(failure("Please write a message"));
        User u = requester(in, device);
        JsonObject rec = in.deepCopy();
        rec.addProperty("resolvedUserId", u == null ? "" : u.id);
        rec.addProperty("receivedAt", System.currentTimeMillis());
        contactMessages.add(rec);
        JsonObject o = success();
        o.addProperty("statusCode", 9);
        o.addProperty("message", "Thank you for contacting us. Your message is number " + contactMessages.size() + ".");
        return ok(o);
    }

    private JsonArray faqs() {
        String[][] qa = {
                {"How do I make a prank call?", "Pick a voice or a background sound on Home, then choose a contact or dial a number."},
                {"How many free minutes do I get?", "Every new user starts with " + START_MINUTES + " free minutes."},
                {"I did not receive my OTP.", "You can ask for up to " + OTP_DAILY_LIMIT + " OTPs a day, by SMS or by voice call; any OTP received today works."},
                {"How do I get more minutes?", "Open Recharge from the menu and buy one of the " + (packs.size() - 1) + " packs."}};
        JsonArray list = new JsonArray();
        for (String[] x : qa) {
            JsonObject o = new JsonObject();
            o.addProperty("question", x[0]);
            o.addProperty("answer", x[1]);
            list.add(o);
        }
        return list;
    }

    private Reply getFaqData() {
        JsonObject o = success();
        o.add("faqData", faqs());
        return ok(o);
    }

    private Reply faqPage() {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>FAQ</title></head><body><h1>FAQ</h1>");
        for (JsonElement e : faqs()) {
            html.append("<h3>").append(escape(e.getAsJsonObject().get("question").getAsString())).append("</h3><p>")
                    .append(escape(e.getAsJsonObject().get("answer").getAsString())).append("</p>");
        }
        html.append("</body></html>");
        return new Reply(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- analytics and media

    /** Raw body: Base64 of one JSON event (quotes and whitespace tolerated). */
    private Reply analytics(byte[] body) {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) s = s.substring(1, s.length() - 1);
        JsonObject event;
        try {
            String json = new String(Base64.getDecoder().decode(s.replaceAll("\\s", "")), StandardCharsets.UTF_8);
            event = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.json(400, failure("The body must be Base64 of a JSON object"));
        }
        analyticsPosts.add(event);
        JsonObject o = success();
        o.addProperty("received", analyticsPosts.size());
        return ok(o);
    }

    private Reply media(String file) {
        int dot = file.lastIndexOf('.');
        String name = dot < 0 ? file : file.substring(0, dot), ext = dot < 0 ? "" : file.substring(dot + 1);
        if (!media.contains(name)) return Reply.json(404, failure("No media " + file));
        if (ext.equals("png")) return new Reply(200, "image/png", Media.png(Media.colourOf(name), 64));
        if (ext.equals("wav")) return new Reply(200, "audio/wav", Media.wav(Media.toneOf(name), 1.5));
        return Reply.json(404, failure("Media come as .png or .wav"));
    }
}
