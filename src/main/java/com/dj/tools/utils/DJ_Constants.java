package com.dj.tools.utils;

/** Server addresses. The system property dj.server points them at the DJ server. */
public class DJ_Constants {
    public static final String SERVER = System.getProperty("dj.server", "http://localhost:18080");
    public static final String URL_LOGIN = SERVER + "/login";
    public static final String URL_PAY = SERVER + "/pay";
}
