/*
 * Drives a store display screen that finds its store from the device's IP address, shows either a
 * web report or a rotating list of operator records, and reacts to pushed WebSocket messages.
 * Startup fetches the store configuration, loads the report URL into the WebView and opens one
 * socket for the store plus one per access channel. Socket messages reload the record owners,
 * switch to the report, start an update check, or highlight one record and load its rows.
 * setViewOrder rebuilds the labels and the shared haslsId and lsTvMap state, and autoChange cycles
 * through them every 20 seconds. onDestroy stops both timers and closes every socket opened.
 */
package com.zenratix.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenratix.R;
import com.zenratix.domain.ConfigDO;
import com.zenratix.domain.DataAdapter2;
import com.zenratix.domain.InfoUtils;
import com.zenratix.domain.OnWebSocketResult;
import com.zenratix.domain.SmStoreAutoLsDO;
import com.zenratix.domain.StoreReservelDto;
import com.zenratix.domain.WebSocketClient;
import com.zenratix.settings.HttpSetting;
import com.zenratix.settings.RecycleViewDivider;
import com.zenratix.tr.GetLsDatasTransaction;
import com.zenratix.tr.GetLsIdsByStoreIdTransaction;
import com.zenratix.tr.GetOneStoreTransaction;
import com.zenratix.tr.GetTimesTask;
import com.zenratix.tr.Transaction;
import com.zenratix.update.YkPackageInfo;
import com.zenratix.update.YkSettings;
import com.zenratix.update.YkUpdateManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Main2Activity extends AppCompatActivity implements OnWebSocketResult {
    private WebView webView;
    private ViewStub viewStub;
    /**
     * Rows shown by the RecyclerView; the adapter holds this same list, so it is cleared and
     * refilled in place and not reassigned after viewSet.
     */
    private List<StoreReservelDto> viewDatas;
    private DataAdapter2 dataAdapter;
    private Context context;
    private LinearLayout llOperator;
    private LinearLayout llUser;
    /**
     * True while the WebView report is showing rather than the operator panel; loadReport and
     * loadOperator only post a view change when this flag actually flips.
     */
    private boolean isLoadReport;
    private TextView tvShowStoreInfo;
    private TextView tvCurrTime;

    private SimpleDateFormat sdf;

    /**
     * handler/runnable drive the one-second clock; handler2/runnable2 drive the 20-second rotation
     * between records and are cleared by removeRunnable.
     */
    private Handler handler;
    private Runnable runnable;
    private Handler handler2;
    private Runnable runnable2;

    /**
     * Server time in milliseconds, advanced locally by 1000 on each clock tick.
     */
    private Long timeStamp;
    /**
     * Maps the id a socket message arrives with to a record id; setViewOrder fills it keyed by
     * each record's getTvId().
     */
    private Map<String, String> lsTvMap;
    /**
     * Record ids in label order; autoChange rotates through these and removeView drops entries.
     */
    private List<String> haslsId;
    private String currStoreId;
    private String currStoreName;
    private Integer currAccessNum;
    /**
     * Record whose rows are on screen; GetLsDataAsync reads it when it runs, and viewSetting uses
     * its previous value to un-highlight the old label.
     */
    private String currLsId;
    private String localIpAddress;
    private WebSocketClient webSocketClient;
    /**
     * Every client opened, kept so onDestroy can close them all; webSocketClient only refers to
     * the last one created.
     */
    private final List<WebSocketClient> webSocketClients = new ArrayList<>();
    private final String wsUrl = HttpSetting.WS + HttpSetting.IP + "/ws/msg/";
    /**
     * 30 seconds in milliseconds, passed to each WebSocketClient.
     */
    private final long heartbeatInterval = 1000*30;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        this.context = this;
        YkPackageInfo.init(this);
        YkSettings.init(this);
        YkUpdateManager.init(this);
        // The permission request returns without waiting for the user's answer, so the IP lookup
        // below runs whatever the user chooses.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        this.localIpAddress = InfoUtils.getIpAddress(this.context);
        this.lsTvMap = new HashMap<>();
        this.haslsId = new ArrayList<>();

        this.viewStub = findViewById(R.id.viewStub1);
        this.webView = findViewById(R.id.webview);

        this.llOperator = findViewById(R.id.llOperator);
        this.llUser = findViewById(R.id.llUser);
        this.tvShowStoreInfo = findViewById(R.id.tvShowStoreInfo);
        this.tvCurrTime = findViewById(R.id.tv_currTime);
        this.sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        new GetTimesDataAsync().execute();
        // viewSet must run before loadAccessNumber because its chain (initWebSocket, setViewOrder,
        // viewSetting, loadData) uses dataAdapter and viewDatas.
        this.viewSet();

        this.loadAccessNumber();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.handler != null) {
            this.handler.removeCallbacks(runnable);
        }
        // Stops the rotation as well as the clock so neither keeps posting work to a destroyed
        // activity.
        this.removeRunnable();
        for (WebSocketClient client : this.webSocketClients) {
            client.close();
        }
    }

    /**
     * Inflates the stubbed list layout and binds viewDatas to a DataAdapter2 that also receives a
     * base photo URL built from HttpSetting.
     */
    public void viewSet() {
        this.viewStub.setLayoutResource(R.layout.activity_rmms_qych_baseandbutton2);
        this.viewStub.setVisibility(View.VISIBLE);
        LinearLayout recycleInflated = findViewById(R.id.recycleInflated1);
        RecyclerView recyleView = recycleInflated.findViewById(R.id.recyleView);

        recyleView.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL));
        recyleView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,false));
        this.viewDatas = new ArrayList<StoreReservelDto>();
        //recyleView ,设置适配器
        this.dataAdapter = new DataAdapter2(R.layout.item_activity2, this.viewDatas,
                HttpSetting.HTTP + HttpSetting.IP + "/photo/getEiPhotoImage/", this);
        recyleView.setAdapter(dataAdapter);
    }

    /**
     * The flag is set at once but the view change is posted through runOnUiThread, so this can be
     * called from any thread.
     */
    public void loadReport() {
        if (!this.isLoadReport) {
            this.isLoadReport = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.setVisibility(View.VISIBLE);
                    llOperator.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Reverse of loadReport: hides the report and shows the operator panel, only when the report
     * is currently marked as showing.
     */
    public void loadOperator() {
        if (this.isLoadReport) {
            this.isLoadReport = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.setVisibility(View.GONE);
                    llOperator.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * With an access count of N, opens N+1 clients: one named by the store id, which sendMessage
     * treats as store-level commands, and one per channel named storeId-1 to storeId-N; store S
     * with count 2 gets S, S-1 and S-2. It then loads the store's records. A null or non-positive
     * count opens nothing and only shows a toast.
     */
    public void initWebSocket() {
        if (this.currAccessNum != null && this.currAccessNum > 0) {
            this.tvShowStoreInfo.setText(this.currStoreName);
            this.webSocketClient = new WebSocketClient(wsUrl, this.currStoreId, heartbeatInterval, this);
            this.webSocketClient.connect();
            this.webSocketClients.add(this.webSocketClient);
            for (int i=1; i<=this.currAccessNum; i++) {
                String id = this.currStoreId + "-" + i;
                this.webSocketClient = new WebSocketClient(wsUrl, id, heartbeatInterval, this);
                this.webSocketClient.connect();
                this.webSocketClients.add(this.webSocketClient);
            }
            this.loadStoreInfo();
        } else {
            Toast.makeText(this,
                    String.format("未设置【%s】出库通道", this.currStoreName), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Callback from every client, keyed by the client's id; nothing happens until a store id is
     * known. The store's own id accepts outView (reload records), reportView (show report) and any
     * text starting with { which goes to YkUpdateManager on the UI thread. Any other id is mapped
     * through lsTvMap and ignored if unknown; outSuccess drops that record's label and reloads the
     * record list, and any other text highlights that record and loads its rows.
     */
    @Override
    public void sendMessage(String id, String message) {
        if (!TextUtils.isEmpty(this.currStoreId)) {
            if (this.currStoreId.equals(id)) {
                if ("outView".equals(message)) {
                    this.loadStoreInfo();
                } else if ("reportView".equals(message)) {
                    this.loadReport();
                } else if (message.startsWith("{")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new YkUpdateManager(Main2Activity.this).doCheckUpdate(message);
                        }
                    });

                }
            } else {
                String lsTvId = this.lsTvMap.get(id);
                if (!TextUtils.isEmpty(lsTvId)) {
                    if ("outSuccess".equals(message)) {
                        // loadStoreInfo starts a fresh fetch whose result rebuilds all labels
                        // through setViewOrder.
                        this.removeView(lsTvId);
                        this.loadStoreInfo();
                    } else {
                        this.viewSetting(lsTvId);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds all record state from the server list: the old map, rotation and labels are
     * discarded first, then each record gets a white label tagged with its id so findViewWithTag
     * can find it later. A null or empty list leaves the panel empty; autoChange then restarts
     * highlighting on the new list.
     */
    public void setViewOrder(List<SmStoreAutoLsDO> outDatas) {
        this.lsTvMap.clear();
        this.removeRunnable();
        this.haslsId.clear();
        this.llUser.removeAllViews();
        if (outDatas != null && !outDatas.isEmpty()) {
            for (int i = 0; i < outDatas.size(); i++) {
                SmStoreAutoLsDO data = outDatas.get(i);
                String lsId = data.getId();
                this.lsTvMap.put(data.getTvId(), lsId);
                this.haslsId.add(lsId);
                TextView tv = new TextView(this);
                // 15 pixels of right padding separate consecutive labels in the row.
                tv.setPadding(0,0,15,0);
                tv.setText(String.format("%s[%s]", data.getDepName(), data.getOperatorName()));
                tv.setTextColor(Color.WHITE);
                tv.setTag(lsId);
                tv.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                this.llUser.addView(tv);
            }
        }
        this.autoChange();
    }

    /**
     * With two or more records, posts a runnable at once that highlights the record after currLsId
     * and reposts itself every 20000 ms. With exactly one record, that record is highlighted once
     * and no timer runs.
     */
    public void autoChange() {
        if (!this.haslsId.isEmpty()) {
            if (this.haslsId.size() > 1) {
            this.handler2 = new Handler();
            this.runnable2 = new Runnable() {
                @Override
                public void run() {
                    // Picks the next record cyclically: with haslsId [a, b, c] and currLsId b the
                    // index goes from 1 to 2 and c is shown; with c it is the last index so it
                    // wraps to 0 and a is shown; if currLsId is empty or no longer listed, a is
                    // shown.
                    int index = 0;
                    if (!TextUtils.isEmpty(currLsId) &&
                            haslsId.contains(currLsId)) {

                        index = -1;
                        for (int i=0; i< haslsId.size(); i++) {
                            String lsId = haslsId.get(i);
                            if (lsId.equals(currLsId)) {
                                index = i;
                                break;
                            }
                        }
                        if (index < haslsId.size()-1) {
                            index += 1;
                        } else {
                            index = 0;
                        }
                    }
                    viewSetting(haslsId.get(index));

                    // removeView can shrink the list while the timer runs; once one record is left
                    // it is shown and the timer stops.
                    if (haslsId.size() == 1) {
                        viewSetting(haslsId.get(0));
                        removeRunnable();
                    } else if (handler2 != null) {
                        // removeRunnable nulls handler2, so a rotation stopped elsewhere does not
                        // repost itself.
                        handler2.postDelayed(this, 20000);
                    }
                }
            };
                if (handler2 != null) {
                    handler2.post(runnable2);
                }

        } else if (this.haslsId.size()==1) {
                viewSetting(this.haslsId.get(0));
                this.removeRunnable();
            } else {
                this.removeRunnable();
            }
        }

    }

    /**
     * Cancels any pending rotation step and clears handler2, which autoChange creates again on its
     * next multi-record call.
     */
    private void removeRunnable() {
        if (handler2 != null) {
            handler2.removeCallbacks(runnable2);
            handler2 = null;
        }
    }

    /**
     * On the UI thread, turns the current label white and the given record's label red, then loads
     * its rows. The white reset must come before loadData because loadData overwrites currLsId; it
     * is skipped when lsId is not in haslsId or nothing was selected yet.
     */
    public void viewSetting(final String lsId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (haslsId.contains(lsId)
                        && !TextUtils.isEmpty(currLsId)) {
                    TextView oldTag = llUser.findViewWithTag(currLsId);
                    if (oldTag != null) {
                        oldTag.setTextColor(Color.WHITE);
                    }
                }
                TextView viewWithTag = llUser.findViewWithTag(lsId);
                if (viewWithTag != null) {
                    viewWithTag.setTextColor(Color.RED);
                }
                loadData(lsId);
            }
        });
    }

    /**
     * Removes the record's label and its id from haslsId, both on the UI thread.
     */
    public void removeView(final String lsId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View viewWithTag = llUser.findViewWithTag(lsId);
                llUser.removeView(viewWithTag);
                haslsId.remove(lsId);
            }
        });
    }

    /**
     * The list is emptied right away so stale rows are not shown while GetLsDataAsync fetches rows
     * for the new currLsId.
     */
    public void loadData(String lsId) {
        this.currLsId = lsId;
        this.viewDatas.clear();
        this.dataAdapter.notifyDataSetChanged();
        new GetLsDataAsync().execute();
    }

    private void loadAccessNumber() {
        new GetOneStoreConfAsync().execute();
    }

    private void loadStoreInfo() {
        new GetLsIdsByStoreIdAsync().execute();
    }

    /**
     * Reads the server time once, then keeps the clock running locally.
     */
    private class GetTimesDataAsync extends AsyncTask<String,Void,Void> {

        @Override
        protected Void doInBackground(String... arg0) {
            Transaction tr = new GetTimesTask();
            tr.execute();
            if (tr.getSucceed()) {
                // The result must be a decimal millisecond count; Long.parseLong throws on
                // anything else.
                String times = tr.getResult().toString();
                timeStamp = Long.parseLong(times);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (timeStamp != null) {
                handler = new Handler();
                runnable = new Runnable() {
                    public void run() {
                        // The stamp is advanced before formatting, so the first tick shows server
                        // time plus one second; after a failed fetch timeStamp stays null and no
                        // clock starts.
                        timeStamp = timeStamp + 1000;
                        String currentTime = sdf.format(timeStamp);
                        tvCurrTime.setText(currentTime);
                        handler.postDelayed(this, 1000);
                    }
                };
                handler.post(runnable);
            }
        }

    }

    /**
     * Fetches currLsId's rows as JSON and replaces viewDatas on the UI thread; a failed call
     * leaves temps null, so the list ends up empty.
     */
    private class GetLsDataAsync extends AsyncTask<String,Void,Void> {
        private List<StoreReservelDto> temps;
        @Override
        protected Void doInBackground(String... arg0) {
            Transaction tr = new GetLsDatasTransaction(currLsId);
            tr.execute();
            if (tr.getSucceed()) {
                String result = tr.getResult().toString();
                Gson gson = new Gson();
                temps = gson.fromJson(result, new TypeToken<List<StoreReservelDto>>(){}.getType());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            viewDatas.clear();
            if (temps != null) {
                viewDatas.addAll(temps);
            }
            dataAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Fetches the store's records and hands them to setViewOrder even when null, so old labels are
     * always cleared. An empty list switches to the report, a non-empty one to the operator panel,
     * and null from a failed call shows a toast.
     */
    private class GetLsIdsByStoreIdAsync extends AsyncTask<String,Void,Void> {
        private List<SmStoreAutoLsDO> temps;
        @Override
        protected Void doInBackground(String... arg0) {
            Transaction tr = new GetLsIdsByStoreIdTransaction(currStoreId);
            tr.execute();
            if (tr.getSucceed()) {
                String result = tr.getResult().toString();
                Gson gson = new Gson();
                temps = gson.fromJson(result, new TypeToken<List<SmStoreAutoLsDO>>(){}.getType());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            setViewOrder(temps);
            if (temps!= null) {
                if (temps.isEmpty()) {
                    loadReport();
                } else {
                    loadOperator();
                }
            } else {
                Toast.makeText(Main2Activity.this,
                        "当前仓库未设置", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Looks up the store configuration for this device's IP address; only a result with exactly
     * one entry is accepted, anything else shows a toast.
     */
    private class GetOneStoreConfAsync extends AsyncTask<String,Void,Void> {
        List<ConfigDO> temps;
        @Override
        protected Void doInBackground(String... arg0) {
            Transaction tr = new GetOneStoreTransaction(localIpAddress);
            tr.execute();
            if (tr.getSucceed()) {
                String result = tr.getResult().toString();
                Gson gson = new Gson();
                temps = gson.fromJson(result, new TypeToken<List<ConfigDO>>(){}.getType());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (temps != null && temps.size()==1) {
                ConfigDO configDO = temps.get(0);
                currAccessNum = configDO.getAccessNum();
                currStoreId = configDO.getStoreId();
                currStoreName = configDO.getStoreName();
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                //使得我们可以用我们自己的webView来打开新的链接
                webView.setWebViewClient(new WebViewClient());
                String reportUrl = configDO.getReportUrl();
                webView.loadUrl(reportUrl);
                // Clearing the flag first makes loadReport switch views even if the report was
                // already marked as showing.
                isLoadReport = false;
                loadReport();
                // initWebSocket needs currAccessNum, currStoreId and currStoreName, which are set
                // above.
                initWebSocket();
            }

            else {
                Toast.makeText(Main2Activity.this,
                        "当前IP地址未设置仓库", Toast.LENGTH_LONG).show();
            }
        }

    }

}
