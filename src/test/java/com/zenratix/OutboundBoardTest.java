/*
 * Drives Main2Activity, the outbound board, against the test server with a store set up for the
 * terminal address 10.0.2.15. Setup shows the store name and loads the report page. It also opens
 * a socket for the store and one for each channel, named storeId-1 up to storeId-accessNum.
 * Picking lists appear as labels in llUser, and the red one has its item cards shown. After 20
 * seconds of main-looper time, the highlight moves to the next list. Socket commands switch,
 * remove or reload lists or show the report, and destroying the activity stops the turns and
 * closes the sockets.
 */
package com.zenratix;

import static com.zenratix.TestServer.SERVER;
import static com.zenratix.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.zenratix.activity.Main2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OutboundBoardTest {
    /**
     * The %s is filled with the store id, so LS1 speaks through socket storeId-1 and LS2 through
     * storeId-2. LS1's workflowId starts with WF and LS2's with LL.
     */
    private static final String LS1 = "{'id':'LS1','tvId':'%s-1','depName':'检修部','operatorName':'张三','workflowId':'WF1'}";
    private static final String LS2 = "{'id':'LS2','tvId':'%s-2','depName':'运行部','operatorName':'李四','workflowId':'LL2'}";
    /**
     * Items are keyed by list id. E100's applyOtherDepName holds two comma-separated entries of
     * four @-separated fields, and its card's table is expected to hold three rows (447). E101 has
     * no numbers, so its card hides the apply count.
     */
    private static final String ITEMS = "'items':{'LS1':[{'equipmentInfoId':'E100','equipmentInfoName':'阀门',"
            + "'equipmentInfoModel':'DN50','equParameter':'PN16','storeName':'设材一库','remainNumber':4.0,'outNum':2.0,"
            + "'applyOtherDepName':'B1@A3@运行部@5,B2@A4@化学部@6'},{'equipmentInfoId':'E101','equipmentInfoName':'螺栓',"
            + "'storeName':'设材一库'}],'LS2':[{'equipmentInfoId':'E200','equipmentInfoName':'电缆','storeName':'综合库'}]}";

    private Main2Activity activity;

    @Before
    public void setUp() throws Exception {
        // Puts the terminal at the address that store() writes, so the board finds that store; 416
        // moves it away.
        TestServer.terminalAt("10.0.2.15");
        // Registers Picasso's provider under the authority the app uses, so the photo on card 0
        // can load.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.zenratix.com.squareup.picasso");
    }

    /** A store at the terminal's address, with its channels and lists. */
    private static void store(String storeId, int accessNum, String... lists) {
        // String.format gets storeId twice, so at most two lists can be passed; each list's single
        // %s takes one. For example, store("S5", 2, LS1, LS2) gives channel sockets S5-1 and S5-2.
        // With no lists, the array is empty. The reportUrl is relative, and 402 expects it
        // resolved against the server.
        TestServer.write("{'stores':[{'storeId':'" + storeId + "','storeName':'库" + storeId + "','address':'10.0.2.15',"
                + "'accessNum':" + accessNum + ",'reportUrl':'report.html'}],'lists':{'" + storeId + "':["
                + String.format(String.join(",", lists), storeId, storeId) + "]}," + ITEMS + "}");
    }

    private void start() {
        activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
    }

    private TextView view(int id) {
        return activity.findViewById(id);
    }

    private LinearLayout users() {
        return activity.findViewById(R.id.llUser);
    }

    private String label(int i) {
        // The text gets " red" or " white" added from the label's color, so each assertion checks
        // the highlight along with the text. Any other color adds nothing.
        TextView label = (TextView) users().getChildAt(i);
        return label.getText() + (label.getCurrentTextColor() == Color.RED ? " red" : "")
                + (label.getCurrentTextColor() == Color.WHITE ? " white" : "");
    }

    private RecyclerView cards() {
        return activity.findViewById(R.id.recyleView);
    }

    private String card(int i, int id) {
        return ((TextView) cards().getChildAt(i).findViewById(id)).getText().toString();
    }

    private boolean shows(String... names) {
        // True only when the card count matches and every card's name matches in order. A
        // half-filled list fails, so waitFor keeps polling.
        if (cards().getChildCount() != names.length) {
            return false;
        }
        for (int i = 0; i < names.length; i++) {
            if (!card(i, R.id.tv_eiName).equals(names[i])) {
                return false;
            }
        }
        return true;
    }

    private void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private boolean reportShown() {
        // The report counts as shown only when the web view is visible and the operator area is
        // gone; 443 checks the opposite.
        return activity.findViewById(R.id.webview).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.llOperator).getVisibility() == View.GONE;
    }

    @Test
    public void storeSetUpShowsStoreLoadsReportAndOpensSockets() {
        store("S3", 2, LS1);
        start();
        waitFor(() -> "库S3".equals(view(R.id.tvShowStoreInfo).getText().toString()));
        // All three permissions are requested together at setup, in this order.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        assertEquals(SERVER.fileUrl("report.html"), shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        // "pong" is dropped by the app: it only tells whether each socket is open.
        waitFor(() -> SERVER.send("S3", "pong") && SERVER.send("S3-1", "pong") && SERVER.send("S3-2", "pong"));
        // There is no socket beyond accessNum, so S3-3 cannot be reached.
        assertFalse(SERVER.send("S3-3", "pong"));
        waitFor(() -> users().getChildCount() == 1);
    }

    @Test
    public void storeSetUpRefusals() throws Exception {
        // With accessNum 0, the toast names the store and no label appears, even though LS1
        // exists.
        store("S4", 0, LS1);
        start();
        waitForToast("未设置【库S4】出库通道");
        assertEquals(0, users().getChildCount());

        // An address with no store gives the other toast and leaves the store name empty.
        TestServer.terminalAt("10.0.2.99");
        start();
        waitForToast("当前IP地址未设置仓库");
        assertEquals("", view(R.id.tvShowStoreInfo).getText().toString());
    }

    @Test
    public void clockShowsServerTimeAndTicks() throws Exception {
        // No channels and no lists are needed for the clock. The shown time must lie within a
        // minute of local time.
        store("S8", 0);
        start();
        waitFor(() -> view(R.id.tv_currTime).getText().length() > 0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long shown = format.parse(view(R.id.tv_currTime).getText().toString()).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - shown) < 60000);

        // One second of looper time moves the clock by exactly one second, so it ticks on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(format.format(shown + 1000), view(R.id.tv_currTime).getText().toString());
    }

    @Test
    public void pickingListsShowLabelsCardsAndTakeTurns() {
        store("S5", 2, LS1, LS2);
        start();
        waitFor(() -> users().getChildCount() == 2 && shows("阀门(E100)", "螺栓(E101)"));

        // The first list starts highlighted, and its two items are shown as cards.
        assertEquals("检修部[张三] red", label(0));
        assertEquals("运行部[李四] white", label(1));
        assertFalse(reportShown());
        assertEquals("DN50  PN16", card(0, R.id.tv_description));
        assertEquals("申请：4", card(0, R.id.tv_applyNum));
        assertEquals("出库：2", card(0, R.id.tv_outNum));
        assertEquals(3, ((TableLayout) cards().getChildAt(0).findViewById(R.id.tableLayout)).getChildCount());
        assertEquals(View.GONE, cards().getChildAt(1).findViewById(R.id.tv_applyNum).getVisibility());
        // A card without outNum shows " 0" with a space, unlike the "2" of card 0.
        assertEquals("出库： 0", card(1, R.id.tv_outNum));
        assertEquals(View.VISIBLE, cards().getChildAt(0).findViewById(R.id.llImg).getVisibility());
        ImageView photo = cards().getChildAt(0).findViewById(R.id.iv_equ);
        // Picasso hands its results on in batches, after a short delay.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return photo.getDrawable() != null;
        });

        // Twenty seconds of looper time hand the turn to LS2, whose card E200 has no photo area.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitFor(() -> shows("电缆(E200)"));
        assertEquals("检修部[张三] white", label(0));
        assertEquals("运行部[李四] red", label(1));
        assertEquals(View.GONE, cards().getChildAt(0).findViewById(R.id.llImg).getVisibility());
    }

    @Test
    public void noPickingListShowsTheReport() {
        // One channel and no lists: the board shows the report instead of labels.
        store("S7", 1);
        start();
        waitFor(() -> "库S7".equals(view(R.id.tvShowStoreInfo).getText().toString()));
        waitFor(this::reportShown);
        assertEquals(0, users().getChildCount());
    }

    @Test
    public void socketCommandsSwitchRemoveReloadAndShowReport() {
        store("S6", 2, LS1, LS2);
        start();
        // The test also waits until all three sockets answer, since the commands below are sent
        // through them.
        waitFor(() -> users().getChildCount() == 2 && shows("阀门(E100)", "螺栓(E101)")
                && SERVER.send("S6", "pong") && SERVER.send("S6-1", "pong") && SERVER.send("S6-2", "pong"));

        // "show" on a channel's socket switches the board to that channel's list.
        SERVER.send("S6-2", "show");
        waitFor(() -> shows("电缆(E200)"));
        assertEquals("检修部[张三] white", label(0));
        assertEquals("运行部[李四] red", label(1));

        store("S6", 2, LS2);
        // The old label is kept so 490 can prove the remaining label is a new view from the
        // reload.
        View shownLabel = users().getChildAt(1);
        // The data no longer has LS1, and "outSuccess" on LS1's channel removes it and reloads.
        SERVER.send("S6-1", "outSuccess");
        // LS1's label goes, and the reload labels LS2 anew: the list on screen, chosen again, keeps its highlight.
        waitFor(() -> users().getChildCount() == 1 && users().getChildAt(0) != shownLabel && shows("电缆(E200)"));
        assertEquals("运行部[李四] red", label(0));

        // "reportView" on the store socket shows the report, and "outView" brings the lists back
        // from the data written at 496.
        SERVER.send("S6", "reportView");
        waitFor(this::reportShown);

        store("S6", 2, LS1, LS2);
        SERVER.send("S6", "outView");
        waitFor(() -> users().getChildCount() == 2 && !reportShown());

        // With the server failing, a switched list shows no items, and a reload gives the toast.
        TestServer.write("broken");
        SERVER.send("S6-2", "show");
        // The switch still highlights LS2's label while the server fails.
        waitFor(() -> label(1).endsWith("red"));
        SERVER.send("S6", "outView");
        // The reload fails with the store-not-set toast and clears the cards.
        waitForToast("当前仓库未设置");
        assertEquals(0, cards().getChildCount());
    }

    @Test
    public void closingAfterTheServerFailed() {
        // The server fails from the start. After the toast, destroying the board must not throw.
        TestServer.write("broken");
        ActivityController<Main2Activity> board = Robolectric.buildActivity(Main2Activity.class).setup();
        waitForToast("当前IP地址未设置仓库");
        board.destroy();
    }

    @Test
    public void closingStopsTurnsAndSockets() {
        store("S9", 2, LS1, LS2);
        ActivityController<Main2Activity> board = Robolectric.buildActivity(Main2Activity.class).setup();
        activity = board.get();
        waitFor(() -> users().getChildCount() == 2 && shows("阀门(E100)", "螺栓(E101)")
                && SERVER.send("S9", "pong") && SERVER.send("S9-1", "pong") && SERVER.send("S9-2", "pong"));
        board.destroy();
        // After destroy, twenty seconds of looper time no longer move the highlight. The sends
        // must then fail once the sockets close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("检修部[张三] red", label(0));
        waitFor(() -> !SERVER.send("S9", "pong") && !SERVER.send("S9-1", "pong") && !SERVER.send("S9-2", "pong"));
    }
}
