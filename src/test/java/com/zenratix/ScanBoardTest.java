/*
 * Drives MainActivity, the scan board, with scan data written to the test server; each scan pairs
 * a table number with a sample id. The rows split over two lists, the first taking half rounded
 * down, as 5 gives 2 and 3. A new version replaces the rows whose id changed, makes them blink red
 * and starts media playback. A changed row count refills both lists. Destroying the activity ends
 * its background polling threads.
 */
package com.zenratix;

import static com.zenratix.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenratix.activity.MainActivity;
import com.zenratix.domain.SingleMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ScanBoardTest {
    /**
     * Collects every data source handed to MediaPlayer. The provider answers each with a 100 ms
     * duration and no preparation delay, so playback can go ahead under Robolectric.
     */
    private final List<DataSource> played = new ArrayList<>();
    private ListView lv;
    private ListView lv1;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    private static String scans(long version, String... ids) {
        // Table numbers run from 1 in argument order, and a null id becomes a JSON null. For
        // example, scans(1, "A1", null) gives sms [{tableNo:1, sampleMakeId:'A1'}, {tableNo:2,
        // sampleMakeId:null}] with an empty stores list.
        StringBuilder sms = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            sms.append(i == 0 ? "" : ",").append("{'tableNo':").append(i + 1).append(",'sampleMakeId':")
                    .append(ids[i] == null ? "null" : "'" + ids[i] + "'").append('}');
        }
        return "{'stores':[],'scans':{'version':" + version + ",'sms':[" + sms + "]}}";
    }

    private void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        lv = activity.findViewById(R.id.lv);
        lv1 = activity.findViewById(R.id.lv1);
    }

    private static TextView cell(ListView list, int row, int id) {
        return list.getChildAt(row).findViewById(id);
    }

    private static String text(ListView list, int row) {
        return cell(list, row, R.id.tv_num).getText() + " " + cell(list, row, R.id.tv_content).getText();
    }

    private static int color(ListView list, int row) {
        return cell(list, row, R.id.tv_content).getCurrentTextColor();
    }

    @Test
    public void currentScansFillBothHalves() {
        TestServer.write(scans(1, "A1", null, "A3", "A4", "A5"));
        start();
        waitFor(() -> lv.getChildCount() == 2 && lv1.getChildCount() == 3);

        assertEquals("1 A1", text(lv, 0));
        // The null id shows as empty text after its number.
        assertEquals("2 ", text(lv, 1));
        assertEquals("3 A3", text(lv1, 0));
        assertEquals("5 A5", text(lv1, 2));
        int lightblue = RuntimeEnvironment.getApplication().getColor(R.color.lightblue);
        // The second row of each list is lightblue and the third is not, so the striping starts
        // over in each list.
        assertEquals(lightblue, ((ColorDrawable) lv.getChildAt(1).getBackground()).getColor());
        assertEquals(lightblue, ((ColorDrawable) lv1.getChildAt(1).getBackground()).getColor());
        assertTrue(((ColorDrawable) lv1.getChildAt(2).getBackground()).getColor() != lightblue);
    }

    @Test
    public void newScansReplaceChangedRowsBlinkAndPlay() {
        TestServer.write(scans(5, "B1", "B2", "B3", "B4"));
        start();
        waitFor(() -> lv.getChildCount() == 2 && "1 B1".equals(text(lv, 0)));

        // Version 6 changes only B2 and B4, one row in each list.
        TestServer.write(scans(6, "B1", "C2", "B3", "C4"));
        // The changed rows show their new ids and blink red once the board has been refreshed.
        waitFor(() -> "2 C2".equals(text(lv, 1)) && color(lv, 1) == Color.RED
                && "4 C4".equals(text(lv1, 1)) && color(lv1, 1) == Color.RED);

        assertEquals("1 B1", text(lv, 0));
        assertEquals("3 B3", text(lv1, 0));
        // Unchanged rows carry no animation, while the changed row does, and some media source has
        // been played.
        assertNull(cell(lv, 0, R.id.tv_content).getAnimation());
        assertNull(cell(lv1, 0, R.id.tv_content).getAnimation());
        assertNotNull(cell(lv, 1, R.id.tv_content).getAnimation());
        assertFalse(played.isEmpty());

        // Another number of rows fills both lists anew.
        TestServer.write(scans(7, "E1", "E2", "E3", "E4", "E5", "E6"));
        // Six scans split into three and three.
        waitFor(() -> lv.getChildCount() == 3 && lv1.getChildCount() == 3 && "6 E6".equals(text(lv1, 2)));
    }

    @Test
    public void equalScansShareAHash() {
        SingleMessage scan = new SingleMessage();
        scan.setTableNo(1);
        scan.setSampleMakeId("G1");
        SingleMessage again = new SingleMessage();
        again.setTableNo(1);
        again.setSampleMakeId("G1");
        again.setScanNo(2);
        // The HashSet keeps one element, so equals and hashCode must treat these two as equal even
        // though scanNo differs.
        assertEquals(1, new HashSet<>(Arrays.asList(scan, again)).size());
    }

    private static Set<Thread> pollingThreads() {
        Set<Thread> threads = new HashSet<>();
        // A thread counts when any frame on its stack is the run method of a class nested in
        // MainActivity.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(MainActivity.class.getName() + "$") && frame.getMethodName().equals("run")) {
                    threads.add(thread.getKey());
                }
            }
        }
        return threads;
    }

    @Test
    public void closingTheBoardEndsItsPolling() {
        TestServer.write(scans(10, "F1", "F2"));
        // Polling threads left from earlier boards are noted first, so only this board's thread is
        // awaited.
        Set<Thread> others = pollingThreads();
        ActivityController<MainActivity> board = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> pollingThreads().size() > others.size());
        board.destroy();
        // New data after destroy must not keep a thread alive; the wait ends only when just the
        // earlier threads remain.
        TestServer.write(scans(11, "F1", "F3"));
        waitFor(() -> pollingThreads().equals(others));
    }
}
