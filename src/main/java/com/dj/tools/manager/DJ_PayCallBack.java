package com.dj.tools.manager;

/** Pay result for the game: 0 success, 1 failure, 2 cancel, 3 in progress. */
public interface DJ_PayCallBack {
    void onPayCallback(int code, String msg);
}
