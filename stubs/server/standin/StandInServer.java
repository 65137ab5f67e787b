// Stand-in for the app's back end (config file, OAuth, inventory count, dough counts, prep
// forecast, analytics upload), on the JDK's HTTP server. Data is read from stubs/server/data;
// everything written at runtime stays in memory per instance and is readable through getters.
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
    private static final Pattern CONFIG = Pattern.compile(".*/mobile/inventory/([^/]+)");
    private static final Pattern TOKEN = Pattern.compile("(.*/)?token\\.oauth2");
    private static final Pattern COUNT = Pattern.compile(".*/inventory-count-service/([^/]+)/items/count");
    private static final Pattern DOUGH = Pattern.compile(".*/inventory-count-service/([^/]+)/ixveVel");
    private static final Pattern FORECAST = Pattern.compile(".*/prep-forecast-report/([^/]+)");
    private static final Pattern ANALYTICS =
            Pattern.compile(".*/inventory-analytics-service/([^/]+)/(activemq|nifi)");
    private static final Pattern STORE_ID = Pattern.compile("[A-Za-z0-9_-]+");
    private static final List<String> ITEM_KEYS = List.of("vendorCode", "orderUnitQty", "orderUnit",
            "countLocationCode", "countLocationDescription", "portionUnitQty", "countUnit",
            "inventoryCode", "countUnitQty", "countTypeDescription", "inventoryName", "portionUnit",
            "itemCode");
    private static final List<String> PRODUCTS =
            List.of("twists", "pan", "stuffedCheesyBread", "parmBites16Pc", "bites16Pc");
    private static final int DOUGH_DAYS = 3;

    private record Reply(int status, Object body) {
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Path dataDir;

    // Runtime state, guarded by "this".
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final List<Map<String, String>> tokenRequests = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> submissions = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> doughPayloads = new LinkedHashMap<>();
    private final Map<String, Map<String, Map<String, Object>>> doughCounts = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> forecastEdits = new LinkedHashMap<>();
    private final Map<String, Map<String, Map<String, Long>>> editedHours = new LinkedHashMap<>();
    private final Map<String, List<String>> analytics = new LinkedHashMap<>();
    private final List<String> requestLog = new ArrayList<>();

    private StandInServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StandInServer start(int port) {
        return start(port, Paths.get("stubs/server/data"));
    }

    public static StandInServer start(int port, Path dataDir) {
        try {
            return new StandInServer(port, dataDir);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start stand-in server on port " + port, e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StandInServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println(server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Path dataDir() {
        return dataDir;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- getters for tests ----

    /** Inventory count submissions (PUT items/count bodies, parsed) of a store, in order. */
    public synchronized List<Map<String, Object>> getInventorySubmissions(String storeId) {
        return new ArrayList<>(submissions.getOrDefault(storeId, List.of()));
    }

    /** Dough count payloads (POST ixveVel bodies, parsed) of a store, in order. */
    public synchronized List<Map<String, Object>> getIxveVelPayloads(String storeId) {
        return new ArrayList<>(doughPayloads.getOrDefault(storeId, List.of()));
    }

    /** Forecast edits (PUT prep-forecast-report bodies, parsed) of a store, in order. */
    public synchronized List<Map<String, Object>> getForecastEdits(String storeId) {
        return new ArrayList<>(forecastEdits.getOrDefault(storeId, List.of()));
    }

    /** Raw analytics bodies of a store for channel "activemq" or "nifi", in order. */
    public synchronized List<String> getAnalyticsBodies(String storeId, String channel) {
        return new ArrayList<>(analytics.getOrDefault(storeId + "/" + channel, List.of()));
    }

    /** Token requests: the form fields plus "authorization" and "market" header values. */
    public synchronized List<Map<String, String>> getTokenRequests() {
        return new ArrayList<>(tokenRequests);
    }

    /** Access tokens issued so far, mapped to their store id. */
    public synchronized Map<String, String> getIssuedTokens() {
        return new LinkedHashMap<>(tokens);
    }

    /** Issues an access token for a store without a login, for tests that skip sign-in. */
    public synchronized String issueToken(String storeId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, storeId);
        return token;
    }

    /** One line per request handled: "METHOD path status". */
    public synchronized List<String> getRequestLog() {
        return new ArrayList<>(requestLog);
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Reply reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = route(method, path.length() > 1 && path.endsWith("/")
                    ? path.substring(0, path.length() - 1) : path, body, ex.getRequestHeaders());
        } catch (RuntimeException e) {
            reply = new Reply(500, obj("message", "stand-in server error: " + e));
        }
        // Logged before the reply goes out, so a client that has its reply finds the request logged.
        String line = method + " " + path + " " + reply.status();
        synchronized (this) {
            requestLog.add(line);
        }
        System.out.println(line);
        byte[] bytes = Json.write(reply.body()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status(), bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Reply route(String method, String path, String body, Headers headers) {
        Matcher m;
        if (method.equals("GET") && (m = CONFIG.matcher(path)).matches()) {
            return globalConfig(m.group(1));
        }
        if (method.equals("POST") && TOKEN.matcher(path).matches()) {
            return token(body, headers);
        }
        boolean count = (m = COUNT.matcher(path)).matches() && (method.equals("GET") || method.equals("PUT"));
        boolean dough = !count && (m = DOUGH.matcher(path)).matches()
                && (method.equals("GET") || method.equals("POST"));
        if (count || dough) {
            String storeId = m.group(1);
            if (!authorized(headers)) {
                return countError(401, "Missing or unknown bearer token");
            }
            Map<String, Object> store = storeId(storeId) ? readObject("stores/" + storeId + ".json") : null;
            if (store == null) {
                return countError(404, "Unknown store " + storeId);
            }
            int status = intOf(store.get("status"), 200);
            if (status != 200) {
                return countError(status, "Store " + storeId + " answers " + status);
            }
            if (count) {
                return method.equals("GET") ? inventory(store) : submitCount(storeId, store, body);
            }
            return method.equals("GET") ? doughList(storeId, store) : postDough(storeId, body);
        }
        if ((m = FORECAST.matcher(path)).matches() && (method.equals("GET") || method.equals("PUT"))) {
            if (!authorized(headers)) {
                return new Reply(401, obj("statusCode", "401", "message", "Unauthorized"));
            }
            String storeId = m.group(1);
            Map<String, Object> forecast = storeId(storeId) ? readObject("forecast/" + storeId + ".json") : null;
            if (forecast == null) {
                return new Reply(404, obj("statusCode", "404", "message", "No forecast for store " + storeId));
            }
            return method.equals("GET") ? forecast(storeId, forecast) : editForecast(storeId, forecast, body);
        }
        if (method.equals("PUT") && (m = ANALYTICS.matcher(path)).matches()) {
            if (!authorized(headers)) {
                return new Reply(401, obj("code", 3, "description", "unauthorized"));
            }
            try {
                Json.parse(body);
            } catch (IllegalArgumentException e) {
                return new Reply(400, obj("code", 2, "description", "body is not valid JSON"));
            }
            analytics.computeIfAbsent(m.group(1) + "/" + m.group(2), k -> new ArrayList<>()).add(body);
            return new Reply(200, obj("code", 0, "description", "stored"));
        }
        return new Reply(404, obj("message", "Not found: " + method + " " + path));
    }

    // ---- global config ----

    private Reply globalConfig(String file) {
        Map<String, Object> markets = readObject("markets.json");
        if (markets == null || !listOf(markets.get("configFiles")).contains(file)) {
            return new Reply(404, obj("message", "No config file " + file));
        }
        List<Object> out = new ArrayList<>();
        for (Object name : listOf(markets.get("markets"))) {
            out.add(obj("name", name));
        }
        return new Reply(200, obj("markets", out));
    }

    // ---- OAuth ----

    private Reply token(String body, Headers headers) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        Map<String, String> record = new LinkedHashMap<>(form);
        record.put("authorization", headers.getFirst("Authorization"));
        record.put("market", headers.getFirst("DPZ-Market"));
        tokenRequests.add(record);

        for (String field : List.of("username", "password", "grant_type", "validator_id", "scope")) {
            if (!form.containsKey(field) || (!field.equals("scope") && form.get(field).isBlank())) {
                return new Reply(400, obj("error", "invalid_request", "error_description", "missing " + field));
            }
        }
        if (!form.get("grant_type").equals("password")) {
            return new Reply(400, obj("error", "unsupported_grant_type", "error_description", "only password"));
        }
        String username = form.get("username");
        int at = username.lastIndexOf('@');
        String user = at < 0 ? username : username.substring(0, at);
        String store = at < 0 ? "" : username.substring(at + 1);
        for (Object entry : listOf(readValue("users.json"))) {
            if (entry instanceof Map<?, ?> u && user.equals(u.get("user")) && store.equals(u.get("store"))
                    && form.get("password").equals(u.get("password"))) {
                return new Reply(200, obj("token_type", "Bearer", "expires_in", 3600,
                        "refresh_token", UUID.randomUUID().toString(), "access_token", issueToken(store)));
            }
        }
        return new Reply(401, obj("error", "invalid_grant", "error_description", "bad user id, store or password"));
    }

    private boolean authorized(Headers headers) {
        for (String value : headers.getOrDefault("Authorization", List.of())) {
            String[] parts = value.trim().split("\\s+", 2);
            // Any bearer token passes: tokens also come from the app's demo sign-in, which no server issues.
            if (parts.length == 2 && parts[0].equalsIgnoreCase("Bearer") && !parts[1].isBlank()) {
                return true;
            }
        }
        return false;
    }

    // ---- inventory count ----

    private Reply inventory(Map<String, Object> store) {
        List<Object> items = new ArrayList<>();
        for (Object o : listOf(store.get("inventoryItems"))) {
            Map<?, ?> item = (Map<?, ?>) o;
            Map<String, Object> out = new LinkedHashMap<>();
            for (String key : ITEM_KEYS) {
                Object v = item.get(key);
                out.put(key, key.endsWith("Qty") ? (Object) doubleOf(v) : v);
            }
            items.add(out);
        }
        return ok(obj("processingDate", store.getOrDefault("processingDate", LocalDate.now().toString()),
                "inventoryItems", items,
                "countFrequencyDueToday", listOf(store.get("countFrequencyDueToday")),
                "metaData", store.get("metaData") instanceof Map<?, ?> meta ? meta : Map.of(),
                "ixveVelByExpiration", Boolean.TRUE.equals(store.get("ixveVelByExpiration"))));
    }

    private Reply submitCount(String storeId, Map<String, Object> store, String body) {
        Map<String, Object> submitted = objectOrNull(body);
        if (submitted == null || !(submitted.get("inventoryItems") instanceof List<?> items)) {
            return countError(400, "Body must be an inventory data object with inventoryItems");
        }
        int status = intOf(store.get("submitStatus"), 200);
        if (status != 200) {
            return countError(status, "Store " + storeId + " rejects submissions with " + status);
        }
        submissions.computeIfAbsent(storeId, k -> new ArrayList<>()).add(submitted);

        Map<String, Double> totals = new LinkedHashMap<>();
        for (Object o : items) {
            if (o instanceof Map<?, ?> item && item.get("inventoryCode") instanceof String code) {
                totals.merge(code, doubleOf(item.get("countUnitQty")), Double::sum);
            }
        }
        List<Object> variances = new ArrayList<>();
        for (Map.Entry<String, Double> total : totals.entrySet()) {
            for (Object o : listOf(store.get("inventoryItems"))) {
                Map<?, ?> item = (Map<?, ?>) o;
                if (total.getKey().equals(item.get("inventoryCode")) && item.get("maxCount") instanceof Number max
                        && total.getValue() > max.doubleValue()) {
                    variances.add(obj("inventoryName", item.get("inventoryName"),
                            "countUnit", item.get("countUnit"), "inventoryCode", item.get("inventoryCode"),
                            "vendorCode", item.get("vendorCode"), "vendorItemCode", item.get("itemCode")));
                    break;
                }
            }
        }
        return ok(obj("excessiveVariances", variances));
    }

    private static Reply ok(Object data) {
        return new Reply(200, obj("message", "OK", "errors", List.of(), "data", data));
    }

    private static Reply countError(int status, String details) {
        String title = switch (status) {
            case 208 -> "Already Reported";
            case 400 -> "Bad Request";
            case 401 -> "Unauthorized";
            case 403 -> "Forbidden";
            case 404 -> "Not Found";
            default -> "Server Error";
        };
        Map<String, Object> error = obj("status", String.valueOf(status), "code", String.valueOf(status),
                "title", title, "details", details);
        return new Reply(status, obj("message", title, "errors", List.of(error)));
    }

    // ---- dough counts (ixveVel) ----

    private Reply doughList(String storeId, Map<String, Object> store) {
        Map<String, Map<String, Object>> posted = doughCounts.getOrDefault(storeId, Map.of());
        List<Object> list = new ArrayList<>();
        for (Object o : listOf(store.get("dough"))) {
            Map<?, ?> dough = (Map<?, ?>) o;
            String code = (String) dough.get("code");
            List<Object> dates = new ArrayList<>();
            for (int day = 0; day < DOUGH_DAYS; day++) {
                String date = LocalDate.now().plusDays(day).toString();
                Map<String, Object> entry = obj("date", date, "quantity", 0L,
                        "unit", dough.get("unit") instanceof String unit ? unit : "",
                        "isSelected", false, "wasUpdated", false);
                Map<String, Object> saved = posted.get(code + "|" + date);
                if (saved != null) {
                    entry.putAll(saved);
                }
                dates.add(entry);
            }
            list.add(obj("code", code, "dates", dates));
        }
        return new Reply(200, obj("store", storeId, "ixveVel", list));
    }

    private Reply postDough(String storeId, String body) {
        Map<String, Object> payload = objectOrNull(body);
        Map<String, Map<String, Object>> updates = new LinkedHashMap<>();
        boolean valid = payload != null && payload.get("store") instanceof String
                && payload.get("ixveVel") instanceof List<?>;
        for (Object o : valid ? listOf(payload.get("ixveVel")) : List.of()) {
            if (!(o instanceof Map<?, ?> item && item.get("code") instanceof String code
                    && item.get("dates") instanceof List<?> dates)) {
                valid = false;
                break;
            }
            for (Object d : dates) {
                if (!(d instanceof Map<?, ?> date && date.get("date") instanceof String day
                        && date.get("quantity") instanceof Long quantity)) {
                    valid = false;
                    break;
                }
                Map<String, Object> saved = new LinkedHashMap<>();
                saved.put("quantity", quantity);
                for (String key : List.of("unit", "isSelected", "wasUpdated")) {
                    if (date.get(key) != null) {
                        saved.put(key, date.get(key));
                    }
                }
                updates.put(code + "|" + day, saved);
            }
        }
        if (!valid) {
            return new Reply(400, obj("message", "Body must be {store, ixveVel:[{code, dates:[{date, quantity}]}]}"));
        }
        doughPayloads.computeIfAbsent(storeId, k -> new ArrayList<>()).add(payload);
        doughCounts.computeIfAbsent(storeId, k -> new LinkedHashMap<>()).putAll(updates);
        return new Reply(200, obj("message", "OK"));
    }

    // ---- prep forecast ----

    private Reply forecast(String storeId, Map<String, Object> forecast) {
        Map<String, Map<String, Long>> edits = editedHours.getOrDefault(storeId, Map.of());
        Map<String, Long> sums = new LinkedHashMap<>();
        for (String product : List.of("twists", "pan", "parmBites16Pc", "stuffedCheesyBread", "bites16Pc")) {
            sums.put(product + "Sum", 0L);
        }
        List<Object> items = new ArrayList<>();
        for (Object o : listOf(forecast.get("forecastedItems"))) {
            Map<?, ?> row = (Map<?, ?>) o;
            String hour = (String) row.get("forecastHour");
            Map<String, Long> edit = edits.getOrDefault(hour, Map.of());
            Map<String, Object> item = obj("forecastHour", hour);
            for (String product : PRODUCTS) {
                if (row.get(product) instanceof Number base) {
                    long quantity = edit.getOrDefault(product, base.longValue());
                    item.put(product, obj("quantity", quantity, "isEnhanced", edit.containsKey(product)));
                    sums.merge(product + "Sum", quantity, Long::sum);
                }
            }
            items.add(item);
        }
        Map<?, ?> summary = forecast.get("reportSummary") instanceof Map<?, ?> s ? s : Map.of();
        Map<String, Object> report = obj("dailySales", doubleOf(summary.get("dailySales")),
                "panTrays", intOf(summary.get("panTrays"), 0), "tray14Inch", intOf(summary.get("tray14Inch"), 0));
        Map<String, Object> data = obj("processingDate",
                forecast.getOrDefault("processingDate", LocalDate.now().toString()),
                "forecastedItems", items, "reportSummary", report, "quantitySums", sums);
        return new Reply(200, obj("data", data, "message", "OK", "statusCode", "200"));
    }

    private Reply editForecast(String storeId, Map<String, Object> forecast, String body) {
        Map<String, Object> request = objectOrNull(body);
        List<String> hours = new ArrayList<>();
        for (Object o : listOf(forecast.get("forecastedItems"))) {
            hours.add((String) ((Map<?, ?>) o).get("forecastHour"));
        }
        Map<String, Map<String, Long>> changes = new LinkedHashMap<>();
        boolean valid = request != null && request.get("data") instanceof Map<?, ?> data
                && data.get("ForecastedItems") instanceof List<?>;
        for (Object o : valid ? listOf(((Map<?, ?>) request.get("data")).get("ForecastedItems")) : List.of()) {
            if (o == null) {
                continue;
            }
            if (!(o instanceof Map<?, ?> row && row.get("ForecastHour") instanceof String hour && hours.contains(hour))) {
                valid = false;
                break;
            }
            Map<String, Long> change = changes.computeIfAbsent(hour, k -> new LinkedHashMap<>());
            for (String product : PRODUCTS) {
                Object value = row.get(Character.toUpperCase(product.charAt(0)) + product.substring(1));
                if (value instanceof Long quantity && quantity >= 0) {
                    change.put(product, quantity);
                } else if (value != null) {
                    valid = false;
                }
            }
        }
        if (!valid) {
            return new Reply(400, obj("statusCode", "400",
                    "message", "Body must be {data:{ForecastedItems:[{ForecastHour, counts}]}} with known hours"));
        }
        forecastEdits.computeIfAbsent(storeId, k -> new ArrayList<>()).add(request);
        Map<String, Map<String, Long>> edits = editedHours.computeIfAbsent(storeId, k -> new LinkedHashMap<>());
        changes.forEach((hour, change) -> edits.computeIfAbsent(hour, k -> new LinkedHashMap<>()).putAll(change));
        return new Reply(200, obj("statusCode", "200", "message", "Updated"));
    }

    // ---- data files and small helpers ----

    private static boolean storeId(String id) {
        return STORE_ID.matcher(id).matches();
    }

    private Object readValue(String relative) {
        Path file = dataDir.resolve(relative);
        try {
            return Files.isRegularFile(file) ? Json.parse(Files.readString(file)) : null;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> readObject(String relative) {
        return readValue(relative) instanceof Map<?, ?> map ? (Map<String, Object>) map : null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> objectOrNull(String body) {
        try {
            return Json.parse(body) instanceof Map<?, ?> map ? (Map<String, Object>) map : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** An ordered JSON object from alternating keys and values. */
    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int k = 0; k < keysAndValues.length; k += 2) {
            map.put((String) keysAndValues[k], keysAndValues[k + 1]);
        }
        return map;
    }

    private static List<?> listOf(Object value) {
        return value instanceof List<?> list ? list : List.of();
    }

    private static int intOf(Object value, int fallback) {
        return value instanceof Number n ? n.intValue() : fallback;
    }

    private static double doubleOf(Object value) {
        return value instanceof Number n ? n.doubleValue() : 0.0;
    }
}
