/*
 * Starts MainActivity and then Main2Activity under Robolectric and checks that each screen's
 * layout holds every listed view id; before either starts, TestServer gives the device a Wi-Fi
 * IPv4 address and mounted external storage.
 */
package com.zenratix;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.zenratix.activity.Main2Activity;
import com.zenratix.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void bothScreensOpenWithTheirViews() throws Exception {
        // Called first, so the address and the storage state already hold while both screens are
        // set up.
        TestServer.terminalAt("10.0.2.15");
        Activity scan = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[]{R.id.toolbar, R.id.lv, R.id.lv1}) {
            assertNotNull(scan.findViewById(id));
        }
        Activity outbound = Robolectric.buildActivity(Main2Activity.class).setup().get();
        for (int id : new int[]{R.id.webview, R.id.llOperator, R.id.llUser, R.id.tvShowStoreInfo, R.id.tv_currTime,
                R.id.recycleInflated1, R.id.recyleView}) {
            assertNotNull(outbound.findViewById(id));
        }
    }
}
