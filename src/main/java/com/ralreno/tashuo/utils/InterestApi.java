/*
 * Sends one follow or unfollow call. buildParam turns the target id, the stored token and the mode
 * into a JSON string. sendInterestSync posts it as the form field "param" over HttpURLConnection
 * and feeds the reply text to CountUpdateCallback. sendInterest runs that on a new thread and
 * blocks until it has the answer. The outcome travels through the static requestSucceeded, which
 * the callback sets, so all calls share that one flag.
 */
package com.ralreno.tashuo.utils;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.ralreno.tashuo.data.UserPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Follows or unfollows a user. mode 0 follows, mode 1 unfollows; on success CountUpdateCallback
 * moves the stored interest count and sets requestSucceeded.
 */
public class InterestApi {

    private static final String INTEREST_URL = "https://dev.app.example/user";

    public static boolean requestSucceeded;

    /**
     * For callers on the main thread: sends the request on a worker thread, waits for it and
     * returns whether the server accepted it.
     */
    public static boolean sendInterest(final long userId, final SharedPreferences prefs, final int mode) {
        FutureTask<Boolean> request = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws IOException {
                return sendInterestSync(userId, prefs, mode);
            }
        });
        new Thread(request).start();
        try {
            // Blocks the calling thread until the worker ends; a network error or an interruption
            // comes back as false.
            return request.get();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sends the request on the calling thread, which must not be the main thread, and returns
     * whether the server accepted it.
     */
    public static Boolean sendInterestSync(long userId, SharedPreferences prefs, int mode) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(INTEREST_URL).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(20000);
            connection.setRequestProperty("Tashuo-ver", "1.5.0");
            connection.setRequestProperty("Tashuo-build", "150");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            // The JSON is URL-encoded because it travels as the value of an ordinary form field.
            out.write(("param=" + URLEncoder.encode(buildParam(userId, prefs, mode), "UTF-8")).getBytes("UTF-8"));
            out.close();

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();

            // Reset first, so a reply the callback does not accept gives false rather than an
            // earlier call's true.
            requestSucceeded = false;
            new CountUpdateCallback(prefs, mode).onSuccess(body.toString("UTF-8"));
            return requestSucceeded;
        } finally {
            connection.disconnect();
        }
    }

    private static String buildParam(long userId, SharedPreferences prefs, int mode) {
        Map<String, Object> uid = new HashMap<String, Object>();
        // The target id goes as a string inside an object, so 42 becomes {"$numberLong":"42"}; a
        // missing token is sent as an empty string.
        uid.put("$numberLong", userId + "");
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("method", "interest");
        param.put(UserPreferences.KEY_TOKEN, prefs.getString(UserPreferences.KEY_TOKEN, ""));
        param.put(UserPreferences.KEY_USER_ID, uid);
        param.put("mode", mode);
        return JSON.toJSONString(param);
    }
}
