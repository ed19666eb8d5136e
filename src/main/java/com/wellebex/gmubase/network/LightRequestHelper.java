/*
 * Loads gmu.properties from the classpath once, in the singleton's constructor, and builds gateway
 * calls from it. request starts a new thread per call and POSTs params as UTF-8 JSON to
 * gateway.url followed by the function name and a version query. The callback then gets a
 * JSONObject on HTTP 200, or null on any other status or error, on that worker thread.
 * getDeviceUUID stores a random id through SharedPreferencesManager, so HybridCore.init must have
 * run first.
 */
package com.wellebex.gmubase.network;

import android.text.TextUtils;

import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.gmubase.utils.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 轻应用网关请求：网关地址与 light id 取自 gmu.properties。
 */
public class LightRequestHelper {

    private static final String TAG = LightRequestHelper.class.getSimpleName();
    private static final String FUNCTION_VERSION = "1.0";
    /**
     * Declared after TAG because TAG is set by a method call at class init, and the constructor
     * may log with it.
     */
    private static final LightRequestHelper mInstance = new LightRequestHelper();

    private final Properties mSettings = new Properties();

    private LightRequestHelper() {
        // A missing file gives a null stream, so load throws and the catch logs it; the settings
        // stay empty, and a request then builds an address without a scheme, fails in URL parsing
        // and reports null.
        try (InputStream in = LightRequestHelper.class.getClassLoader().getResourceAsStream("gmu.properties")) {
            mSettings.load(in);
        } catch (Exception e) {
            LogUtils.e(TAG, "gmu.properties not loaded", e);
        }
    }

    public static LightRequestHelper getInstance() {
        return mInstance;
    }

    public String getLightId() {
        // Falls back to an empty string when the key is absent or the file did not load.
        return mSettings.getProperty("light.id", "");
    }

    public static String getFuctionVersion() {
        return FUNCTION_VERSION;
    }

    /** 首次调用时生成并保存的设备 UUID */
    public static String getDeviceUUID() {
        // The empty string returned for an unset key is what triggers generation, so the id is
        // created once and read back after that.
        String uuid = SharedPreferencesManager.getStringPreferenceSaveValue("device_uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPreferencesManager.setPreferenceValue("device_uuid", uuid);
        }
        return uuid;
    }

    /**
     * 在后台线程把 params 以 JSON POST 到网关的 function 上，应答解析后交给 callback。
     */
    public void request(final String function, final String version, final JSONObject params, final LightRequestCallback callback) {
        // function and version are appended as they are, without URL encoding; with gateway.url G,
        // function f and version 1.0, the address is G followed by f and "?version=1.0".
        final String address = mSettings.getProperty("gateway.url", "") + function + "?version=" + version;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
                    // Connect and read each time out after ten seconds, and the timeout ends up in
                    // the catch below as a failure.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        // A null params throws here; the catch turns it into a null result.
                        out.write(params.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // Any status other than 200 leaves result null without reading the body.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        try (InputStream in = conn.getInputStream()) {
                            // -1 and null: the length is unknown and no progress is reported while
                            // the body is buffered.
                            StreamUtils.copy(in, body, -1, null);
                        }
                        // A body that is not a JSON object throws; it is caught and reported as
                        // null.
                        result = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    LogUtils.e(TAG, "request " + function + " failed", e);
                }
                // Reached on every path through the try, so the callback runs once per request,
                // with null whenever anything failed.
                callback.onResult(result);
            }
        }).start();
    }
}
