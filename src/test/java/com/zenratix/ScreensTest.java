package com.zenratix;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.zenratix.activity.Main2Activity;
import com.zenratix.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @BeforeClass
    public static void server() {
        assertNotNull(TestServer.SERVER);
    }

    @Test
    public void bothScreensOpenWithTheirViews() {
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
