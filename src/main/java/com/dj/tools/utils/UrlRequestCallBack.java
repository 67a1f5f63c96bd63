package com.dj.tools.utils;

/** Callbacks of DJ_HttpUtils.doPost, all on the UI thread. */
public interface UrlRequestCallBack {
    void urlRequestStart(DJ_CallBackResult result);

    void urlRequestEnd(DJ_CallBackResult result);

    void urlRequestException(DJ_CallBackResult result);
}
