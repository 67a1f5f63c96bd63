package com.dj.tools.utils;

/** What a request hands to its UrlRequestCallBack: the parsed answer, or what failed. */
public class DJ_CallBackResult {
    public Object obj;
    public String url;
    public String param;
    public String backString;
}
