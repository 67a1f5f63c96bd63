// Stand-in for the Xiaomi game SDK (a sign-in and billing service, not served by any registry here).
// Login answers 0 with the account that the system properties mi.uid and mi.nickname name, and a
// fresh session id, or -102 when no uid is named. Pay answers unpaid (-18003) and keeps the
// MiBuyInfo it received. Exit answers 10001, the player's confirmation.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {
    static MiCommplatform instance = new MiCommplatform();
    public boolean userAgreed;
    public MiBuyInfo lastBuyInfo;

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        String uid = System.getProperty("mi.uid");
        if (uid == null || uid.isEmpty()) {
            listener.finishLoginProcess(-102, null);
        } else {
            listener.finishLoginProcess(0, new MiAccountInfo(uid, System.getProperty("mi.nickname"), UUID.randomUUID().toString()));
        }
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        lastBuyInfo = buyInfo;
        listener.finishPayProcess(-18003);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(10001);
    }
}
