/*
 * Replaces the platform instance and answers login, pay and exit at once through the listener,
 * with whatever codes and account a test put in its public fields.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

/** Test code only: makes the Xiaomi stand-in answer the codes a test sets (paid, cancel, ...). */
public class ScriptedMi extends MiCommplatform {
    /**
     * By default loginCode and payCode are 0 and exitCode is 10001. With these values the tests
     * expect a login to succeed, a pay to succeed and an exit to go through.
     */
    public int loginCode, payCode, exitCode = 10001;
    public MiAccountInfo account = new MiAccountInfo("u42", "Nick", "s42");

    public static ScriptedMi install() {
        ScriptedMi mi = new ScriptedMi();
        instance = mi;
        return mi;
    }

    @Override
    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(loginCode, account);
    }

    @Override
    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        lastBuyInfo = buyInfo;
        listener.finishPayProcess(payCode);
    }

    @Override
    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(exitCode);
    }
}
