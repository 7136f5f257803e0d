/*
 * Binds DataAdapter, DataAdapter1 and DataAdapter3 to RecyclerViews in a bare activity and reads
 * back each row's cells. It also drives ViewDataSetting, which holds one picking screen: a header
 * text, two head views, two adapters with their lists, and an unscanned area. Rows are parsed from
 * JSON with Gson. A list's workflowId decides whether the apply column shows. Cells are read as
 * text, or "-" when not visible, so hidden columns appear in the expected strings.
 */
package com.zenratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenratix.domain.DataAdapter;
import com.zenratix.domain.DataAdapter1;
import com.zenratix.domain.DataAdapter3;
import com.zenratix.domain.SmStoreAutoLsDO;
import com.zenratix.domain.StoreReservelDto;
import com.zenratix.domain.ViewDataSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RowBindersTest {
    /**
     * E1 has a nonzero outNum and is expected highlighted. E2 has outNum 0.0 and no remainNumber,
     * so its apply cell reads "null" and its out cell is empty (628).
     */
    private static final String ROWS = "[{'equipmentInfoId':'E1','equipmentInfoName':'阀门','batchId':'B1','cargoName':'A3',"
            + "'number':5.0,'remainNumber':2.0,'outNum':1.5},{'equipmentInfoId':'E2','equipmentInfoName':'螺栓','batchId':'B2',"
            + "'cargoName':'A4','number':8.0,'outNum':0.0}]";

    private Activity activity;
    private LinearLayout screen;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(screen);
    }

    private static List<StoreReservelDto> rows(String json) {
        // Single quotes are swapped for double ones before parsing. The TypeToken keeps the
        // element type StoreReservelDto for the list.
        return new Gson().fromJson(json.replace('\'', '"'), new TypeToken<List<StoreReservelDto>>() {}.getType());
    }

    private static SmStoreAutoLsDO list(String workflowId) {
        // workflowId is spliced in raw, so "'WF1'", "null" and "''" give a string, a JSON null and
        // an empty string. Gson's fromJson reads leniently, so the single-quoted values parse.
        return new Gson().fromJson("{\"workflowId\":" + workflowId + ",\"depName\":\"检修部\",\"operatorName\":\"张三\","
                + "\"stratTime\":\"2026-12-18 08:00:00\"}", SmStoreAutoLsDO.class);
    }

    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView view = new RecyclerView(activity);
        view.setLayoutManager(new LinearLayoutManager(activity));
        view.setAdapter(adapter);
        // Height 0 with weight 1 makes the RecyclerViews added to one screen share its height.
        // Idling the main looper lets layout run, so the child rows exist.
        screen.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static TextView cell(RecyclerView view, int row, int id) {
        return view.getChildAt(row).findViewById(id);
    }

    private static String text(RecyclerView view, int row, int... ids) {
        // Each listed cell adds its text or "-" and a '|'. For example, ids {count, apply} with a
        // hidden apply cell give "1|-|".
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            TextView cell = cell(view, row, id);
            shown.append(cell.getVisibility() == View.VISIBLE ? cell.getText() : "-").append('|');
        }
        return shown.toString();
    }

    private static int background(RecyclerView view, int row) {
        // The row's llBackgroud is expected to carry a plain ColorDrawable.
        return ((ColorDrawable) view.getChildAt(row).findViewById(R.id.llBackgroud).getBackground()).getColor();
    }

    private int color(int id) {
        return activity.getColor(id);
    }

    @Test
    public void dataAdapterShowsFullRowsAndHighlightsOutRows() {
        List<StoreReservelDto> data = rows(ROWS);
        RecyclerView view = show(new DataAdapter(R.layout.item_data, data, list("'WF1'")));
        int[] ids = {R.id.tv_count, R.id.tv_eiId, R.id.tv_eiName, R.id.tv_batchId, R.id.tv_cargoName, R.id.tv_storeNum,
                R.id.tv_applyNum, R.id.tv_outNum};

        // The first cell is the 1-based row number, and the numbers print as doubles, e.g. 5.0.
        assertEquals("1|E1|阀门|B1|A3|5.0|2.0|1.5|", text(view, 0, ids));
        assertEquals("2|E2|螺栓|B2|A4|8.0|null||", text(view, 1, ids));
        assertEquals(color(R.color.lightblue), background(view, 0));
        assertEquals(color(R.color.transparent), background(view, 1));

        // A recycled row loses the highlight of the row it showed before.
        View highlighted = view.getChildAt(0);
        // The list is changed in place and the adapter notified, so the same row view is bound
        // again.
        data.clear();
        data.addAll(rows("[{'equipmentInfoId':'E3'}]"));
        view.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(highlighted, view.getChildAt(0));
        // Rebinding to E3, which has no outNum, must clear both the out text and the highlight.
        assertEquals("", cell(view, 0, R.id.tv_outNum).getText().toString());
        assertEquals(color(R.color.transparent), background(view, 0));
    }

    @Test
    public void applyColumnShowsOnlyForWorkflowIdsStartingWithWF() {
        int[] ids = {R.id.tv_count, R.id.tv_applyNum};
        // LL1, a null and an empty workflowId hide the apply column in both adapters. WF9 shows
        // it, so any WF prefix counts.
        assertEquals("1|-|", text(show(new DataAdapter(R.layout.item_data, rows(ROWS), list("'LL1'"))), 0, ids));
        assertEquals("1|-|", text(show(new DataAdapter(R.layout.item_data, rows(ROWS), list("null"))), 0, ids));
        assertEquals("1|-|", text(show(new DataAdapter1(R.layout.item_data, rows(ROWS), list("''"))), 0, ids));
        assertEquals("1|2.0|", text(show(new DataAdapter1(R.layout.item_data, rows(ROWS), list("'WF9'"))), 0, ids));
    }

    @Test
    public void dataAdapter1ShowsShortRows() {
        RecyclerView view = show(new DataAdapter1(R.layout.item_data, rows(ROWS), list("'WF1'")));
        int[] ids = {R.id.tv_count, R.id.tv_eiName, R.id.tv_cargoName, R.id.tv_storeNum, R.id.tv_applyNum};
        assertEquals("1|阀门|A3|5.0|2.0|", text(view, 0, ids));
        assertEquals("2|螺栓|A4|8.0|null|", text(view, 1, ids));
        // DataAdapter1 leaves the equipment-id cell empty.
        assertEquals("", cell(view, 0, R.id.tv_eiId).getText().toString());
    }

    @Test
    public void dataAdapter3AlwaysShowsTheApplyCount() {
        // DataAdapter3 takes no picking list, so nothing can hide its apply column.
        RecyclerView view = show(new DataAdapter3(R.layout.item_data, rows(ROWS)));
        int[] ids = {R.id.tv_count, R.id.tv_eiId, R.id.tv_storeNum, R.id.tv_applyNum, R.id.tv_outNum};
        assertEquals("1|E1|5.0|2.0|1.5|", text(view, 0, ids));
        assertEquals("2|E2|8.0|null||", text(view, 1, ids));
        assertEquals(color(R.color.lightblue), background(view, 0));
        assertEquals(color(R.color.transparent), background(view, 1));
    }

    @Test
    public void viewDataSettingKeepsAPickingScreen() {
        SmStoreAutoLsDO picking = list("'WF1'");
        List<StoreReservelDto> scanned = new ArrayList<>();
        List<StoreReservelDto> unscanned = new ArrayList<>();
        ViewDataSetting setting = new ViewDataSetting();
        setting.setViewDatas(scanned);
        setting.setViewDatas1(unscanned);
        // Each adapter is given the same list that was handed to the setting, so updata and
        // updata1 refill what the views show.
        setting.setAdapter(new DataAdapter(R.layout.item_data, scanned, picking));
        setting.setAdapter1(new DataAdapter1(R.layout.item_data, unscanned, picking));
        TextView content = new TextView(activity);
        TextView head1 = new TextView(activity);
        TextView head2 = new TextView(activity);
        LinearLayout unScan = new LinearLayout(activity);
        setting.setTvContent(content);
        setting.setHeadVs1(head1);
        setting.setHeadVs2(head2);
        setting.setLlUnScan(unScan);
        RecyclerView scannedView = show(setting.getAdapter());
        RecyclerView unscannedView = show(setting.getAdapter1());

        // setData builds the header from workflowId, department, operator and start time, and
        // shows both head views for a WF list.
        setting.setData(picking);
        assertEquals("[WF1]检修部张三领料中,开始时间2026-12-18 08:00:00", content.getText().toString());
        assertEquals(View.VISIBLE, head1.getVisibility());
        assertEquals(View.VISIBLE, head2.getVisibility());

        // After the main looper idles, the scanned view holds both rows and the unscanned view the
        // single cable row.
        setting.updata(rows(ROWS));
        setting.updata1(rows("[{'equipmentInfoName':'电缆'}]"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, scannedView.getChildCount());
        assertEquals("电缆", cell(unscannedView, 0, R.id.tv_eiName).getText().toString());
        assertEquals(View.VISIBLE, unScan.getVisibility());

        // An empty unscanned list hides the unscanned area at once, without idling.
        setting.updata1(new ArrayList<>());
        assertEquals(View.GONE, unScan.getVisibility());

        // An LL workflow hides both head views again.
        setting.setData(list("'LL2'"));
        assertEquals(View.GONE, head1.getVisibility());
        assertEquals(View.GONE, head2.getVisibility());

        // clear empties the header text and both lists, so after layout neither view has rows.
        setting.clear();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", content.getText().toString());
        assertEquals(0, scannedView.getChildCount());
        assertEquals(0, unscannedView.getChildCount());
    }
}
