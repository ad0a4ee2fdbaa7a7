/*
 * ChatPart: the chat-bot half of the stand-in server, served under http://127.0.0.1:<port>/llama/
 * (the base URL of com/example/llamabuddy/api/ApiService.kt). It keeps chat users, three bots and
 * each user's history per bot in memory. A bot's reply is a plain stand-in computed from the
 * message by a fixed rule per bot (mirror, count, shout); a voice message is answered with a
 * generated WAV tone whose length follows the size of the audio received.
 *
 * Endpoints and fields (JSON names as the app's models carry them):
 *   GET    bots                       -> {bots:[{id,name,description,avatar_image}]}
 *   POST   auth/register  {nickname|name, email|phone_number|msisdn, deviceId|device_id}
 *                                     -> 201 {status:201,message,user_id,thread_id}; 400/409 {status,message}
 *   POST   auth/login     {email|phone_number|msisdn, deviceId|device_id, clientId}
 *                                     -> 200 {user_id,name,message,thread_id}; 400/404 {status,message}
 *   POST   auth/logout    {user_id, auth_token} -> 200 {status:200,message}; 404 {status,message}
 *   POST   chat           {user_id,bot_id,query_type:"text"|"audio",message,session_id,name}
 *                                     -> {user_id,bot_id,resp_type,resp_msg,timestamp}
 *   GET    chat/history?bot_id&user_id&limit&timestamp
 *                                     -> [{bot_id,user_id,session_id,is_user_message,message,query_type,timestamp,audio_message}]
 *                                        newest first, only entries older than timestamp (0 = now), at most limit
 *   DELETE chat?bot_id&user_id        -> {status:"success",message,deleted}
 *   GET    chat/messages_count?bot_id&user_id -> {count:"<n>",message}
 * Timestamps are epoch milliseconds and strictly increasing, so paging by "older than" loses nothing.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ChatPart {

    private static final class Bot {
        final String id, name, description, style;

        Bot(String id, String name, String description, String style) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.style = style;
        }
    }

    private static final class ChatUser {
        String id, identity, nickname, deviceId, threadId;
        boolean loggedIn;
    }

    private final StubServer owner;
    private final Map<String, Bot> bots = new LinkedHashMap<>();
    private final Map<String, ChatUser> users = new LinkedHashMap<>();
    private final Map<String, String> userByIdentity = new HashMap<>();
    /** key user_id + "/" + bot_id; entries in the order they were made (oldest first). */
    private final Map<String, List<JsonObject>> history = new HashMap<>();
    private int nextUser = 1;
    private long lastTs;

    ChatPart(StubServer owner) {
        this.owner = owner;
        // The app hard-codes these three ids (ChatScreenFragment / MyViewModel per-bot slots).
        addBot(new Bot("97832", "Mirror Max", "Says your words back to you, backwards.", "mirror"));
        addBot(new Bot("97831", "Counting Cleo", "Counts your words and letters and finds the longest word.", "count"));
        addBot(new Bot("97835", "Loud Larry", "Shouts whatever you tell him.", "shout"));
    }

    private void addBot(Bot b) {
        bots.put(b.id, b);
        owner.registerMedia("bot_" + b.id);
    }

    StubServer.Reply handle(String method, String path, Map<String, String> q, byte[] body) {
        switch (method + " " + path) {
            case "GET bots":
                return bots();
            case "POST auth/register":
                return register(StubServer.parseObject(body));
            case "POST auth/login":
                return login(StubServer.parseObject(body));
            case "POST auth/logout":
                return logout(StubServer.parseObject(body));
            case "POST chat":
                return chat(StubServer.parseObject(body));
            case "GET chat/history":
                return history(q);
            case "DELETE chat":
                return delete(q);
            case "GET chat/messages_count":
                return count(q);
            default:
                return error(path.matches("bots|auth/(register|login|logout)|chat|chat/history|chat/messages_count") ? 405 : 404,
                        "No " + method + " llama/" + path);
        }
    }

    private static StubServer.Reply error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", code);
        o.addProperty("message", message);
        return StubServer.Reply.json(code, o);
    }

    private StubServer.Reply bots() {
        JsonArray list = new JsonArray();
        for (Bot b : bots.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", b.id);
            o.addProperty("name", b.name);
            o.addProperty("description", b.description);
            o.addProperty("avatar_image", owner.baseUrl() + "media/bot_" + b.id + ".png");
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("bots", list);
        return StubServer.Reply.json(200, out);
    }

    /** The phone number (with country code) the app sends in email, or phone_number / msisdn. */
    private static String identity(JsonObject in) {
        String id = StubServer.str(in, "email", "phone_number", "msisdn");
        return id == null || id.isBlank() ? null : id.trim();
    }

    private StubServer.Reply register(JsonObject in) {
        if (in == null) return error(400, "Body must be a JSON object");
        String nickname = StubServer.str(in, "nickname", "name");
        if (nickname == null || nickname.isBlank()) return error(400, "A nickname is required");
        String identity = identity(in);
        if (identity != null && userByIdentity.containsKey(identity))
            return error(409, "A user with " + identity + " is already registered; log in instead");
        ChatUser u = new ChatUser();
        u.id = "cu" + nextUser;
        u.threadId = "thread_" + nextUser++;
        u.nickname = nickname.trim();
        u.identity = identity;
        u.deviceId = StubServer.str(in, "deviceId", "device_id");
        u.loggedIn = true;
        users.put(u.id, u);
        if (identity != null) userByIdentity.put(identity, u.id);
        JsonObject out = new JsonObject();
        out.addProperty("status", 201);
        out.addProperty("message", "Welcome, " + u.nickname + "!");
        out.addProperty("user_id", u.id);
        out.addProperty("thread_id", u.threadId);
        return StubServer.Reply.json(201, out);
    }

    private StubServer.Reply login(JsonObject in) {
        if (in == null) return error(400, "Body must be a JSON object");
        String identity = identity(in);
        if (identity == null) return error(400, "The phone number (email) is required");
        ChatUser u = users.get(userByIdentity.get(identity));
        if (u == null) return error(404, "No user registered with " + identity);
        String device = StubServer.str(in, "deviceId", "device_id");
        if (device != null) u.deviceId = device;
        u.loggedIn = true;
        JsonObject out = new JsonObject();
        out.addProperty("user_id", u.id);
        out.addProperty("name", u.nickname);
        out.addProperty("message", "Welcome back, " + u.nickname + "!");
        out.addProperty("thread_id", u.threadId);
        return StubServer.Reply.json(200, out);
    }

    private StubServer.Reply logout(JsonObject in) {
        if (in == null) return error(400, "Body must be a JSON object");
        ChatUser u = users.get(StubServer.str(in, "user_id", "userId"));
        if (u == null) return error(404, "Unknown user");
        u.loggedIn = false;
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.addProperty("message", "Goodbye, " + u.nickname);
        return StubServer.Reply.json(200, out);
    }

    private long nextTs() {
        lastTs = Math.max(System.currentTimeMillis(), lastTs + 1);
        return lastTs;
    }

    private JsonObject entry(ChatUser u, Bot b, String session, boolean fromUser, String type, String message, String audio) {
        JsonObject e = new JsonObject();
        e.addProperty("bot_id", b.id);
        e.addProperty("user_id", u.id);
        e.addProperty("session_id", session);
        e.addProperty("is_user_message", fromUser);
        e.addProperty("message", message);
        e.addProperty("query_type", type);
        e.addProperty("timestamp", nextTs());
        if (audio != null) e.addProperty("audio_message", audio);
        history.computeIfAbsent(u.id + "/" + b.id, k -> new ArrayList<>()).add(e);
        return e;
    }

    private StubServer.Reply chat(JsonObject in) {
        if (in == null) return error(400, "Body must be a JSON object");
        ChatUser u = users.get(StubServer.str(in, "user_id", "userId"));
        if (u == null) return error(404, "Unknown user; register or log in first");
        Bot b = bots.get(StubServer.str(in, "bot_id", "botId"));
        if (b == null) return error(404, "Unknown bot");
        String type = StubServer.str(in, "query_type", "msgType");
        String message = StubServer.str(in, "message", "msgData");
        String session = StubServer.str(in, "session_id", "chatDelete");
        String name = StubServer.str(in, "name", "userName");
        if (name == null || name.isBlank() || name.equals("null")) name = u.nickname;
        if (message == null || message.isBlank()) return error(400, "The message is empty");

        JsonObject out = new JsonObject();
        out.addProperty("user_id", u.id);
        out.addProperty("bot_id", b.id);
        if ("audio".equals(type)) {
            String clean = message.replaceAll("\\s", "");
            byte[] audio;
            try {
                audio = Base64.getDecoder().decode(clean);
            } catch (IllegalArgumentException e) {
                return error(400, "The audio message is not valid Base64");
            }
            double seconds = Math.min(3.0, 0.4 + audio.length / 20000.0);
            double hz = Media.toneOf(b.name) + audio.length % 200;
            String reply = Base64.getEncoder().encodeToString(Media.wav(hz, seconds));
            entry(u, b, session, true, "audio", "Voice message (" + audio.length + " bytes)", clean);
            JsonObject e = entry(u, b, session, false, "audio",
                    String.format(java.util.Locale.ROOT, "%s hums back for %.1f s at %.0f Hz to your %d-byte voice message",
                            b.name, seconds, hz, audio.length), reply);
            out.addProperty("resp_type", "audio");
            out.addProperty("resp_msg", reply);
            out.addProperty("timestamp", e.get("timestamp").getAsLong());
        } else {
            entry(u, b, session, true, "text", message.trim(), null);
            JsonObject e = entry(u, b, session, false, "text", reply(b, name, message.trim()), null);
            out.addProperty("resp_type", "text");
            out.addProperty("resp_msg", e.get("message").getAsString());
            out.addProperty("timestamp", e.get("timestamp").getAsLong());
        }
        return StubServer.Reply.json(200, out);
    }

    /** The stand-in "bot": one plain rule per bot, applied to the message. */
    static String reply(String style, String name, String text) {
        String who = name == null || name.isBlank() ? "" : name.trim();
        String[] words = text.split("\\s+");
        switch (style) {
            case "mirror":
                return (who.isEmpty() ? "" : who + ", ") + "backwards that reads: \"" + new StringBuilder(text).reverse() + "\"";
            case "count": {
                String longest = "";
                int letters = 0;
                for (String w : words) {
                    String lw = w.replaceAll("[^\\p{L}\\p{N}]", "");
                    letters += lw.codePointCount(0, lw.length());
                    if (lw.length() > longest.length()) longest = lw;
                }
                return (who.isEmpty() ? "You" : who + ", you") + " sent " + words.length + (words.length == 1 ? " word" : " words")
                        + " and " + letters + " letters; the longest word is \"" + longest + "\".";
            }
            default:
                return (who.isEmpty() ? "" : who.toUpperCase() + ", ") + "YOU SAID " + text.toUpperCase() + "!!!";
        }
    }

    private String reply(Bot b, String name, String text) {
        return reply(b.style, name, text);
    }

    private StubServer.Reply history(Map<String, String> q) {
        ChatUser u = users.get(q.get("user_id"));
        if (u == null) return error(404, "Unknown user");
        Bot b = bots.get(q.get("bot_id"));
        if (b == null) return error(404, "Unknown bot");
        int limit;
        long before;
        try {
            limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 10;
            before = q.containsKey("timestamp") ? Long.parseLong(q.get("timestamp")) : 0;
        } catch (NumberFormatException e) {
            return error(400, "limit and timestamp must be numbers");
        }
        if (limit <= 0) return error(400, "limit must be positive");
        if (before <= 0) before = Long.MAX_VALUE;
        JsonArray out = new JsonArray();
        List<JsonObject> all = history.getOrDefault(u.id + "/" + b.id, List.of());
        for (int i = all.size() - 1; i >= 0 && out.size() < limit; i--) {
            if (all.get(i).get("timestamp").getAsLong() < before) out.add(all.get(i).deepCopy());
        }
        return StubServer.Reply.json(200, out);
    }

    private StubServer.Reply delete(Map<String, String> q) {
        ChatUser u = users.get(q.get("user_id"));
        if (u == null) return error(404, "Unknown user");
        Bot b = bots.get(q.get("bot_id"));
        if (b == null) return error(404, "Unknown bot");
        List<JsonObject> removed = history.remove(u.id + "/" + b.id);
        int n = removed == null ? 0 : removed.size();
        JsonObject out = new JsonObject();
        out.addProperty("status", "success");
        out.addProperty("message", "Deleted " + n + " messages with " + b.name);
        out.addProperty("deleted", n);
        return StubServer.Reply.json(200, out);
    }

    private StubServer.Reply count(Map<String, String> q) {
        ChatUser u = users.get(q.get("user_id"));
        if (u == null) return error(404, "Unknown user");
        Bot b = bots.get(q.get("bot_id"));
        if (b == null) return error(404, "Unknown bot");
        int n = 0;
        for (JsonObject e : history.getOrDefault(u.id + "/" + b.id, List.of()))
            if (e.get("is_user_message").getAsBoolean()) n++;
        JsonObject out = new JsonObject();
        out.addProperty("count", String.valueOf(n));
        out.addProperty("message", u.nickname + " has sent " + n + " messages to " + b.name);
        return StubServer.Reply.json(200, out);
    }

    /** Copies of one user's history with one bot, oldest first (for tests). */
    List<JsonObject> historyOf(String userId, String botId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : history.getOrDefault(userId + "/" + botId, List.of())) out.add(e.deepCopy());
        return out;
    }
}
