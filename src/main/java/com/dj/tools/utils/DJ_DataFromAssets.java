/*
 * Loads key-value pairs from the app's assets when the object is built, and checks them only when
 * toString is called. toString throws unless both appId and appKey are present and non-empty.
 */
package com.dj.tools.utils;

import android.app.Activity;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The channel's init parameters, read from the assets file dj_config.properties. */
public class DJ_DataFromAssets {
    public static final String FILE = "dj_config.properties";
    private final Properties params = new Properties();

    public DJ_DataFromAssets(Activity activity) {
        // A missing or unreadable file is only logged and leaves params empty. The failure then
        // surfaces later, as toString's IllegalStateException.
        try (InputStream in = activity.getAssets().open(FILE)) {
            params.load(in);
        } catch (IOException e) {
            DJ_Log.e("no " + FILE + ": " + e);
        }
    }

    /** Lists the parameters; throws when one is missing. */
    @Override
    public String toString() {
        String appId = params.getProperty("appId");
        String appKey = params.getProperty("appKey");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            throw new IllegalStateException("appId and appKey are required in " + FILE);
        }
        return "DJ_DataFromAssets{appId=" + appId + ", appKey=" + appKey + "}";
    }
}
