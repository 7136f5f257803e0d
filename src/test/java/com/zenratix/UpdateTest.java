/*
 * Tests the update flow of Main2Activity against the shared TestServer by pushing update messages
 * down store U1's socket once it is open. The first test checks the update dialog, the saved
 * version settings, the installer intent and the downloaded bytes. The second checks that an old
 * version or bad text shows no dialog, and that a failed download shows a toast.
 */
package com.zenratix;

import static com.zenratix.TestServer.SERVER;
import static com.zenratix.TestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.zenratix.activity.Main2Activity;
import com.zenratix.update.YkSettings;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The first test runs first: the app fixes its download folder when the first screen starts. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UpdateTest {
    private Main2Activity activity;

    /**
     * Each test starts the screen itself, so it always begins with a data file where store U1's
     * address matches the terminal's IP.
     */
    private void start() throws Exception {
        TestServer.terminalAt("10.0.2.15");
        // TestServer.write turns the single quotes into double quotes before saving.
        TestServer.write("{'stores':[{'storeId':'U1','storeName':'一库','address':'10.0.2.15','accessNum':1}],'lists':{'U1':[]}}");
        activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // SERVER.send gives false until the app has opened socket ws/msg/U1, so waitFor keeps
        // running looper tasks until the socket is open; "pong" only serves as the probe.
        waitFor(() -> SERVER.send("U1", "pong"));
        shadowOf(activity).getNextStartedActivity(); // the permission request
    }

    /**
     * The apkUrl names a file beside the data file, which the server hands out under its /files/
     * path, or answers with 404 when the file is absent.
     */
    private static String update(int version, String apk) {
        return "{\"version\":" + version + ",\"apkUrl\":\"" + SERVER.fileUrl(apk) + "\",\"remark\":\"修复显示\"}";
    }

    @Test
    public void a_newerVersionDownloadsAndStartsTheInstaller() throws Exception {
        // The nonzero last byte makes a file that is cut short or left zero-filled fail the byte
        // comparison at the end.
        byte[] apk = new byte[5000];
        apk[4999] = 7;
        // Written before start(), so the file already exists when the app asks the server for it.
        Files.write(new File(TestServer.DATA.getParentFile(), "showpush.apk").toPath(), apk);
        start();

        SERVER.send("U1", update(2, "showpush.apk"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有新的版本", shadowOf(dialog).getTitle().toString());
        assertEquals("软件有新的版本,请下载:\n当前版本号:1\n新版本号:2\n修复显示", shadowOf(dialog).getMessage().toString());
        assertEquals(2, YkSettings.getInstance().getNewVersion());
        assertTrue(YkSettings.getInstance().isHasNewVersion());

        // The positive button starts the download, and the installer intent comes only after it
        // completes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.zenratix.fileprovider/download/showpush.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(apk, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                "fangda/showpush/download/showpush.apk").toPath()));
        // After the installer starts, the saved settings are reset; the defaults 0 and true make
        // these checks fail if a key is missing.
        SharedPreferences kept = activity.getSharedPreferences("Sp_Setting", 0);
        assertEquals(-1, kept.getInt("NewVersion", 0));
        assertFalse(kept.getBoolean("HasNewVersion", true));
    }

    @Test
    public void b_oldVersionAndBadTextShowNoDialogAndAFailedDownloadSaysSo() throws Exception {
        start();
        // The bad text goes first, and the test waits until version 1 is recorded, so the bad text
        // must not block handling of later messages.
        SERVER.send("U1", "{not an update");
        SERVER.send("U1", update(1, "showpush.apk"));
        waitFor(() -> YkSettings.getInstance().getNewVersion() == 1);
        // Version 1 equals the current version shown in the first test's dialog, so it counts as
        // not newer.
        assertFalse(YkSettings.getInstance().isHasNewVersion());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // No missing.apk lies beside the data file, so the download fails: a toast appears and no
        // activity is started.
        SERVER.send("U1", update(3, "missing.apk"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "下载失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
