/*
 * Drives XiaoMi_ChannelManager through init, login, pay, logout, account switch, exit and logging,
 * with ScriptedMi scripting each platform answer and one DJ_Server shared by all tests. The test
 * class itself is every callback and the user listener, and it records each answer as a string in
 * events, so tests assert exact sequences. Answers that come from an HTTP request arrive on the
 * main looper from another thread, so the tests wait for them. Answers the platform gives directly
 * are checked without waiting.
 */
package com.dj.game.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.webkit.WebView;

import com.dj.server.DJ_Server;
import com.dj.tools.manager.DJ_ExitCallback;
import com.dj.tools.manager.DJ_GameRoleInfo;
import com.dj.tools.manager.DJ_InitCallback;
import com.dj.tools.manager.DJ_LoginCallBack;
import com.dj.tools.manager.DJ_Notice;
import com.dj.tools.manager.DJ_PayCallBack;
import com.dj.tools.manager.DJ_PayParams;
import com.dj.tools.manager.DJ_User;
import com.dj.tools.manager.DJ_UserListener;
import com.xiaomi.gamecenter.sdk.ScriptedMi;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XiaoMi_ChannelManagerTest implements DJ_InitCallback, DJ_LoginCallBack, DJ_PayCallBack,
        DJ_ExitCallback, DJ_UserListener {
    static final String NOTICE = "http://localhost/notice.html";
    /**
     * Static and created once, so all tests share one server and its port. A test that stops it
     * must start a new one.
     */
    static DJ_Server server;
    final List<String> events = new ArrayList<>();
    DJ_User user;
    ScriptedMi mi;
    Activity activity;
    XiaoMi_ChannelManager manager;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new DJ_Server(NOTICE);
        }
        // Clears the manager's static singleton by reflection, so each test gets a fresh manager
        // with no login or error state left from an earlier test.
        Field instance = XiaoMi_ChannelManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Installed anew for each test, so field changes made in one test do not carry into the
        // next.
        mi = ScriptedMi.install();
        activity = Robolectric.setupActivity(Activity.class);
        manager = XiaoMi_ChannelManager.getInstance();
        manager.setUserListener(this);
    }

    @Override public void onSuccess(String msg) { events.add("init " + msg); }
    @Override public void onLoginSuccess(DJ_User u) { user = u; events.add("login " + u.getUserId()); }
    @Override public void onLoginFailed(int code, String msg) { events.add("loginFailed " + code + " " + msg); }
    @Override public void onPayCallback(int code, String msg) { events.add("pay " + code + " " + msg); }
    @Override public void onChannelExit() { events.add("exit"); }
    @Override public void onLogout(int code, String msg) { events.add("logout " + code + " " + msg); }
    @Override public void onSwitchUser(DJ_User u, int code) { events.add("switch " + u.getUserId() + " " + code); }

    /**
     * Idles the main looper every 10 ms for up to 10 s until n events are there, then requires
     * exactly n. A missing callback and an extra one both fail, with the event list as the
     * message.
     */
    void awaitEvents(int n) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; events.size() < n && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(events.toString(), n, events.size());
    }

    void login() throws InterruptedException {
        manager.doLogin(activity, this);
        awaitEvents(events.size() + 1);
    }

    DJ_PayParams pay(int amount) throws InterruptedException {
        DJ_PayParams params = new DJ_PayParams();
        params.setAmount(amount);
        manager.doStartPay(activity, params, this);
        awaitEvents(events.size() + 1);
        return params;
    }

    static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    /**
     * Returns the system's asset manager instead of the app's, so the app's dj_config.properties
     * cannot be opened.
     */
    public static class NoConfigActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void initReadsConfigAndSucceeds() {
        manager.appInit(activity, true, this);
        assertEquals(List.of("init Success"), events);
        // The appId from the test assets must appear in the log, in the key=value form of
        // DJ_DataFromAssets.toString.
        assertTrue(logged("appId=2882303761500000000"));
        assertTrue(mi.userAgreed);
    }

    @Test
    public void initWithoutConfigLogsAndStillSucceeds() {
        manager.appInit(Robolectric.setupActivity(NoConfigActivity.class), false, this);
        assertEquals(List.of("init Success"), events);
        assertTrue(logged("初始化参数不能为空"));
    }

    @Test
    public void loginTradesXiaomiSessionForDjAccount() throws Exception {
        login();
        assertEquals("u42", user.getChannelUserId());
        assertEquals("Nick", user.getChannelUserName());
        assertEquals("s42", user.getChannelToken());
        // The channel fields carry ScriptedMi's uid, nickname and session, and the DJ userId and
        // token issued by the server must not be empty.
        assertFalse(user.getUserId().isEmpty() || user.getToken().isEmpty());
        manager.onGotAuthorizationCode(user);
        assertEquals("login " + user.getUserId(), events.get(1));
    }

    @Test
    public void loginNameFallsBackToUid() throws Exception {
        // An empty nickname, the text "null" and null all make the channel user name fall back to
        // the uid.
        for (String nickname : Arrays.asList("", "null", null)) {
            mi.account = new MiAccountInfo("u7", nickname, "s7");
            login();
            assertEquals("u7", user.getChannelUserName());
        }
    }

    @Test
    public void loginXiaomiFailureCodes() {
        for (int code : new int[] {-12, -102, 5, -18006}) {
            mi.loginCode = code;
            // There is no waiting here, so only answers given during doLogin itself count. The
            // four codes yield exactly one cancel (2) followed by two failures (1).
            manager.doLogin(activity, this);
        }
        assertEquals(List.of("loginFailed 2 取消登录", "loginFailed 1 登录失败", "loginFailed 1 登录失败"), events);
    }

    @Test
    public void loginRefusedByServerGivesCodeAndMsg() throws Exception {
        mi.account = new MiAccountInfo("u42", "Nick", "");
        login();
        // The server refuses an empty session token. The game gets code 1 and the failure text
        // followed by the server's code, '#' and the server's msg.
        assertEquals("loginFailed 1 登录失败1#channelUserId and channelToken are required", events.get(0));
    }

    @Test
    public void networkFailureFailsPayOrLogin() throws Exception {
        login();
        server.stop();
        try {
            pay(100);
            login();
        } finally {
            // Restarted in finally because the later tests share the static server.
            server = new DJ_Server(NOTICE);
        }
        assertEquals(List.of("pay 1 网络异常，请稍候重试", "loginFailed 1 网络异常，请稍候重试"), events.subList(1, 3));
        assertEquals("网络异常，请稍候重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginNoticeOpensNoticeScreen() throws Exception {
        login();
        // The login answer carried NOTICE, so the manager started DJ_Notice; the notice activity
        // is built here from that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DJ_Notice.class.getName(), intent.getComponent().getClassName());
        DJ_Notice notice = Robolectric.buildActivity(DJ_Notice.class, intent).setup().get();
        WebView page = (WebView) ((android.view.ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(NOTICE, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void switchAccountReachesUserListener() throws Exception {
        login();
        // The same uid u42 logs in again, so the expected userId equals the first one, with switch
        // code 0.
        manager.onGotTokenInfo(activity, 1);
        awaitEvents(2);
        assertEquals("switch " + user.getUserId() + " 0", events.get(1));
    }

    @Test
    public void payCreatesOrderThenXiaomiPay() throws Exception {
        manager.doLogin(activity, this);
        // Cancelling the progress dialog shown during login does not stop the login: one event
        // still arrives, and the pay below uses its account.
        ShadowDialog.getLatestDialog().cancel();
        awaitEvents(1);
        DJ_PayParams params = pay(600);
        assertEquals("pay 0 支付成功", events.get(1));
        MiBuyInfo buy = mi.lastBuyInfo;
        assertTrue(params.getOrderId().startsWith("DJ"));
        // The server's DJ order id becomes the Mi order id, and the DJ userId goes in cpUserInfo.
        assertEquals(params.getOrderId(), buy.getCpOrderId());
        assertEquals(user.getUserId(), buy.getCpUserInfo());
        // An amount of 600 fen reaches MiBuyInfo as 6, one hundredth of the DJ amount.
        assertEquals(6, buy.getAmount());
    }

    @Test
    public void payCodesMapToDjResults() throws Exception {
        login();
        // pay waits for one event per code, so the mapping is one to one: -18003 gives 1
        // (failure), -18004 gives 2 (cancel), -18006 gives 3 (in progress) and the unknown 7 gives
        // 1.
        for (int code : new int[] {-18003, -18004, -18006, 7}) {
            mi.payCode = code;
            pay(100);
        }
        assertEquals(List.of("pay 1 支付失败", "pay 2 支付取消", "pay 3 支付进行中", "pay 1 支付失败"), events.subList(1, 5));
    }

    @Test
    public void payOrderRefusedGivesServerMsg() throws Exception {
        login();
        // Amount 0 gets past the manager but the server refuses it; the game gets code 1 with the
        // server's msg.
        pay(0);
        assertEquals("pay 1 amount must be positive", events.get(1));
    }

    @Test
    public void payWithoutDjAccountOrAfterErrorOnlyToastsUntilLogin() throws Exception {
        // Before any login, a pay only shows a toast and reports nothing to the game.
        manager.doStartPay(activity, new DJ_PayParams(), this);
        assertEquals("dj账号登录失败 ", ShadowToast.getTextOfLatestToast());
        // After onGotError the toast text changes, and events stays empty through both pay calls.
        manager.onGotError(0);
        manager.doStartPay(activity, new DJ_PayParams(), this);
        assertEquals("服务器连接失败", ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());
        login();
        pay(100);
        assertEquals("pay 0 支付成功", events.get(1));
    }

    @Test
    public void logoutReachesListenerAndBlocksPayUntilLogin() throws Exception {
        login();
        manager.doLogout(activity, null);
        assertEquals("logout 0 注销成功", events.get(1));
        // After logout the pay reports nothing, even once the looper has been idled.
        manager.doStartPay(activity, new DJ_PayParams(), this);
        ShadowLooper.idleMainLooper();
        assertEquals(2, events.size());
        login();
        pay(100);
        assertEquals("pay 0 支付成功", events.get(3));
    }

    @Test
    public void exitOnlyOnConfirmation() {
        mi.exitCode = 5;
        // Exit code 5 reports nothing; only 10001 reaches onChannelExit.
        manager.doExitQuit(activity, this);
        assertTrue(events.isEmpty());
        mi.exitCode = 10001;
        manager.doExitQuit(activity, this);
        assertEquals(List.of("exit"), events);
    }

    @Test
    public void roleDataAndLifecycleAreLogged() {
        DJ_GameRoleInfo role = new DJ_GameRoleInfo();
        role.setRoleName("Hero");
        role.setRoleLevel("30");
        manager.setRoleData(activity, role);
        manager.onResume(activity);
        assertTrue(logged("ChannelManager-->setExtData:DJ_GameRoleInfo{serverId=null, roleId=null, roleName=Hero, roleLevel=30}"));
        assertTrue(logged("ChannelManager-->onResume"));
    }
}
