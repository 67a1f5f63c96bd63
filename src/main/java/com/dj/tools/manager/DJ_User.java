/*
 * Holds a player's DJ account and channel account as five final strings. The constructor fixes
 * them and getters read them. toString prints all five, tokens included.
 */
package com.dj.tools.manager;

/** A logged-in player: the DJ account (userId, token) and the channel account behind it. */
public class DJ_User {
    private final String userId;
    private final String token;
    private final String channelUserId;
    private final String channelUserName;
    private final String channelToken;

    /**
     * All five parameters are Strings, so the compiler cannot catch a swapped order: DJ userId and
     * token come first, then the channel id, name and token.
     */
    public DJ_User(String userId, String token, String channelUserId, String channelUserName, String channelToken) {
        this.userId = userId;
        this.token = token;
        this.channelUserId = channelUserId;
        this.channelUserName = channelUserName;
        this.channelToken = channelToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public String getChannelUserName() {
        return channelUserName;
    }

    public String getChannelToken() {
        return channelToken;
    }

    @Override
    public String toString() {
        return "DJ_User{userId=" + userId + ", token=" + token + ", channelUserId=" + channelUserId
                + ", channelUserName=" + channelUserName + ", channelToken=" + channelToken + "}";
    }
}
