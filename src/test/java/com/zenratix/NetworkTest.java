package com.zenratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenratix.net.NetWork;
import com.zenratix.net.PushHttpClient;
import com.zenratix.net.PushHttpPostClient;
import com.zenratix.settings.HttpSetting;
import com.zenratix.tr.GetListStoreTransaction;
import com.zenratix.tr.GetLsIdsByStoreIdTransaction;
import com.zenratix.tr.Transaction;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    @BeforeClass
    public static void data() {
        TestServer.write("{'stores':[{'storeId':'S1','storeName':'一库'},{'storeId':'S2','storeName':'二库'}]}");
    }

    @Test
    public void transactionUnwrapsTheStores() {
        Transaction tr = new GetListStoreTransaction();
        tr.execute();
        assertTrue(tr.getSucceed());
        assertEquals("[{\"storeId\":\"S1\",\"storeName\":\"一库\"},{\"storeId\":\"S2\",\"storeName\":\"二库\"}]",
                tr.getResult().toString());
    }

    @Test
    public void failedEnvelopeGivesItsErrMsg() {
        Transaction tr = new GetLsIdsByStoreIdTransaction("S9");
        tr.execute();
        assertFalse(tr.getSucceed());
        assertEquals("仓库不存在: S9", tr.getException());
    }

    @Test
    public void clientErrors() throws Exception {
        NetWork missing = new PushHttpClient(HttpSetting.getUrl("nothing"), null);
        assertFalse(missing.execute());
        assertEquals("错误:404", missing.getException());

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        NetWork unreachable = new PushHttpClient("http://127.0.0.1:" + closedPort + "/ems-stock/ws/conf/list", null);
        assertFalse(unreachable.execute());
        assertEquals("网络错误!", unreachable.getException());

        NetWork noParams = new PushHttpPostClient(HttpSetting.getUrl("list-ls/workflow-dtl"), null);
        assertFalse(noParams.execute());
        assertEquals("未传值的POST方法!", noParams.getException());
    }
}
