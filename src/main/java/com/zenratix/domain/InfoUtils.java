package com.zenratix.domain;

import android.content.Context;
import android.net.wifi.WifiManager;

public class InfoUtils {

    /**
     * The device's own IPv4 address on its network, as the server knows the terminal by it.
     */
    public static String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
    }
}
