package com.dj.tools.utils;

/** One server answer. code 0 is a success; otherwise msg tells why. */
public class DJ_ResponseResultVO {
    public String transType;
    public String notice;
    public int code;
    public String msg;
    public String userId;
    public String token;
    public String orderId;
}
