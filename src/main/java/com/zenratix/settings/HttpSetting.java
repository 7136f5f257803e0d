/*
 * Builds request urls by appending an action name to a fixed plain-http base made of IP and
 * "/ws/conf/".
 */
package com.zenratix.settings;

public class HttpSetting {



    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";
    public static final String WS = "ws://";
    public static final String WSS = "wss://";

    // The server's host:port/context, set by the system property zenratix.server.
    public static final String IP = System.getProperty("zenratix.server", "192.168.20.79:33573/ems-stock");

    public static final String SERVER = HttpSetting.HTTP + IP + "/ws/conf/";

    public static String getUrl(String action) {
        return SERVER + action;
    }

}
