package com.dj.tools.manager;

import com.dj.tools.utils.DJ_UserInfoVo;

/** Receives the user info once the server exchanged the channel session for a DJ account. */
public interface DJ_UserInfoListener {
    void onGotUserInfo(DJ_UserInfoVo info, boolean isLogin);
}
