package com.dj.tools.manager;

/** Receives a logged-in user, or the error that ended the server exchange. */
public interface DJ_UserVoListener {
    void onGotAuthorizationCode(DJ_User user);

    void onGotError(int code);
}
