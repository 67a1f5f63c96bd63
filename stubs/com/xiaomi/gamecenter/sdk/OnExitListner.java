// Stand-in for the Xiaomi game SDK (a sign-in and billing service, not served by any registry here).
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
