/*
 * Builds request parameter maps from the user's and the order's data; doPost sends such a map as a
 * UTF-8 form body on a new thread. It parses the answer with DJ_UserInfoParser and hands the
 * shared DJ_CallBackResult back on the UI thread. urlRequestStart runs at once on the caller's
 * thread. Afterwards exactly one of urlRequestEnd or urlRequestException runs, chosen by whether
 * parsing produced an object.
 */
package com.dj.tools.utils;

import android.app.Activity;

import com.dj.tools.manager.DJ_PayParams;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/** Form POSTs to the DJ server, sent off the UI thread and answered on it. */
public class DJ_HttpUtils {

    public static Map<String, String> getLoginInfoRequest(DJ_UserInfoVo info) {
        Map<String, String> params = new HashMap<>();
        params.put("channelUserId", info.getChannelUserId());
        params.put("channelUserName", info.getChannelUserName());
        params.put("channelToken", info.getChannelToken());
        return params;
    }

    /**
     * The amount in fen goes out as decimal text, e.g. 600 becomes "600"; the order id is not
     * sent.
     */
    public static Map<String, String> getPayInfoRequest(DJ_PayParams payParams, DJ_UserInfoVo info) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", info.getUserId());
        params.put("token", info.getToken());
        params.put("amount", String.valueOf(payParams.getAmount()));
        return params;
    }

    public void doPost(final Activity activity, final String url, final Map<String, String> params,
                       final UrlRequestCallBack callBack, final DJ_UserInfoParser parser) {
        final DJ_CallBackResult result = new DJ_CallBackResult();
        result.url = url;
        callBack.urlRequestStart(result);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A refused connection, an HTTP error status (getInputStream then throws) or JSON
                // lacking transType or code all land in the catch and leave obj null. A parsed
                // answer with a nonzero code still counts as an end, not an exception.
                try {
                    result.param = encode(params);
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(result.param.getBytes("UTF-8"));
                    }
                    try (InputStream in = conn.getInputStream()) {
                        // The \A delimiter makes the whole body a single token; an empty body
                        // makes next() throw, which takes the exception path.
                        result.backString = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                    }
                    result.obj = parser.parse(result.backString);
                } catch (Exception e) {
                    DJ_Log.e("doPost " + url + ": " + e);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.obj != null) {
                            callBack.urlRequestEnd(result);
                        } else {
                            callBack.urlRequestException(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Drops entries whose value is null, URL-encodes each key and value as UTF-8 and joins the
     * pairs with &, in HashMap iteration order. For example, amount=600 with token=null gives
     * "amount=600".
     */
    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
