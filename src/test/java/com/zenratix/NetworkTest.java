/*
 * Tests the HTTP layer against the test server. A transaction unwraps the stores list from the
 * server's envelope, and a failed envelope passes its message on as the exception text. The GET
 * and POST clients turn a 404, an unreachable port, a missing parameter map, an empty body and a
 * 500 into failure texts. After a server fault, each client's OkHttp pool still holds one idle
 * connection.
 */
package com.zenratix;

import static com.zenratix.TestServer.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenratix.net.NetWork;
import com.zenratix.net.PushHttpClient;
import com.zenratix.net.PushHttpPostClient;
import com.zenratix.settings.HttpSetting;
import com.zenratix.tr.GetListStoreTransaction;
import com.zenratix.tr.BaseHttpTransaction;
import com.zenratix.tr.GetLsIdsByStoreIdTransaction;
import com.zenratix.tr.Transaction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    @Before
    public void data() {
        // Single quotes are used in the written data. The assertion at 229 expects double quotes,
        // so the transaction's result is JSON serialized again, not the written text.
        TestServer.write("{'stores':[{'storeId':'S1','storeName':'一库'},{'storeId':'S2','storeName':'二库'}]}");
    }

    @Test
    public void transactionUnwrapsTheStores() {
        Transaction tr = new GetListStoreTransaction();
        tr.execute();
        assertTrue(tr.getSucceed());
        assertEquals("[{\"storeId\":\"S1\",\"storeName\":\"一库\"},{\"storeId\":\"S2\",\"storeName\":\"二库\"}]",
                tr.getResult().toString());
        // A plain GET on the same endpoint with an empty parameter map succeeds as well.
        assertTrue(new PushHttpClient(HttpSetting.getUrl("list"), new HashMap<>()).execute());
    }

    @Test
    public void failedEnvelopeGivesItsErrMsg() {
        // S9 is not among the stores written in data(), and the expected message names it.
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
        // Port 0 lets the system choose a free port. Closing the socket at the end of the try
        // leaves nothing listening there, so the client gets the network-error text rather than an
        // HTTP code.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        NetWork unreachable = new PushHttpClient("http://127.0.0.1:" + closedPort + "/ems-stock/ws/conf/list", null);
        assertFalse(unreachable.execute());
        assertEquals("网络错误!", unreachable.getException());

        // A null parameter map makes the POST client fail with its own message instead of sending.
        NetWork noParams = new PushHttpPostClient(HttpSetting.getUrl("list-ls/workflow-dtl"), null);
        assertFalse(noParams.execute());
        assertEquals("未传值的POST方法!", noParams.getException());
    }

    @Test
    public void serverFaultsFailAndFreeTheConnection() throws Exception {
        Files.write(new File(TestServer.DATA.getParentFile(), "empty").toPath(), new byte[0]);
        // The anonymous subclass gives a bare transaction on the empty file's URL, and an empty
        // body fails with the empty-data text.
        Transaction empty = new BaseHttpTransaction(SERVER.fileUrl("empty")) {};
        empty.execute();
        assertFalse(empty.getSucceed());
        assertEquals("返回数据为空!", empty.getException());

        TestServer.write("broken");
        // The anonymous subclasses reach the clients' httpClient to count idle pooled connections.
        // A count of one shows that the failed response was closed and its connection returned to
        // the pool.
        var get = new PushHttpClient(HttpSetting.getUrl("list"), null) {
            int idle() {
                return httpClient.connectionPool().idleConnectionCount();
            }
        };
        assertFalse(get.execute());
        assertEquals("错误:500", get.getException());
        assertEquals(1, get.idle());
        var post = new PushHttpPostClient(HttpSetting.getUrl("list-ls/workflow-dtl"), new HashMap<>()) {
            int idle() {
                return httpClient.connectionPool().idleConnectionCount();
            }
        };
        assertFalse(post.execute());
        assertEquals(1, post.idle());
    }
}
