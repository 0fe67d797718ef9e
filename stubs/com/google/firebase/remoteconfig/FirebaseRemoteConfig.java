/*
 * Stand-in for Firebase Remote Config (not served here, and its configuration service cannot be
 * reached): a small working replacement. It keeps the in-app defaults it is given; fetchAndActivate
 * fetches the configuration the backend replacement serves (GET /manga/remote_config on the host
 * the system property ixlator.api.base names, read when the fetch is asked for) on a thread of its
 * own and activates it. A key answers its activated value, else its default, else the library's
 * default (the empty string, false).
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public final class FirebaseRemoteConfig {

    public static final String DEFAULT_VALUE_FOR_STRING = "";

    /** The property naming the backend replacement's address, and the configuration's path there. */
    static final String BASE_PROPERTY = "ixlator.api.base";
    static final String CONFIG_PATH = "/manga/remote_config";

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> activated = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Replaces the in-app defaults. */
    public synchronized Task<Void> setDefaultsAsync(Map<String, ?> values) {
        defaults.clear();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    /**
     * Fetches the served configuration and activates it; the task's result tells whether that
     * changed the active values. A failed fetch keeps the active values.
     */
    public Task<Boolean> fetchAndActivate() {
        // Every call fetches anew; the Firebase library instead keeps a fetched configuration for
        // a minimum fetch interval, twelve hours by default.
        String base = System.getProperty(BASE_PROPERTY);
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        Thread fetch = new Thread(() -> {
            try {
                if (base == null || base.isEmpty()) {
                    throw new IOException("No configuration service");
                }
                Map<String, String> values = fetch(base + CONFIG_PATH);
                boolean changed;
                synchronized (this) {
                    changed = !values.equals(activated);
                    activated = values;
                }
                source.setResult(changed);
            } catch (IOException | JSONException e) {
                // The task fails with the raw IOException or JSONException, where Firebase fails
                // it with a FirebaseRemoteConfigException.
                source.setException(e);
            }
        }, "remote-config-fetch");
        fetch.setDaemon(true);
        fetch.start();
        return source.getTask();
    }

    private static Map<String, String> fetch(String url) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != 200) {
                throw new IOException("The configuration service answered " + connection.getResponseCode());
            }
            JSONObject entries;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int count; (count = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, count);
                }
                entries = new JSONObject(body.toString(StandardCharsets.UTF_8.name())).getJSONObject("entries");
            }
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = entries.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, entries.getString(key));
            }
            return values;
        } finally {
            connection.disconnect();
        }
    }

    public synchronized String getString(String key) {
        String value = activated.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value == null ? DEFAULT_VALUE_FOR_STRING : value;
    }

    /** True for the value "true" (in any case). */
    public boolean getBoolean(String key) {
        // Firebase also reads values such as 1, yes and on as true; here only true counts.
        return "true".equalsIgnoreCase(getString(key));
    }

    /** The keys with a default or an active value that start with the prefix. */
    public synchronized Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>(defaults.keySet());
        keys.addAll(activated.keySet());
        keys.removeIf(key -> !key.startsWith(prefix));
        return keys;
    }

    /** Drops the defaults and the active values. */
    public synchronized Task<Void> reset() {
        defaults.clear();
        activated = new HashMap<>();
        return Tasks.forResult(null);
    }
}
