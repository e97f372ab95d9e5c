/*
 * Holds app-wide settings as mutable static fields: the server base URL, app version, list sizes
 * and push topic.
 */
package com.welnetro.kpop.config;

public class Config {

    public static String SERVER_BASE_URL = "http://app-server.example";
    public static String APP_VER = "1.1";

    public static int USER_RECENT_VIEW_LIST_SIZE = 10;
    public static int MAIN_SLIDER_BANNER_SIZE = 3;

    public static String FIREBASE_PUSH_TOPIC ="tennis";
}
