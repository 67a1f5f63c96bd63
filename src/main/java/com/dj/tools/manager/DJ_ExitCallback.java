package com.dj.tools.manager;

/** Told when the player confirmed leaving the game, just before the process ends. */
public interface DJ_ExitCallback {
    void onChannelExit();
}
