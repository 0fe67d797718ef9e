/*
 * Stands in for the app's own backend (the https://api.NAME.example hosts that ApiClient and a few
 * fixed URLs name), which cannot be reached from here. A small HTTP server on the loopback address
 * at a port chosen at start; start() points ApiClient at it through the system property
 * ixlator.api.base. Its catalogue comes from catalogue.json beside this file; it registers users
 * itself, checks their passwords and issues session tokens, all in memory, and computes each
 * answer from the request and that state.
 *
 * Endpoints (POST takes form parameters, GET query parameters; every answer is JSON):
 *   POST /manga/login               login, pass -> ok, login, user_id, session_token, account_key
 *   POST /manga/register            login, pass, pass2, email, created_date, terms, start_session
 *                                   -> created (1, with the session when start_session=y) or errors
 *   POST /manga/forgot_password     email -> ok 1 for a registered address, else ok 0 and msg
 *   POST /manga/resend_confirmation email -> the same
 *   POST /manga/delete_account      (session needed) -> ok 1; the account and its sessions are gone
 *   POST /manga/subscription_info   -> never subscribed, no expiry
 *   POST /manga/verify_purchase     signed_data, signature (session needed) -> ok, no verified orders
 *   GET  /manga/metadata            [series_id] -> all series, or one, each with its manga (a
 *                                   volume titled by its series' name) and the
 *                                   image URLs of their covers (thumb_url) and key art (keyart_url);
 *                                   for all, also the subscriptions with their issues
 *   GET  /manga/image               id (a volume, chapter or series), or promo -> a placeholder PNG
 *   GET  /manga/page                id (a volume, chapter or issue), page (1 to its page count) ->
 *                                   that page: a placeholder PNG with the page's number on it
 *   GET  /manga/areas               id -> the tap areas of its pages (page, rectangle in the page
 *                                   image's pixels, action and value)
 *   GET  /manga/promos              -> the promotion banners of each brand (sj, vm)
 *   GET  /manga/remote_config       -> entries: the app's remote configuration, each value a string
 *                                   (the data file's values, a JSON value as its text; each
 *                                   carousel's banners as a JSON array of their image URLs)
 *   GET  /manga/app_status          version -> status "deprecated" with a message below the oldest
 *                                   supported version, else "ok"
 *   POST /manga/feedback            email, text -> ok 1, the feedback kept (feedback()); an empty
 *                                   text -> 400
 *   GET  /manga/manga_copyright     device_id (4 phone, 7 tablet), viz_app_id -> an HTML page with
 *                                   the copyright line of each series, sized for the device
 * More are added with route(path, endpoint).
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServer {

    /** The system property ApiClient reads. */
    public static final String BASE_PROPERTY = "ixlator.api.base";
    public static final String DATA_FILE = "/apiserver/catalogue.json";

    /** One endpoint: computes the answer to a request. */
    public interface Endpoint {
        Answer answer(Request request) throws JSONException, IOException;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        /** The user whose session token the Authorization header carries, or null. */
        public final JSONObject user;

        Request(String method, String path, Map<String, String> params, JSONObject user) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.user = user;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }
    }

    public static final class Answer {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Answer json(int status, JSONObject body) {
            return new Answer(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer http;
    private String previousBase;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final JSONArray catalogue;
    private final JSONObject promos;
    private final JSONArray subscriptions;
    private final JSONObject remoteConfig;
    /** Registered users by login, and the login of each session token. */
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private int nextUserId = 1;
    /** The feedback received: email, text, and the login of the session it came with. */
    private final java.util.List<JSONObject> feedback = new java.util.ArrayList<>();

    private ApiServer(JSONArray catalogue, JSONObject promos, JSONArray subscriptions, JSONObject remoteConfig) throws IOException {
        this.catalogue = catalogue;
        this.promos = promos;
        this.subscriptions = subscriptions;
        this.remoteConfig = remoteConfig;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "api-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/", this::handle);
        route("/manga/login", this::login);
        route("/manga/register", this::register);
        route("/manga/forgot_password", this::email);
        route("/manga/resend_confirmation", this::email);
        route("/manga/delete_account", this::deleteAccount);
        route("/manga/subscription_info", this::subscriptionInfo);
        route("/manga/verify_purchase", this::verifyPurchase);
        route("/manga/metadata", this::metadata);
        route("/manga/image", this::image);
        route("/manga/page", this::page);
        route("/manga/areas", this::areas);
        route("/manga/promos", this::promos);
        route("/manga/remote_config", this::remoteConfig);
        route("/manga/app_status", this::appStatus);
        route("/manga/feedback", this::feedback);
        route("/manga/manga_copyright", this::copyright);
    }

    /** Starts a server with the data file's catalogue and points ApiClient at it. */
    public static ApiServer start() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream(DATA_FILE)) {
            if (in == null) {
                throw new IOException(DATA_FILE + " is not on the class path");
            }
            JSONObject data = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            return started(new ApiServer(data.getJSONArray("series"), data.getJSONObject("promos"), data.getJSONArray("subscriptions"), data.getJSONObject("remote_config")));
        } catch (JSONException e) {
            throw new IOException("Bad " + DATA_FILE, e);
        }
    }

    private static ApiServer started(ApiServer server) {
        server.http.start();
        server.previousBase = System.getProperty(BASE_PROPERTY);
        System.setProperty(BASE_PROPERTY, server.baseUrl());
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Stops, and points ApiClient back where it pointed before. */
    public void stop() {
        http.stop(0);
        if (previousBase == null) {
            System.clearProperty(BASE_PROPERTY);
        } else {
            System.setProperty(BASE_PROPERTY, previousBase);
        }
    }

    public ApiServer route(String path, Endpoint endpoint) {
        synchronized (routes) {
            routes.put(path, endpoint);
        }
        return this;
    }

    /** The endpoint serving path, or null (a test wraps one to see its requests). */
    public Endpoint endpoint(String path) {
        synchronized (routes) {
            return routes.get(path);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Endpoint endpoint;
            synchronized (routes) {
                endpoint = routes.get(exchange.getRequestURI().getPath());
            }
            if (endpoint == null) {
                answer = Answer.json(404, new JSONObject().put("ok", 0).put("msg", "No such endpoint"));
            } else {
                Map<String, String> params = decode(exchange.getRequestURI().getRawQuery());
                params.putAll(decode(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
                JSONObject user;
                synchronized (this) {
                    user = userOf(exchange.getRequestHeaders().getFirst("Authorization"));
                }
                answer = endpoint.answer(new Request(exchange.getRequestMethod(),
                        exchange.getRequestURI().getPath(), params, user));
            }
        } catch (JSONException | IOException | RuntimeException e) {
            answer = new Answer(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private JSONObject userOf(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String login = sessions.get(authorization.substring("Bearer ".length()));
        return login == null ? null : users.get(login);
    }

    private synchronized Answer login(Request request) throws JSONException {
        JSONObject user = users.get(request.param("login"));
        if (user == null || !user.getString("hash").equals(hash(user.getString("salt"), request.param("pass")))) {
            return Answer.json(401, new JSONObject().put("ok", 0).put("msg", "Wrong login or password."));
        }
        return Answer.json(200, startSession(user).put("ok", 1));
    }

    private synchronized Answer register(Request request) throws JSONException {
        String login = request.param("login");
        String email = request.param("email");
        String pass = request.param("pass");
        String error = null;
        if (login.isEmpty()) {
            error = "Please choose a login.";
        } else if (users.containsKey(login)) {
            error = "That login is taken.";
        } else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            error = "Please enter a valid email address.";
        } else if (userByEmail(email) != null) {
            error = "That email address already has an account.";
        } else if (pass.length() < 6) {
            error = "The password needs at least 6 characters.";
        } else if (!pass.equals(request.param("pass2"))) {
            error = "The passwords do not match.";
        } else if (!"yes".equals(request.param("terms"))) {
            error = "Please accept the terms.";
        }
        if (error != null) {
            return Answer.json(200, new JSONObject().put("created", 0).put("errors", error));
        }
        String salt = UUID.randomUUID().toString();
        JSONObject user = new JSONObject()
                .put("login", login)
                .put("email", email)
                .put("created_date", request.param("created_date"))
                .put("user_id", String.valueOf(nextUserId++))
                .put("account_key", UUID.randomUUID().toString())
                .put("salt", salt)
                .put("hash", hash(salt, pass));
        users.put(login, user);
        JSONObject answer = "y".equals(request.param("start_session")) ? startSession(user) : new JSONObject();
        return Answer.json(200, answer.put("created", 1));
    }

    /** Password reset (forgot_password) and confirmation mail (resend_confirmation): no mail leaves here. */
    private synchronized Answer email(Request request) throws JSONException {
        if (userByEmail(request.param("email")) == null) {
            return Answer.json(200, new JSONObject().put("ok", 0).put("msg", "No account uses that email address."));
        }
        return Answer.json(200, new JSONObject().put("ok", 1));
    }

    private synchronized Answer deleteAccount(Request request) throws JSONException {
        if (request.user == null) {
            return Answer.json(401, new JSONObject().put("ok", 0).put("msg", "Please log in."));
        }
        String login = request.user.getString("login");
        users.remove(login);
        sessions.values().removeIf(login::equals);
        return Answer.json(200, new JSONObject().put("ok", 1));
    }

    private Answer subscriptionInfo(Request request) throws JSONException {
        return Answer.json(200, new JSONObject()
                .put("ok", 1)
                .put("status", 0)
                .put("subscription_id", JSONObject.NULL)
                .put("expiration", 0)
                .put("auto_renew_type", "no")
                .put("monthly_price_vm", "$1.99")
                .put("chapter_archive_limit_vm", 0)
                .put("chapter_archive_remaining_vm", 0)
                .put("chapter_download_limit_vm", 0));
    }

    /** Nothing can be paid here, so no order is ever verified. */
    private Answer verifyPurchase(Request request) throws JSONException {
        if (request.user == null) {
            return Answer.json(401, new JSONObject().put("ok", 0).put("msg", "Please log in."));
        }
        return Answer.json(200, new JSONObject().put("ok", 1).put("verified_orders", new JSONArray()));
    }

    private Answer metadata(Request request) throws JSONException {
        String seriesId = request.param("series_id");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject series = catalogue.getJSONObject(i);
            if (seriesId.isEmpty() || seriesId.equals(series.getString("id"))) {
                JSONObject entry = seriesEntry(series).put("keyart_url", imageUrl("id", series.getString("id")));
                JSONArray manga = entry.getJSONArray("manga");
                for (int j = 0; j < manga.length(); j++) {
                    JSONObject row = manga.getJSONObject(j);
                    row.put("thumb_url", imageUrl("id", row.getString("id")));
                }
                answer.put(entry);
            }
        }
        if (!seriesId.isEmpty() && answer.length() == 0) {
            return Answer.json(404, new JSONObject().put("ok", 0).put("msg", "No series " + seriesId));
        }
        JSONObject body = new JSONObject().put("ok", 1).put("series", answer);
        if (seriesId.isEmpty()) {
            JSONArray subscriptionList = new JSONArray();
            for (int i = 0; i < subscriptions.length(); i++) {
                subscriptionList.put(subscriptionEntry(subscriptions.getJSONObject(i)));
            }
            body.put("subscriptions", subscriptionList);
        }
        return Answer.json(200, body);
    }

    /** A subscription as the app stores it, with its issues and their cover URLs. */
    private JSONObject subscriptionEntry(JSONObject subscription) throws JSONException {
        JSONArray issues = new JSONArray();
        JSONArray items = subscription.getJSONArray("issues");
        for (int i = 0; i < items.length(); i++) {
            JSONObject issue = items.getJSONObject(i);
            issues.put(new JSONObject()
                    .put("id", issue.getString("id"))
                    .put("android_product_id", issue.getString("product_id"))
                    .put("free", issue.optInt("free", 0))
                    .put("issue_date", issue.getLong("pub_date"))
                    .put("title", issue.getString("title"))
                    .put("description", issue.getString("description"))
                    .put("num_pages", issue.getInt("pages"))
                    .put("author", subscription.getString("author"))
                    .put("rating", subscription.getString("rating"))
                    .put("thumb_url", imageUrl("id", issue.getString("id"))));
        }
        return new JSONObject()
                .put("id", subscription.getString("id"))
                .put("title", subscription.getString("title"))
                .put("tagline", subscription.getString("tagline"))
                .put("keyart_url", imageUrl("id", subscription.getString("id")))
                .put("issues", issues);
    }

    private String imageUrl(String key, String id) {
        return baseUrl() + "/manga/image?" + key + "=" + id;
    }

    /** Covers, key art and banners: 300x450 (banners 600x200) in a colour of the item's own. */
    private Answer image(Request request) throws JSONException, IOException {
        String promo = request.param("promo");
        String id = promo.isEmpty() ? request.param("id") : promo;
        if (id.isEmpty()) {
            return Answer.json(400, new JSONObject().put("ok", 0).put("msg", "No id"));
        }
        byte[] png = promo.isEmpty()
                ? Placeholder.png(300, 450, Placeholder.colourOf(id), -1)
                : Placeholder.png(600, 200, Placeholder.colourOf(id), -1);
        return new Answer(200, "image/png", png);
    }

    /** Pages are 300x450 in a colour of their volume's or chapter's own. */
    public static final int PAGE_WIDTH = 300;
    public static final int PAGE_HEIGHT = 450;

    private Answer page(Request request) throws JSONException, IOException {
        JSONObject item = item(request.param("id"));
        int page;
        try {
            page = Integer.parseInt(request.param("page"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (item == null || page < 1 || page > item.getInt("pages")) {
            return Answer.json(404, new JSONObject().put("ok", 0).put("msg", "No such page"));
        }
        return new Answer(200, "image/png",
                Placeholder.png(PAGE_WIDTH, PAGE_HEIGHT, Placeholder.colourOf(item.getString("id")), page));
    }

    private Answer areas(Request request) throws JSONException {
        JSONObject item = item(request.param("id"));
        if (item == null) {
            return Answer.json(404, new JSONObject().put("ok", 0).put("msg", "No such manga"));
        }
        JSONArray areas = item.optJSONArray("areas");
        return Answer.json(200, new JSONObject().put("ok", 1).put("areas", areas == null ? new JSONArray() : areas));
    }

    /** The data file's volume, chapter or subscription issue with this id, or null. */
    private JSONObject item(String id) throws JSONException {
        for (int i = 0; i < catalogue.length() + subscriptions.length(); i++) {
            JSONObject series = i < catalogue.length() ? catalogue.getJSONObject(i)
                    : subscriptions.getJSONObject(i - catalogue.length());
            for (String kind : new String[]{"volumes", "chapters", "issues"}) {
                JSONArray items = series.optJSONArray(kind);
                for (int j = 0; items != null && j < items.length(); j++) {
                    if (items.getJSONObject(j).getString("id").equals(id)) {
                        return items.getJSONObject(j);
                    }
                }
            }
        }
        return null;
    }

    /** The data file's banners, each with the URL of its image. */
    private Answer promos(Request request) throws JSONException {
        JSONObject answer = new JSONObject();
        for (java.util.Iterator<String> brands = promos.keys(); brands.hasNext(); ) {
            String brand = brands.next();
            JSONArray list = new JSONArray();
            JSONArray banners = promos.getJSONArray(brand);
            for (int i = 0; i < banners.length(); i++) {
                JSONObject banner = banners.getJSONObject(i);
                list.put(new JSONObject(banner.toString()).put("image", imageUrl("promo", banner.getString("id"))));
            }
            answer.put(brand, list);
        }
        return Answer.json(200, new JSONObject().put("ok", 1).put("promos", answer));
    }

    /** The data file's configuration values, and the image URLs of each carousel's banners. */
    private Answer remoteConfig(Request request) throws JSONException {
        JSONObject entries = new JSONObject();
        JSONObject values = remoteConfig.getJSONObject("values");
        for (java.util.Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            entries.put(key, values.get(key).toString());
        }
        JSONObject carousels = remoteConfig.getJSONObject("carousels");
        for (java.util.Iterator<String> screens = carousels.keys(); screens.hasNext(); ) {
            String screen = screens.next();
            JSONArray banners = carousels.getJSONArray(screen);
            JSONArray images = new JSONArray();
            for (int i = 0; i < banners.length(); i++) {
                images.put(imageUrl("promo", banners.getString(i)));
            }
            entries.put(screen, images.toString());
        }
        return Answer.json(200, new JSONObject().put("ok", 1).put("entries", entries));
    }

    /** The oldest app version the backend still serves. */
    public static final int OLDEST_SUPPORTED_VERSION = 1;

    private Answer appStatus(Request request) throws JSONException {
        int version;
        try {
            version = Integer.parseInt(request.param("version"));
        } catch (NumberFormatException e) {
            return Answer.json(400, new JSONObject().put("ok", 0).put("msg", "No version"));
        }
        if (version < OLDEST_SUPPORTED_VERSION) {
            return Answer.json(200, new JSONObject().put("status", "deprecated")
                    .put("message", "This version of the app is no longer supported. Please update it."));
        }
        return Answer.json(200, new JSONObject().put("status", "ok").put("message", JSONObject.NULL));
    }

    private synchronized Answer feedback(Request request) throws JSONException {
        if (request.param("text").isEmpty()) {
            return Answer.json(400, new JSONObject().put("ok", 0).put("msg", "Please enter your feedback."));
        }
        feedback.add(new JSONObject()
                .put("email", request.param("email"))
                .put("text", request.param("text"))
                .put("login", request.user == null ? JSONObject.NULL : request.user.getString("login")));
        return Answer.json(200, new JSONObject().put("ok", 1));
    }

    public synchronized java.util.List<JSONObject> feedback() {
        return new java.util.ArrayList<>(feedback);
    }

    /** The copyright notices of the catalogue's series: larger type for tablets (device_id 7). */
    private Answer copyright(Request request) throws JSONException {
        String device = request.param("device_id");
        if (!device.equals("4") && !device.equals("7")) {
            return new Answer(400, "text/plain", ("Unknown device_id " + device).getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body style=\"font-size:")
                .append(device.equals("7") ? "1.2em" : "0.9em").append("\"><h3>Copyrights</h3>");
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject series = catalogue.getJSONObject(i);
            page.append("<p>").append(series.getString("title")).append(" &copy; ")
                    .append(series.getString("author")).append("</p>");
        }
        page.append("</body></html>");
        return new Answer(200, "text/html; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A series as the app stores it, with its counts and latest date, and its volumes and chapters. */
    private static JSONObject seriesEntry(JSONObject series) throws JSONException {
        String id = series.getString("id");
        String title = series.getString("title");
        JSONObject entry = new JSONObject()
                .put("id", id)
                .put("title", title)
                .put("title_sort", series.optString("title_sort", title))
                .put("latest_author", series.getString("author"))
                .put("rating", series.getString("rating"))
                .put("tagline", series.getString("tagline"))
                .put("synopsis", series.getString("synopsis"))
                .put("genres", series.getJSONArray("genres"))
                .put("tags", series.getJSONArray("tags"))
                .put("link_to_series_id", JSONObject.NULL);
        JSONArray manga = new JSONArray();
        int volumeCount = 0;
        JSONArray volumes = series.getJSONArray("volumes");
        for (int i = 0; i < volumes.length(); i++) {
            JSONObject volume = volumes.getJSONObject(i);
            JSONObject row = mangaEntry(series, volume)
                    .put("volume", volume.getInt("volume"))
                    .put("chapter", JSONObject.NULL)
                    .put("is_chapter", 0)
                    // A volume's title is its series' name; the screens add the volume's number.
                    .put("title", title)
                    .put("featured", volume.optInt("featured", 0))
                    .put("new_pokemon", 0);
            JSONObject sale = volume.optJSONObject("sale");
            if (sale != null) {
                row.put("sale_start_time", sale.getLong("start"))
                        .put("sale_stop_time", sale.getLong("stop"))
                        .put("web_sale_price", sale.getDouble("price"));
            }
            if (row.getInt("published") == 1) {
                volumeCount++;
            }
            manga.put(row);
        }
        long latestChapter = 0;
        JSONArray chapters = series.getJSONArray("chapters");
        for (int i = 0; i < chapters.length(); i++) {
            JSONObject chapter = chapters.getJSONObject(i);
            manga.put(mangaEntry(series, chapter)
                    .put("volume", JSONObject.NULL)
                    .put("chapter", chapter.getDouble("chapter"))
                    .put("is_chapter", 1)
                    .put("title", chapter.getString("title")));
            latestChapter = Math.max(latestChapter, chapter.getLong("pub_date"));
        }
        return entry.put("num_gns", volumeCount)
                .put("num_chapters", chapters.length())
                .put("chapter_latest_pub_date", latestChapter == 0 ? JSONObject.NULL : latestChapter)
                .put("manga", manga);
    }

    private static JSONObject mangaEntry(JSONObject series, JSONObject item) throws JSONException {
        return new JSONObject()
                .put("id", item.getString("id"))
                .put("android_product_id", item.optString("product_id", null))
                .put("manga_series_common_id", series.getString("id"))
                .put("series_title", series.getString("title"))
                .put("series_title_sort", series.optString("title_sort", series.getString("title")))
                .put("author", series.getString("author"))
                .put("rating", series.getString("rating"))
                .put("description", item.optString("description", series.getString("synopsis")))
                .put("num_pages", item.getInt("pages"))
                .put("preview_pages", item.optInt("preview", 0))
                .put("price", item.optDouble("price", 0))
                .put("free", item.optInt("free", 0))
                .put("new", item.optInt("new", 0))
                .put("published", item.optInt("published", 1))
                .put("epoch_pub_date", item.getLong("pub_date"));
    }

    private JSONObject startSession(JSONObject user) throws JSONException {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.getString("login"));
        return new JSONObject()
                .put("login", user.getString("login"))
                .put("user_id", user.getString("user_id"))
                .put("account_key", user.getString("account_key"))
                .put("session_token", token);
    }

    private JSONObject userByEmail(String email) throws JSONException {
        for (JSONObject user : users.values()) {
            if (user.getString("email").equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private static String hash(String salt, String pass) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((salt + ":" + pass).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> decode(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
