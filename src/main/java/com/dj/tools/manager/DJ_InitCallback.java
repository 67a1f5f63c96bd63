package com.dj.tools.manager;

/** Told when the channel finished its init. */
public interface DJ_InitCallback {
    void onSuccess(String msg);
}
