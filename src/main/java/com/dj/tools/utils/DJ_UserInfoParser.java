/*
 * Maps one JSON answer onto a new DJ_ResponseResultVO.
 */
package com.dj.tools.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** Turns the server's JSON answer into a DJ_ResponseResultVO. */
public class DJ_UserInfoParser {
    public DJ_ResponseResultVO parse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        DJ_ResponseResultVO vo = new DJ_ResponseResultVO();
        // transType and code are required, since getString and getInt throw JSONException when
        // either is missing. The optString fields become an empty string when absent, not null.
        vo.transType = o.getString("transType");
        vo.code = o.getInt("code");
        vo.msg = o.optString("msg");
        vo.notice = o.optString("notice");
        vo.userId = o.optString("userId");
        vo.token = o.optString("token");
        vo.orderId = o.optString("orderId");
        return vo;
    }
}
