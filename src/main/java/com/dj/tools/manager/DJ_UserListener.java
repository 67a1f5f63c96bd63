package com.dj.tools.manager;

/** The game's listener for account changes that the channel starts: logout and account switch. */
public interface DJ_UserListener {
    void onLogout(int code, String msg);

    void onSwitchUser(DJ_User user, int code);
}
