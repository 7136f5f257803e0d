/*
 * Singleton wrapper over a private SharedPreferences file that caches the latest known server
 * version and a has-update flag in memory. init must run before getInstance, or getInstance
 * returns null. The setters update the cache and stage the value in one shared editor, and nothing
 * reaches storage until commit.
 */
package com.zenratix.update;

import android.content.Context;
import android.content.SharedPreferences;

public class YkSettings {
    private static YkSettings instance;
    public static YkSettings getInstance() { return instance; }
    public static void init(Context context) { instance = new YkSettings(context); }

    private static final String Sp_Setting      = "Sp_Setting";

    //----------------------------------------
    // key defines
    private static final String packHasNewVersion = "HasNewVersion";

    private static final String newVersion = "NewVersion";
    //----------------------------------------

    private SharedPreferences _SharedPreferences;
    /**
     * One editor is kept for the instance's whole life, so puts staged by different setters add up
     * until a single commit writes them together.
     */
    private SharedPreferences.Editor _Editor;

    private int _NewVersion;
    private boolean _HasNewVersion;

    private YkSettings(Context context) {
        _SharedPreferences = context.getSharedPreferences(Sp_Setting, Context.MODE_PRIVATE);
        _Editor = _SharedPreferences.edit();
        initSettings();
    }

    private void initSettings() {
       // Defaults of -1 and false mean no version has been recorded yet.
       _NewVersion = _SharedPreferences.getInt(newVersion, -1);
       _HasNewVersion = _SharedPreferences.getBoolean(packHasNewVersion, false);
    }

    public void setNewVersion(int newVer) {
        _NewVersion = newVer;
        _Editor.putInt(newVersion, _NewVersion);
    }
    public int getNewVersion() {
        return _NewVersion;
    }

    public synchronized void setHasNewVersion(boolean hasNewVersion) {
        _HasNewVersion = hasNewVersion;
        _Editor.putBoolean(packHasNewVersion, _HasNewVersion);
    }
    public boolean isHasNewVersion() {
        return _HasNewVersion;
    }

    public  void commit() {
        _Editor.commit();
    }
}
