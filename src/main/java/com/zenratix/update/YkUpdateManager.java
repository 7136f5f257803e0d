/*
 * Parses a JSON update description and compares its version with the installed versionCode; when
 * it is newer, a confirm dialog is shown. Accepting downloads the APK on a background thread under
 * a progress dialog. Then, back on the UI thread through a Handler, the file goes to the system
 * installer and the stored update state is cleared. Version, URL and remark are static, so the
 * last parsed description is shared by all instances, and init must run after YkPackageInfo.init.
 */
package com.zenratix.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class YkUpdateManager {
	/**
	 * Copied once from YkPackageInfo in init; it stays 0 if init is never called.
	 */
	private static int CurrentVersion;
	private static int NewVersion;
	private static String apkUrl = "";
	private static String remark = "";
    private static boolean stu;
	private final static String downloadFilename = "showpush.apk";
	/**
	 * Created when the class is initialized, so the download folder is made on first use of this
	 * class.
	 */
	private final static FileManager fm = new FileManager("download");
	private ProgressDialog _ProgressDialog;
	private Context _Context;
	/**
	 * Set by the cancel button on the UI thread and read by the download thread's loop.
	 */
	private boolean _CancelDownload;

	public static void init(Context context){
		CurrentVersion = YkPackageInfo.CurrentVersion;
	}

	/**
	 * Any parse failure returns before settings change, including null or empty JSON, where Gson
	 * yields null and the getter call throws.
	 */
	public void doCheckUpdate(String jsonData) {
	    boolean hasNewVersion = false;

		DownLoadData downLoadData = null;
		try {
			Gson gson = new Gson();
			downLoadData = gson.fromJson(jsonData, DownLoadData.class);

			NewVersion = downLoadData.getVersion();
			apkUrl = downLoadData.getApkUrl();
			remark = downLoadData.getRemark();
		} catch (Exception e) {
			return;
		}

        // Staged in the editor only; it is not committed here.
        YkSettings.getInstance().setNewVersion(NewVersion);


		// -1 means the installed version could not be read, so no update is offered; e.g. current
		// 5 and new 7 gives true, while new 5 gives false.
		if (CurrentVersion != -1 && CurrentVersion < NewVersion)
		    hasNewVersion = true;

		YkSettings.getInstance().setHasNewVersion(hasNewVersion);

		if (hasNewVersion) {
			processInstallProgress();
		}
	}

    public YkUpdateManager(Context context) {
        _Context = context;
        _CancelDownload = false;
    }

    public void processInstallProgress() {
    	AlertDialog ad = new AlertDialog.Builder(_Context)
                .setTitle("有新的版本")
                .setMessage("软件有新的版本,请下载:\n"+"当前版本号:" + CurrentVersion + "\n" +"新版本号:"+NewVersion + "\n"+ remark)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                        // Reset so that a new download after an earlier cancel is not stopped at
                        // once.
                        _CancelDownload = false;

                        _ProgressDialog = new ProgressDialog(_Context);
                        _ProgressDialog.setTitle("软件更新");
                        _ProgressDialog.setMessage("正在下载..请稍后..");
                        _ProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        _ProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"取消",new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dlg, int which) {
								_CancelDownload = true;
								dlg.dismiss();
							}
						});	
                        _ProgressDialog.show();

                        // Created inside the click callback, so it binds to the UI thread's
                        // Looper, and the result runnable can safely dismiss dialogs and show the
                        // Toast.
                        final Handler h = new Handler();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Blocks on network I/O, which is why it runs on a separate
                                // thread.
                                final boolean ret = downloadPackage();

                                h.post(new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        if (ret)
                                            installPackage();
                                        else
                                            Toast.makeText(_Context, "下载失败！", Toast.LENGTH_SHORT).show();
                                        _ProgressDialog.dismiss();
                                    }
                                });
                            }
                        }).start();
                    }
                })
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .create();
        ad.show();
    }

    /**
     * Streams the response into showpush.apk in the download folder in 1 KB chunks, updating the
     * progress bar after each chunk. Returns true only when the stream ended without a cancel or
     * an exception.
     */
    private boolean downloadPackage() {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(apkUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            is = conn.getInputStream();

            File ApkFile = fm.getFile(downloadFilename);

            fos = new FileOutputStream(ApkFile);

            final int length = conn.getContentLength();
            int count = 0;
            byte buf[] = new byte[1024];

            do {
                int numread = is.read(buf);
                count += numread;
                // read returns -1 at end of stream, which ends the loop.
                if (numread <= 0)
                    break;
                // Percentage of bytes read against Content-Length; e.g. 51,200 of 204,800 bytes
                // gives 25.
                final int progress = (int)(((float)count / length) * 100);
                _ProgressDialog.setProgress(progress);
                fos.write(buf, 0, numread);
            } while (!_CancelDownload);

            // A cancel between chunks leaves the loop with a partial file and reports false.
            return !_CancelDownload;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
                if (is != null) is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void installPackage() {
		File apkfile = fm.getFile(downloadFilename);

        // If the file is absent, nothing is launched and the settings stay as they are.
        if (apkfile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(_Context.getApplicationContext(),"com.zenratix.fileprovider", apkfile);
                } else {
                    uri = Uri.fromFile(apkfile);
                }
            intent.setDataAndType(uri,"application/vnd.android.package-archive");
            // Needed when _Context is not an Activity, since starting an activity from another
            // context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            _Context.startActivity(intent);


            // Cleared and committed right after the installer is launched, before the install has
            // finished or been confirmed.
            YkSettings.getInstance().setNewVersion(-1);
            YkSettings.getInstance().setHasNewVersion(false);
            YkSettings.getInstance().commit();
        }
	}
}
