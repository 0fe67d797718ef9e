/*
 * Makes blocking HTTP calls with HttpURLConnection and returns the parsed JSON body. request
 * encodes the parameters, sends the URL through resolve, and puts the parameters in the query or
 * the body according to the method. It then maps the outcome: a 2xx body is parsed, any other
 * status throws ApiException, and I/O or JSON failures throw NetworkRequestException. The call
 * runs on the caller's thread, which is why BaseActivity runs it on a background executor.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls the app's backend. Every answer is a JSON object; a status outside 2xx throws ApiException.
 * The backend lives on the hosts https://api.NAME.example: when the system property
 * {@link #BASE_PROPERTY} is set (for example to http://127.0.0.1:8080), each such URL is sent
 * there instead, the path and query kept.
 */
public final class ApiClient {

    /**
     * The property is read on every call, so a change applies from the next request on.
     */
    public static final String BASE_PROPERTY = "ixlator.api.base";

    public static final String LOGIN_URL = "https://api.service.example/manga/login";
    public static final String REGISTER_URL = "https://api.service.example/manga/register";
    /** Type 0 of SubmitEmailIntentService: send a password reset link. */
    public static final String EMAIL_URL = "https://api.service.example/manga/forgot_password";
    /** Type 1 of SubmitEmailIntentService: send the account confirmation mail again. */
    public static final String EMAIL_URL_TYPE_ONE = "https://api.service.example/manga/resend_confirmation";
    public static final String VERIFY_PURCHASE_URL = "https://api.service.example/manga/verify_purchase";
    /** Deletes the account of the session the request carries. */
    public static final String DELETE_ACCOUNT_URL = "https://api.service.example/manga/delete_account";

    private static final Pattern API_HOST = Pattern.compile("^https://api\\.[^/]+\\.example");

    private ApiClient() {
    }

    /**
     * Sends the request and returns the answer. GET params go in the query string, other methods
     * send them form-encoded in the body; a null value is left out.
     */
    public static JSONObject request(String method, String url, List<NameValuePair> params,
                                     Map<String, String> headers) {
        String form = encode(params);
        String target = resolve(url);
        boolean get = "GET".equals(method);
        if (get && !form.isEmpty()) {
            // Uses & when the URL already has a query: .../status?a=1 with b=2 gives
            // .../status?a=1&b=2.
            target += (target.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setRequestMethod(method);
            // Allows 15 s to connect and 30 s for each read; a timeout is an IOException and so
            // becomes NetworkRequestException.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Caller headers are set first, so for a method other than GET the Content-Type set
            // below replaces any Content-Type the caller gave.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (!get) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // try-with-resources closes the body stream before the status is read; an empty
                // form still sends a zero-length body.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request if it has not gone yet and blocks until the status
            // line arrives.
            int status = connection.getResponseCode();
            boolean success = status >= 200 && status < 300;
            // For an error status the body comes from getErrorStream, which may be null; read
            // turns null into an empty string.
            String body = read(success ? connection.getInputStream() : connection.getErrorStream());
            if (!success) {
                // The message names the URL as given, not the resolved one. ApiException is
                // unchecked and not an IOException, so the catches below let it through while
                // finally still disconnects.
                throw new ApiException(status, method + " " + url + " answered " + status + ": " + body);
            }
            // A body that is not a JSON object, including an empty one, throws JSONException.
            return new JSONObject(body);
        } catch (IOException e) {
            // Connection failures, timeouts and a malformed URL (MalformedURLException is an
            // IOException) all end here.
            throw new NetworkRequestException("No answer from " + url, e);
        } catch (JSONException e) {
            throw new NetworkRequestException("Not a JSON answer from " + url, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Where a backend URL is fetched from: on the replacement's host when the base property is set. */
    public static String resolve(String url) {
        // With the property unset or empty, every URL is returned unchanged.
        String base = System.getProperty(BASE_PROPERTY);
        if (base == null || base.isEmpty()) {
            return url;
        }
        String host = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        // quoteReplacement keeps any $ or backslash in the base literal; a URL on another host
        // does not match and comes back unchanged.
        return API_HOST.matcher(url).replaceFirst(Matcher.quoteReplacement(host));
    }

    private static String encode(List<NameValuePair> params) {
        StringBuilder form = new StringBuilder();
        // A null list encodes as an empty string, which means no query and an empty body.
        if (params == null) {
            return "";
        }
        try {
            for (NameValuePair param : params) {
                // A pair with a null value is left out entirely, its name included.
                if (param.value == null) {
                    continue;
                }
                // & goes only between pairs, so the form never starts or ends with one.
                if (form.length() > 0) {
                    form.append('&');
                }
                // URLEncoder does form encoding: a space becomes + and & becomes %26.
                form.append(URLEncoder.encode(param.name, "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // The platform must support UTF-8, so this branch is not reached.
            throw new IllegalStateException(e);
        }
        return form.toString();
    }

    private static String read(InputStream in) throws IOException {
        // Stands in an empty body for a missing error stream.
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Collects the stream in 8 KB chunks and decodes only at the end, so a multi-byte
            // UTF-8 character split between chunks still decodes correctly.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
    }
}
