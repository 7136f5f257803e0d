package com.zenratix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stockserver.StockServer;

/** One stock server stand-in for the whole run, on a data file in a temporary folder; the app's server setting points at it. */
public final class TestServer {
    public static final File DATA;
    public static final StockServer SERVER;

    static {
        try {
            DATA = new File(Files.createTempDirectory("stock").toFile(), "stock.json");
            write("{\"stores\":[]}");
            SERVER = new StockServer(DATA);
            System.setProperty("zenratix.server", SERVER.start(0));
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static void write(String json) {
        try {
            File temp = new File(DATA.getParentFile(), "next.json");
            Files.write(temp.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
            temp.renameTo(DATA);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper's tasks one by one until done holds, for 15 s at the most. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /** Makes the device a terminal as the server knows it: its IPv4 address, and its external storage mounted. */
    public static void terminalAt(String ip) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf(wifi).setConnectionInfo(info);
    }
}
