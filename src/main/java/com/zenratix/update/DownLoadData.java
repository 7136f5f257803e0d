package com.zenratix.update;

/**
 * An update message: the new versionCode, where its apk lies and what changed.
 */
public class DownLoadData {
    private int version;
    private String apkUrl;
    private String remark;

    public int getVersion() {
        return version;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getRemark() {
        return remark;
    }
}
