// Stand-in for the app's backend and for the vehicle-data (CA) server, which can't be had here: a
// small HTTP server on localhost with the endpoints and fields the app calls, seeded from
// stubs/server/seed.json. It keeps what it receives in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class BackendServer {
    public static final int PORT = 8765;
    private static final Pattern EMAIL = Pattern.compile("[^@\\s,]+@[^@\\s,]+\\.[^@\\s,]+");

    /** email → account, as in the seed: password, verified, level, club, station, tech, enableCallId */
    public final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    /** app token → account email */
    public final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<>());
    /** vehicle-data tokens issued by oauth/token */
    public final List<String> caTokens = Collections.synchronizedList(new ArrayList<>());
    /** every record received by record/create, form or JSON, in arrival order */
    public final List<Map<String, String>> records = Collections.synchronizedList(new ArrayList<>());
    /** every report mail accepted by record/email */
    public final List<Map<String, String>> emails = Collections.synchronizedList(new ArrayList<>());
    /** accounts whose verification mail was sent again */
    public final List<String> resentVerification = Collections.synchronizedList(new ArrayList<>());
    /** addresses sent to the forgot-password form */
    public final List<String> passwordResets = Collections.synchronizedList(new ArrayList<>());

    private final JsonObject seed;
    private final HttpServer server;
    private final Gson gson = new Gson();

    public BackendServer(int port) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement account : seed.getAsJsonArray("accounts")) {
            accounts.put(account.getAsJsonObject().get("email").getAsString(), account.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("stand-in server on http://localhost:" + (args.length > 0 ? args[0] : PORT) + "/");
    }

    /** A signed-in account's token, as signIn hands it out. */
    public String tokenFor(String email) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, email);
        return token;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.equals("/account/signIn")) {
                signIn(exchange, json(body));
            } else if (path.equals("/account/resentVerificationEmail")) {
                String account = text(json(body), "account");
                boolean known = account != null && accounts.containsKey(account);
                if (known) {
                    // This stub sends no verification mail; it only adds the address to
                    // resentVerification.
                    resentVerification.add(account);
                }
                reply(exchange, 200, result(known ? 1 : 0));
            } else if (path.equals("/account/forgotPassword")) {
                forgotPassword(exchange, body);
            } else if (path.equals("/account/update")) {
                if (authorized(exchange)) {
                    JsonObject request = json(body);
                    JsonObject account = accounts.get(text(request, "account"));
                    String password = text(request, "password");
                    boolean ok = account != null && password != null && !password.isEmpty();
                    if (ok) {
                        account.addProperty("password", password);
                    }
                    reply(exchange, 200, result(ok ? 1 : 0));
                }
            } else if (path.equals("/record/create")) {
                if (authorized(exchange)) {
                    records.add(isForm(exchange) ? form(body) : flat(json(body)));
                    reply(exchange, 200, result(1));
                }
            } else if (path.equals("/record/email")) {
                if (authorized(exchange)) {
                    email(exchange, flat(json(body)));
                }
            } else if (path.equals("/record/getRecordByVin")) {
                if (authorized(exchange)) {
                    recordByVin(exchange, text(json(body), "vin"));
                }
            } else if (path.equals("/ca/auth/oauth/token")) {
                oauthToken(exchange, json(body));
            } else if (path.startsWith("/ca/api/")) {
                caApi(exchange, path.substring("/ca/api/".length()));
            } else {
                reply(exchange, 404, error("not found"));
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, error("bad request: " + e.getMessage()));
        }
    }

    private void signIn(HttpExchange exchange, JsonObject request) throws IOException {
        JsonObject account = accounts.get(text(request, "account"));
        JsonObject reply = new JsonObject();
        if (account == null || !account.get("password").getAsString().equals(text(request, "password"))) {
            reply.addProperty("accountExist", 0);
        } else if (!account.get("verified").getAsBoolean()) {
            reply.addProperty("accountExist", 2);
            reply.addProperty("email", account.get("email").getAsString());
        } else {
            reply.addProperty("accountExist", 1);
            reply.addProperty("token", tokenFor(account.get("email").getAsString()));
            reply.addProperty("accountLevel", account.get("level").getAsString());
            reply.addProperty("clubId", account.get("club").getAsString());
            reply.addProperty("stationId", account.get("station").getAsString());
            reply.addProperty("techId", account.get("tech").getAsString());
            reply.addProperty("enableCallId", account.get("enableCallId").getAsBoolean());
        }
        reply(exchange, 200, reply);
    }

    private void forgotPassword(HttpExchange exchange, String body) throws IOException {
        String page;
        if (exchange.getRequestMethod().equals("POST")) {
            String email = form(body).get("email");
            // The page tells the user a reset mail has been sent, but this stub sends no mail: it
            // only adds the address to passwordResets, whether or not an account has it, and a
            // form with no email field adds null.
            passwordResets.add(email);
            page = "<p>A mail to reset the password has been sent to " + email + ".</p>";
        } else {
            page = "<form method=\"post\"><p>Enter the email address of your account.</p>"
                    + "<input type=\"email\" name=\"email\"><input type=\"submit\" value=\"Reset password\"></form>";
        }
        send(exchange, 200, "text/html", "<html><body><h3>Forgot password</h3>" + page + "</body></html>");
    }

    private void email(HttpExchange exchange, Map<String, String> mail) throws IOException {
        String recipients = mail.get("recipients");
        boolean valid = recipients != null && !recipients.trim().isEmpty();
        if (valid) {
            for (String address : recipients.split(",")) {
                valid &= EMAIL.matcher(address.trim()).matches();
            }
        }
        JsonObject reply = new JsonObject();
        if (valid) {
            // An accepted report mail is only kept in emails; this stub delivers nothing to the
            // recipients.
            emails.add(mail);
            reply.addProperty("result", "1");
        } else {
            reply.addProperty("result", "0");
            reply.addProperty("error", "invalid recipients");
        }
        reply(exchange, 200, reply);
    }

    private void recordByVin(HttpExchange exchange, String vin) throws IOException {
        Map<String, String> latest = null;
        synchronized (records) {
            for (Map<String, String> record : records) {
                if (vin != null && vin.equals(record.get("vin"))) {
                    latest = record;
                }
            }
        }
        if (latest == null) {
            reply(exchange, 200, error("no record"));
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("testTime", latest.get("time"));
        reply.addProperty("vin", vin);
        reply.addProperty("callId", latest.get("callId"));
        reply.addProperty("result", latest.get("result"));
        reply.addProperty("crankingVoltageJudgement", latest.get("crnkVolJdg"));
        reply.addProperty("altIdleVoltageJudgement", latest.get("altIdleVolJdg"));
        reply.addProperty("rippleVoltageJudgement", latest.get("ripVolJdg"));
        reply.addProperty("altLoadVoltageJudgement", latest.get("altLoadVolJdg"));
        reply(exchange, 200, reply);
    }

    private void oauthToken(HttpExchange exchange, JsonObject request) throws IOException {
        for (JsonElement client : seed.getAsJsonArray("oauthClients")) {
            JsonObject known = client.getAsJsonObject();
            if (known.get("client_id").getAsString().equals(text(request, "client_id"))
                    && known.get("client_secret").getAsString().equals(text(request, "client_secret"))) {
                String token = UUID.randomUUID().toString();
                caTokens.add(token);
                JsonObject reply = new JsonObject();
                reply.addProperty("access_token", token);
                reply.addProperty("token_type", "Bearer");
                // In OAuth 2.0, expires_in is the token's lifetime in seconds, but this stub never
                // removes tokens from caTokens, so a token keeps working after 3600 seconds.
                reply.addProperty("expires_in", 3600);
                reply(exchange, 200, reply);
                return;
            }
        }
        reply(exchange, 401, error("invalid client"));
    }

    /** CallData/OpenCalls/{club}/{tech}/ids and Vehicle/VINDecode/{vin}, with an oauth token */
    private void caApi(HttpExchange exchange, String path) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = authorization == null ? "" : authorization.replaceFirst("(?i)^bearer\\s+", "");
        if (!caTokens.contains(token)) {
            reply(exchange, 401, error("verify error"));
            return;
        }
        String[] parts = path.split("/");
        if (parts.length == 5 && parts[0].equals("CallData") && parts[1].equals("OpenCalls") && parts[4].equals("ids")) {
            JsonElement ids = seed.getAsJsonObject("openCalls").get(parts[2] + "/" + parts[3]);
            send(exchange, 200, "application/json", ids == null ? "[]" : ids.toString());
        } else if (parts.length == 3 && parts[0].equals("Vehicle") && parts[1].equals("VINDecode")) {
            JsonElement vehicle = seed.getAsJsonObject("vehicles").get(parts[2]);
            send(exchange, 200, "application/json", vehicle == null ? new JsonArray().toString() : vehicle.toString());
        } else {
            reply(exchange, 404, error("not found"));
        }
    }

    /**
     * A request needs "authorization: Bearer TOKEN" (either case) with a token signIn gave out:
     * none → 403 token missing, unknown → 401 verify error.
     */
    private boolean authorized(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("authorization");
        String token = authorization == null ? "" : authorization.replaceFirst("(?i)^bearer\\s*", "").trim();
        if (token.isEmpty() || token.equals("null")) {
            reply(exchange, 403, error("token missing"));
            return false;
        }
        if (!tokens.containsKey(token)) {
            reply(exchange, 401, error("verify error"));
            return false;
        }
        return true;
    }

    private static boolean isForm(HttpExchange exchange) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        return type != null && type.startsWith("application/x-www-form-urlencoded");
    }

    /** Form fields; a key with no value reads as "". */
    private static Map<String, String> form(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static Map<String, String> flat(JsonObject object) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            fields.put(entry.getKey(), entry.getValue().isJsonNull() ? null : entry.getValue().getAsString());
        }
        return fields;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject result(int result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        return reply;
    }

    private static JsonObject error(String error) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", error);
        return reply;
    }

    private void reply(HttpExchange exchange, int status, JsonObject reply) throws IOException {
        send(exchange, status, "application/json", gson.toJson(reply));
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
