/*
 * Runs the game's side of one session against a local DJ_Server. It registers itself as the user
 * listener, then calls the channel manager's init, login, role data, pay, logout and exit in that
 * order. Every callback goes through print, which sets the answered flag. awaitAnswer spins the
 * main looper until that flag is set, so each waited step is answered before the next call is
 * made. Nothing is asserted; the printed lines are the output.
 */
package com.dj.example;

import android.app.Activity;

import com.dj.game.handle.XiaoMi_ChannelManager;
import com.dj.server.DJ_Server;
import com.dj.tools.manager.DJ_ExitCallback;
import com.dj.tools.manager.DJ_GameRoleInfo;
import com.dj.tools.manager.DJ_InitCallback;
import com.dj.tools.manager.DJ_LoginCallBack;
import com.dj.tools.manager.DJ_PayCallBack;
import com.dj.tools.manager.DJ_PayParams;
import com.dj.tools.manager.DJ_User;
import com.dj.tools.manager.DJ_UserListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The game's part, against the stand-ins: mvn test -Dtest=ExampleGame -Dmi.uid=player1 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame implements DJ_InitCallback, DJ_LoginCallBack, DJ_PayCallBack, DJ_ExitCallback, DJ_UserListener {
    /**
     * Set by every callback and cleared at the end of each wait, so a wait is released only by an
     * answer that came after the previous wait ended.
     */
    private boolean answered;

    @Override public void onSuccess(String msg) { print("init: " + msg); }
    @Override public void onLoginSuccess(DJ_User user) { print("login: " + user); }
    @Override public void onLoginFailed(int code, String msg) { print("login failed: " + code + " " + msg); }
    @Override public void onPayCallback(int code, String msg) { print("pay: " + code + " " + msg); }
    @Override public void onChannelExit() { print("exit"); }
    @Override public void onLogout(int code, String msg) { print("logout: " + code + " " + msg); }
    @Override public void onSwitchUser(DJ_User user, int code) { print("switch: " + user + " " + code); }

    private void print(String line) {
        System.out.println("[game] " + line);
        answered = true;
    }

    /** Lets the main looper run until the plug-in has answered. */
    private void awaitAnswer() throws InterruptedException {
        // Gives up after 10000 ms without failing, and the next call then runs whether or not the
        // plug-in answered.
        for (long end = System.currentTimeMillis() + 10000; !answered && System.currentTimeMillis() < end; ) {
            // Answers that a background thread posts with runOnUiThread stay queued on the main
            // looper until it is idled here.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        answered = false;
    }

    @Test
    public void play() throws Exception {
        // Started before any plug-in call so its requests have a server to reach; passing null
        // gives no notice URL.
        DJ_Server server = new DJ_Server(null);
        Activity game = Robolectric.setupActivity(Activity.class);
        XiaoMi_ChannelManager channel = XiaoMi_ChannelManager.getInstance();
        channel.setUserListener(this);
        channel.appInit(game, true, this);
        awaitAnswer();
        channel.doLogin(game, this);
        awaitAnswer();
        DJ_GameRoleInfo role = new DJ_GameRoleInfo();
        role.setRoleName("player");
        channel.setRoleData(game, role);
        DJ_PayParams pay = new DJ_PayParams();
        pay.setAmount(600);
        channel.doStartPay(game, pay, this);
        awaitAnswer();
        channel.doLogout(game, null);
        channel.doExitQuit(game, this);
        server.stop();
    }
}
