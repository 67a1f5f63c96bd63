/*
 * Connects a game's generic channel-manager calls to the Xiaomi game-center SDK (MiCommplatform)
 * and to the DJ backend. Login has two stages. miLogin yields a Xiaomi uid and session, which are
 * stored in mChannelUserInfo. onGotTokenInfo then has the inner DJ_HttpInfoTask post them to the
 * login URL, and the response adds the DJ userId and token before reaching the game through
 * onGotUserInfo and updateUserInfoUi. Payment posts an order request through the same task, then
 * startPayAfter hands the returned order id to miUniPay. The activity, stored user info, pay
 * params and callbacks are shared fields of one lazily created instance, so an order is only
 * requested after a login has stored a DJ userId.
 */
package com.dj.game.handle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.dj.tools.manager.DJ_ExitCallback;
import com.dj.tools.manager.DJ_GameRoleInfo;
import com.dj.tools.manager.DJ_InitCallback;
import com.dj.tools.manager.DJ_LoginCallBack;
import com.dj.tools.manager.DJ_Notice;
import com.dj.tools.manager.DJ_PayCallBack;
import com.dj.tools.manager.DJ_PayParams;
import com.dj.tools.manager.DJ_User;
import com.dj.tools.manager.DJ_UserInfoListener;
import com.dj.tools.manager.DJ_UserManagerBase;
import com.dj.tools.manager.DJ_UserVoListener;
import com.dj.tools.utils.DJ_CallBackResult;
import com.dj.tools.utils.DJ_Constants;
import com.dj.tools.utils.DJ_DataFromAssets;
import com.dj.tools.utils.DJ_HttpUtils;
import com.dj.tools.utils.DJ_Log;
import com.dj.tools.utils.DJ_ResponseResultVO;
import com.dj.tools.utils.DJ_TransType;
import com.dj.tools.utils.DJ_UserInfoParser;
import com.dj.tools.utils.DJ_UserInfoVo;
import com.dj.tools.utils.UrlRequestCallBack;
import com.dj.tools.utils.message.DJ_ProgressUtil;
import com.dj.tools.utils.message.DJ_ToastUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Map;
import java.util.Objects;

/**
 * The class is both the manager the game calls and the DJ_UserInfoListener that its HTTP task
 * reports to, because startWork is always passed this.
 */
public class XiaoMi_ChannelManager extends DJ_UserManagerBase implements DJ_UserVoListener, DJ_UserInfoListener {
    /**
     * Created by the first getInstance call and never cleared here, so all callers share the same
     * login and pay state.
     */
    private static XiaoMi_ChannelManager instance;
    private DJ_User localXMUser;
    private ProgressDialog mProgress;
    /**
     * Starts as an empty object. onGotError sets it to null and onGotUserInfo replaces it with
     * whatever it receives, so readers here check for null first.
     */
    private DJ_UserInfoVo mChannelUserInfo = new DJ_UserInfoVo();
    protected static boolean isAccessTokenValid = true;
    protected boolean mIsLandscape;
    private DJ_GameRoleInfo gameRoleInfo;
    private DJ_ExitCallback mExitCallback;
    /**
     * Static so the inner task can start the notice activity through the class name. Each public
     * entry point overwrites it with the activity it is given, so SDK calls use the most recent
     * one.
     */
    public static Activity mActivity;
    private DJ_PayParams mPayParams;
    private DJ_InitCallback dj_InitCallback;
    private DJ_DataFromAssets dataFromAssets;
    private DJ_LoginCallBack mLoginCallBack;
    private DJ_PayCallBack mPayCallBack;
    private DJ_HttpInfoTask mUserInfoTask;
    /**
     * Set by doLogout and cleared by a successful Xiaomi login or a successful server login
     * response. While it is set, doStartPay returns before any request is sent.
     */
    private boolean isLogout = false;

    /**
     * Creates the instance only when none exists yet and returns the same object on later calls.
     */
    public static XiaoMi_ChannelManager getInstance() {
        if (instance == null) {
            instance = new XiaoMi_ChannelManager();
        }
        return instance;
    }

