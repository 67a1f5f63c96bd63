/*
 * Declares what every channel plug-in must implement and keeps the one piece of state the
 * subclasses share, the game's DJ_UserListener. Results of calls the game makes come back through
 * the callback passed to each call. Logout and account-switch news, which the channel starts
 * itself, can only go to the listener stored here. The lifecycle methods take the game's Activity,
 * Bundle, Intent or Configuration as they come.
 */
package com.dj.tools.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * What a game calls on a channel plug-in: init, login, pay, role data, logout, exit and the
 * activity lifecycle. The game hands in its user listener with setUserListener.
 */
public abstract class DJ_UserManagerBase {
    /**
     * Null until setUserListener is called; a second call replaces the first listener, since only
     * one is kept.
     */
    private DJ_UserListener userListener;

    public void setUserListener(DJ_UserListener listener) {
        this.userListener = listener;
    }

    public DJ_UserListener getUserListener() {
        return userListener;
    }

    public abstract void appInit(Activity activity, boolean landscape, DJ_InitCallback initCallback);

    public abstract void doLogin(Activity activity, DJ_LoginCallBack loginCallBack);

    public abstract void doStartPay(Activity activity, DJ_PayParams payParams, DJ_PayCallBack payCallBack);

    public abstract void setRoleData(Activity activity, DJ_GameRoleInfo roleInfo);

    /**
     * Both the example game and the tests pass null for obj.
     */
    public abstract void doLogout(Activity activity, Object obj);

    public abstract void doExitQuit(Activity activity, DJ_ExitCallback exitCallback);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onConfigurationChanged(Configuration configuration);

    public abstract void onCreate(Bundle bundle);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Intent intent);

    public abstract void onPause(Activity activity);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] results);

    public abstract void onRestart(Activity activity);

    public abstract void onRestoreInstanceState(Bundle bundle);

    public abstract void onResume(Activity activity);

    public abstract void onSaveInstanceState(Bundle bundle);

    public abstract void onStart(Activity activity);

    public abstract void onStop(Activity activity);
}
