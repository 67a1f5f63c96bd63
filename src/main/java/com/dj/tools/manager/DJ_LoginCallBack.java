package com.dj.tools.manager;

/** Login result for the game: code 1 is a failure, 2 a cancel. */
public interface DJ_LoginCallBack {
    void onLoginSuccess(DJ_User user);

    void onLoginFailed(int code, String msg);
}