    @Override
    public void appInit(Activity activity, boolean landscape, DJ_InitCallback init_callback) {
        this.dj_InitCallback = init_callback;
        this.mIsLandscape = landscape;
        // Must be set before initChannelData, because onUserAgreed receives this activity.
        mActivity = activity;
        DJ_Log.d("XiaoMi_ChannelManager-->appInit");
        // The assets data is built here but is only logged in this class.
        dataFromAssets = new DJ_DataFromAssets(activity);
        // If the assets configuration cannot be printed, the exception is logged and caught, so
        // initialisation still reaches initChannelData.
        try {
            DJ_Log.d("mIsLandscape:" + landscape);
            DJ_Log.d(dataFromAssets.toString());
        } catch (Exception e) {
            DJ_Log.d("初始化参数不能为空");
        }
        initChannelData();
    }

    @Override
    public void doExitQuit(Activity ac, DJ_ExitCallback exitCallback) {
        mActivity = ac;
        mExitCallback = exitCallback;
        DJ_Log.d("已经执行doExitQuit");

        // Only exit code 10001 notifies the game and ends the process. Any other code leaves the
        // app running and the exit callback is never invoked.
        MiCommplatform.getInstance().miAppExit(mActivity, new OnExitListner() {
            @Override
            public void onExit(int code) {

                if (code == 10001) {
                    DJ_Log.d("已经执行小米的退出接口");
                    mExitCallback.onChannelExit();
                    // The process is killed after onChannelExit returns, so the game's exit
                    // handling runs first.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });

    }

    @Override
    public void doLogin(Activity activity, DJ_LoginCallBack loginCB) {
        mActivity = activity;
        mLoginCallBack = loginCB;
        DJ_Log.i("doLogin");
        // The login result arrives asynchronously through the Xiaomi listener, not through this
        // method's return.
        doChannelLogin();
    }

    /**
     * This lifecycle hook and the ones below, down to onStop, only log. No lifecycle event is
     * forwarded to the Xiaomi SDK from this class.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        DJ_Log.d("ChannelManager-->onActivityResult");
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        DJ_Log.d("ChannelManager-->onConfigurationChanged");
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        DJ_Log.d("ChannelManager-->onCreate");
    }

    @Override
    public void onDestroy(Activity paramActivity) {
        DJ_Log.d("ChannelManager-->onDestroy");
    }

    @Override
    public void onNewIntent(Intent paramIntent) {
        DJ_Log.d("ChannelManager-->onNewIntent");
    }

    @Override
    public void onPause(Activity paramActivity) {
        DJ_Log.d("ChannelManager-->onPause");
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] results) {
        DJ_Log.d("ChannelManager-->onRequestPermissionsResult");
    }

    @Override
    public void onRestart(Activity paramActivity) {
        DJ_Log.d("ChannelManager-->onRestart");
    }

    @Override
    public void onRestoreInstanceState(Bundle paramBundle) {
        DJ_Log.d("ChannelManager-->onRestoreInstanceState");
    }

    @Override
    public void onResume(Activity paramActivity) {
        DJ_Log.d("ChannelManager-->onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle paramBundle) {
        DJ_Log.d("ChannelManager-->onSaveInstanceState");
    }

    @Override
    public void onStart(Activity paramActivity) {
        DJ_Log.d("ChannelManager-->onStart");
    }

    @Override
    public void onStop(Activity paramActivity) {
        DJ_Log.d("ChannelManager-->onStop");
    }


    @Override
    public void doStartPay(Activity act, DJ_PayParams payParams, DJ_PayCallBack payCB) {
        mActivity = act;
        mPayParams = payParams;
        mPayCallBack = payCB;
        // Returns without calling mPayCallBack, so after doLogout the game gets no pay result at
        // all until a new login clears the flag.
        if(isLogout) {
            DJ_Log.d("用户已登出");
            return;
        }
        DJ_Log.d("...请求应用服务器，开始pay支付..");
        // A null value here means onGotError cleared the login result.
        if (mChannelUserInfo == null) {
            DJ_Log.d("服务器连接失败");
            DJ_ToastUtils.show(mActivity, "服务器连接失败");
        } else {
            // A DJ userId exists only after the server login succeeded. mUserInfoTask is created
            // during that login, or here when cancelling the login dialog dropped it. Type 2 sends
            // the order request.
            if (!TextUtils.isEmpty(mChannelUserInfo.getUserId())) {
                if (mUserInfoTask == null) {
                    mUserInfoTask = new DJ_HttpInfoTask();
                }
                // The empty token is fine because startWork builds an order request from
                // mPayParams and mChannelUserInfo. If the task is still running a request,
                // startWork only logs and this payment is dropped.
                mUserInfoTask.startWork(act, 2, "", this);
            } else {
                DJ_Log.d("dj账号登录失败 ");
                DJ_ToastUtils.show(mActivity, "dj账号登录失败 ");
            }
        }
    }

    @Override
    public void setRoleData(Activity ac, DJ_GameRoleInfo roleInfo) {
        gameRoleInfo = roleInfo;
        mActivity = ac;
        DJ_Log.d("ChannelManager-->setExtData:"+roleInfo.toString());
    }

    @Override
    public void doLogout(Activity activity, Object obj) {
        // Only sets the flag and tells the user listener, with code 0. The Xiaomi SDK is not
        // called, so its own session is untouched.
        isLogout = true;
        this.getUserListener().onLogout(0, "注销成功");
        DJ_Log.d("执行doLogout");
    }

    private void initChannelData() {
        DJ_Log.d("XiaoMi_ChannelManager--initChannelDate------------");
        // Passes the activity stored by appInit to the SDK before success is reported.
        MiCommplatform.getInstance().onUserAgreed(mActivity);
        if (this.dj_InitCallback != null) {
            DJ_Log.d("XiaoMi_ChannelManager初始化成功------------");
            // Success is reported right after onUserAgreed, with no result awaited from the SDK.
            this.dj_InitCallback.onSuccess("Success");
        }
    }

    private void clearLoginResult() {
        mChannelUserInfo = null;
    }

    private void doChannelLogin() {
        DJ_Log.i("doChannelLogin-->");
        // Codes -102 and any unlisted code report failure 1, and -12 reports failure 2. -18006 is
        // only logged, so the game gets no callback for it.
        MiCommplatform.getInstance().miLogin(mActivity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                DJ_Log.d("XiaoMi_ChannelManager登录回调code------------" + code);

                switch (code) {
                    case -18006:
                        DJ_Log.i("-----正在登录中------");
                        break;
                    case -102:
                        DJ_Log.i("----登录失败-------");
                        mLoginCallBack.onLoginFailed(1, "登录失败");
                        break;
                    case -12:
                        DJ_Log.i("-----取消登录------");
                        mLoginCallBack.onLoginFailed(2, "取消登录");
                        break;
                    case 0:
                        DJ_Log.d("XiaoMi_ChannelManager登录成功------------");
                        DJ_Log.d("XiaoMi_ChannelManager用户ID------------" + accountInfo.getUid());
                        DJ_Log.d("XiaoMi_ChannelManager用户Name------------" + accountInfo.getNikename());
                        isLogout=false;
                        // onGotError may have cleared the stored info.
                        if (mChannelUserInfo == null) {
                            mChannelUserInfo = new DJ_UserInfoVo();
                        }
                        mChannelUserInfo.setChannelUserId(accountInfo.getUid());
                        mChannelUserInfo.setChannelToken(accountInfo.getSessionId());
                        // A nickname that is null, empty or the literal text "null" falls back to
                        // the uid. For example, a uid of 123 with nickname "null" gives the user
                        // name "123".
                        if (accountInfo.getNikename() != null && !Objects.equals(accountInfo.getNikename(), "")&& !Objects.equals(accountInfo.getNikename(), "null")) {
                            mChannelUserInfo.setChannelUserName(accountInfo.getNikename());
                        } else {
                            mChannelUserInfo.setChannelUserName(accountInfo.getUid());
                        }
                        DJ_Log.d("XiaoMi_ChannelManager用户Name------------" + mChannelUserInfo.getChannelUserName());
                        // Type 0 makes the server response go to onGotUserInfo with isLogin true,
                        // which ends in onLoginSuccess.
                        onGotTokenInfo(mActivity, 0);
                        break;
                    default:
                        DJ_Log.i("----登录失败-------");
                        mLoginCallBack.onLoginFailed(1, "登录失败");
                        break;
                }
            }


        });
    }

    private void startPayAfter(Activity context) {
        DJ_Log.d("XiaoMi_ChannelManager调用支付，已获取到参数------------");
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        // The order id here is the one the CREATE_ORDER response wrote into mPayParams.
        miBuyInfo.setCpOrderId(this.mPayParams.getOrderId());
        // The DJ userId from the server login is sent to Xiaomi as the CP user info.
        miBuyInfo.setCpUserInfo(this.mChannelUserInfo.getUserId());
        // The amount from the pay params is divided by 100 before it reaches Xiaomi. For example,
        // 600 becomes 6.
        miBuyInfo.setAmount(mPayParams.getAmount() / 100);
        MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                DJ_Log.d("XiaoMi_ChannelManager支付回调code------------" + code);

                // 0 reports success (0), -18004 cancel (2), and -18006 in progress (3). -18003 and
                // every other code report failure (1).
                switch (code) {
                    case -18006:
                        DJ_Log.d("XiaoMi_ChannelManager操作正在进行中------------");
                        mPayCallBack.onPayCallback(3, "支付进行中");
                        break;
                    case -18004:
                        DJ_Log.d("XiaoMi_ChannelManager支付取消------------");
                        mPayCallBack.onPayCallback(2, "支付取消");
                        break;
                    case -18003:
                        DJ_Log.d("XiaoMi_ChannelManager支付失败------------");
                        mPayCallBack.onPayCallback(1, "支付失败");
                        break;
                    case 0:
                        DJ_Log.d("XiaoMi_ChannelManager支付成功------------");
                        mPayCallBack.onPayCallback(0, "支付成功");
                        break;
                    default:
                        DJ_Log.d("XiaoMi_ChannelManager支付失败------------");
                        mPayCallBack.onPayCallback(1, "支付失败");
                        break;
                }
            }

        });
    }

    /**
     * Builds the DJ_User from the server and channel fields of the stored info.
     */
    private void updateUserInfoUi(boolean isLogin) {
        DJ_Log.d("XiaoMi_ChannelManager---updateUserInfoUi.....");
        if ((this.mChannelUserInfo != null)&&(this.mChannelUserInfo.isValid())) {
            this.localXMUser = new DJ_User(
                    this.mChannelUserInfo.getUserId(),this.mChannelUserInfo.getToken(),
                    this.mChannelUserInfo.getChannelUserId(),
                    this.mChannelUserInfo.getChannelUserName(),
                    this.mChannelUserInfo.getChannelToken()
            );
        }else {
            // With null or invalid info the method returns without any callback, so the game
            // receives neither success nor failure from this path.
            return;
        }

        // isLogin comes from the task's state: type 0 gives a login success, and any other type is
        // reported to the user listener as a user switch with code 0.
        if (isLogin) {
            mLoginCallBack.onLoginSuccess(this.localXMUser);
        } else {
            this.getUserListener().onSwitchUser(this.localXMUser, 0);
        }
    }

    /**
     * Called by DJ_HttpInfoTask after a successful CREATE_USER response, with the same object the
     * task just updated.
     */
    @Override
    public void onGotUserInfo(DJ_UserInfoVo info, boolean isLogin) {
        DJ_ProgressUtil.dismiss(mProgress);
        // The stored info is replaced even with null. A later doStartPay then reports a server
        // connection failure until the next Xiaomi login.
        this.mChannelUserInfo = info;
        if (this.mChannelUserInfo == null) {
            DJ_Log.d("未获取渠道UserInfo");
        } else if (!this.mChannelUserInfo.isValid()) {
            DJ_Log.e("用户信息获取失败");
        }

        updateUserInfoUi(isLogin);
    }

    /**
     * type 0 leads to a login success callback. Other login types lead to onSwitchUser, through
     * the state kept in the task.
     */
    public void onGotTokenInfo(final Activity context, int type) {
        mActivity = context;
        // A fresh task is created on every call, so the isRunning flag of an earlier task cannot
        // block this login request.
        mUserInfoTask = new DJ_HttpInfoTask();

            // Cancelling the dialog only drops the field. doStartPay then builds a new task when
            // it finds the field null.
            mProgress = DJ_ProgressUtil.showByString(mActivity, "正在请求服务器，请稍候...", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mUserInfoTask != null) {
                        mUserInfoTask = null;
                    }
                }
            });
        if (mUserInfoTask != null) {
            DJ_Log.d(".....请求应用服务器，用token换取userinfo");
            // The request result returns through urlRequestEnd or urlRequestException on the task.
            mUserInfoTask.startWork(context, type, mChannelUserInfo.getToken(), this);
        }
    }

    @Override
    public void onGotError(int code) {
        DJ_Log.d("onGotError,..... ");
        // Afterwards doStartPay reports a server connection failure until the next Xiaomi login.
        clearLoginResult();
    }

    @Override
    public void onGotAuthorizationCode(DJ_User user) {
        // A null user is only logged, and the login callback is not invoked.
        if (user == null) {
            DJ_Log.i("localXMUser:null");
        } else {
            DJ_Log.i("localXMUser=" + user);
            this.mLoginCallBack.onLoginSuccess(user);
        }
    }

    /**
     * A non-static inner class, so it reads and writes the outer manager's user info, pay params,
     * progress dialog and callbacks directly.
     */
    class DJ_HttpInfoTask implements UrlRequestCallBack {
        /**
         * true from urlRequestStart until urlRequestEnd or urlRequestException. startWork refuses
         * new work while it is true.
         */
        public boolean isRunning = false;
        /**
         * The request type from the last startWork. It chooses the callback for the result: 0 is
         * login success, 1 is switch user, and others are payment.
         */
        private int state;
        private Activity mContext;
        private DJ_HttpUtils mHttpUtils = new DJ_HttpUtils();
        private DJ_UserInfoListener userInfoListener;

        DJ_HttpInfoTask() {
        }

        @Override
        public void urlRequestStart(DJ_CallBackResult result) {
            isRunning = true;
        }

        @Override
        public void urlRequestEnd(DJ_CallBackResult result) {
            isRunning = false;
            // The dialog is dismissed before the result is parsed, so it closes on both success
            // and failure responses.
            if (mProgress != null) {
                DJ_ProgressUtil.dismiss(mProgress);
                mProgress = null;
            }


            if (result == null || result.obj == null) {
                DJ_Log.e("result or result.obj is null.");
            } else {
                DJ_ResponseResultVO codeResultVO = (DJ_ResponseResultVO) result.obj;
                // The response is routed by its transType string. Only CREATE_USER and
                // CREATE_ORDER lead to game callbacks.
                if (codeResultVO.transType.equals(DJ_TransType.CREATE_USER.toString())) {
                    // The notice page opens whenever the response carries a notice URL, before the
                    // code is checked, so it also appears when login fails.
                    if (!TextUtils.isEmpty(codeResultVO.notice)) {
                        Intent intent = new Intent();
                        intent.putExtra("url", codeResultVO.notice);
                        intent.setClass(XiaoMi_ChannelManager.mActivity, DJ_Notice.class);
                        XiaoMi_ChannelManager.mActivity.startActivity(intent);
                    }
                    if (codeResultVO.code == 0) {
                        isLogout=false;
                        DJ_Log.d("登录接口返回success:" + codeResultVO.msg);
                        // The DJ userId and token are written into the shared info object. That
                        // object also holds the Xiaomi fields set during miLogin.
                        mChannelUserInfo.setUserId(codeResultVO.userId);
                        mChannelUserInfo.setToken(codeResultVO.token);

                        if (state == 0) {
                            userInfoListener.onGotUserInfo(mChannelUserInfo, true);
                        } else {
                            userInfoListener.onGotUserInfo(mChannelUserInfo, false);
                        }
                    } else {
                        DJ_Log.d("登录接口返回fail:" + codeResultVO.msg);
                        if (mProgress != null) {
                            DJ_ProgressUtil.dismiss(mProgress);
                            mProgress = null;
                        }
                        // The failure text adds the server code and message. For example, code 5
                        // with msg "x" gives "登录失败5#x".
                        mLoginCallBack.onLoginFailed(1, "登录失败" + codeResultVO.code + "#" + codeResultVO.msg);
                    }
                } else if (codeResultVO.transType.equals(DJ_TransType.CREATE_ORDER.toString())) {
                    if (codeResultVO.code == 0) {
                        DJ_Log.d("接口返回success:" + codeResultVO.msg);
                        DJ_Log.d("订单号->" + codeResultVO.orderId);
                        mPayParams.setOrderId(codeResultVO.orderId);
                        // The order id is stored in mPayParams first because startPayAfter reads
                        // it from there.
                        startPayAfter(mContext);
                    } else {
                        DJ_Log.d("支付接口返回fail:" + codeResultVO.msg);
                        if (mProgress != null) {
                            DJ_ProgressUtil.dismiss(mProgress);
                            mProgress = null;
                        }
                        // The server's own message is passed to the game as the failure text.
                        mPayCallBack.onPayCallback(1, codeResultVO.msg);
                    }
                } else {
                    // Other transaction types are only logged, so neither callback fires.
                    DJ_Log.d("接口传输错误，非登录也非支付" + codeResultVO.msg);
                }
            }
        }

        @Override
        public void urlRequestException(DJ_CallBackResult result) {
            isRunning = false;
            DJ_Log.e("urlRequestException" + result.url + "," + result.param + "," + result.backString);
            DJ_ToastUtils.show(mActivity, "网络异常，请稍候重试");
            // Network errors go to the callback of the request type: 0 and 1 login, others payment.
            if (state == 0 || state == 1) {
                mLoginCallBack.onLoginFailed(1, "网络异常，请稍候重试");
            } else {
                mPayCallBack.onPayCallback(1, "网络异常，请稍候重试");
            }
            if (mProgress != null) {
                DJ_ProgressUtil.dismiss(mProgress);
                mProgress = null;
            }
        }

        public void startWork(Activity context, int type, String token, DJ_UserInfoListener listener) {
            // A call made while a request is in flight is logged and ignored. Its listener and
            // type are not stored, so the caller gets no result.
            if (!isRunning) {
                mContext = context;
                state = type;
                userInfoListener = listener;
                // Login and order requests use the same parser, and both produce the
                // DJ_ResponseResultVO read in urlRequestEnd.
                DJ_UserInfoParser parser = new DJ_UserInfoParser();
                Map<String, String> params;
                // types 0 and 1 are login requests, anything else creates an order
                if (type == 0 || type == 1) {
                    // The login body is built from the stored user info, which holds the Xiaomi
                    // uid and session at this point.
                    params = DJ_HttpUtils.getLoginInfoRequest(mChannelUserInfo);
                    mHttpUtils.doPost(mContext, DJ_Constants.URL_LOGIN, params, this, parser);
                } else {
                    // The order body combines the pay params with the stored user info, so a prior
                    // server login must have filled it.
                    params = DJ_HttpUtils.getPayInfoRequest(mPayParams, mChannelUserInfo);
                    mHttpUtils.doPost(mContext, DJ_Constants.URL_PAY, params, this, parser);
                }
            } else {
                DJ_Log.e("登录重新获取工作正在进行");
            }
        }
    }

}
