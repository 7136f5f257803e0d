/*
 * Reads this app's versionCode and versionName from the PackageManager into static fields, and
 * must run before readers such as YkUpdateManager.init; if the lookup fails, the fields hold -1
 * and an empty name.
 */
package com.zenratix.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class YkPackageInfo {
    public static int CurrentVersion;
    public static String CurrentVersionName;

    public static void init(Context app) {
        try {
            PackageManager pm = app.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES);
            CurrentVersion = pi.versionCode;
            CurrentVersionName = pi.versionName;
        }
        catch (Exception ex) {
            CurrentVersion = -1;
            CurrentVersionName = "";
        }
    }
}
