/*
 * Shows a list of messages split across two ListViews and keeps it current by polling the server.
 * GetCurrentData loads the full list once, and a background thread then asks for changes since the
 * last version in a loop until the activity is destroyed. Each non-empty answer is split in half
 * on the UI thread, changed rows are replaced and queued to blink, and a SUCCEED message to
 * handler refreshes both lists and plays a sound.
 */
package com.zenratix.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenratix.R;
import com.zenratix.domain.MessageData;
import com.zenratix.domain.SingleMessage;
import com.zenratix.tr.GetCurrentInfoTransaction;
import com.zenratix.tr.GetPushInfoTransaction;
import com.zenratix.tr.Transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private List<SingleMessage> msgs;
    private List<SingleMessage> msgs1;
    private List<Integer> blinks1;
    private List<Integer> blinks2;
    private ShowAdapter baseAdapter;
    private ShowAdapter baseAdapter1;

    /**
     * Message code posted by the poll thread; handler acts only on this value.
     */
    public static final int SUCCEED = 789;
    /**
     * Version from the last response, sent with each poll; written by GetCurrentData and by the
     * poll thread.
     */
    private long version;
    private ListView lv;
    private ListView lv1;
    /**
     * Size of the first half: with 7 messages split is 3, so lv shows entries 0 to 2 and lv1 shows
     * entries 3 to 6.
     */
    private int split;
    private HashMap<Integer,String> maps;

    /**
     * Created on the main thread, so handleMessage runs there and may touch the adapters.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SUCCEED) {
                baseAdapter.notifyDataSetChanged();
                baseAdapter1.notifyDataSetChanged();

                // A new player is created per update and released when its playback completes.
                final MediaPlayer mp = MediaPlayer.create(MainActivity.this, R.raw.elara);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mp.release();
                    }
                });
                mp.start();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        msgs = new ArrayList<>();
        msgs1 = new ArrayList<>();

        blinks1 = new ArrayList<>();
        blinks2 = new ArrayList<>();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_launcher);
        setSupportActionBar(toolbar);
        lv = findViewById(R.id.lv);
        lv1 = findViewById(R.id.lv1);

        baseAdapter = new ShowAdapter(msgs);
        baseAdapter1 = new ShowAdapter(msgs1);
        lv.setAdapter(baseAdapter);
        lv1.setAdapter(baseAdapter1);

        new GetCurrentData().execute();


        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Loops until the activity is destroyed; a failed call or an exception just moves
                // on to the next request.
                while (!isDestroyed()) {
                    try {
                        Transaction tr = new GetPushInfoTransaction(version);
                        tr.execute();
                        if (tr.getSucceed()) {
                            String result = tr.getResult().toString();
                            // Empty text means nothing changed since version, and nothing is
                            // posted.
                            if (!result.equals("")) {
                                final Message msg = handler.obtainMessage();
                                msg.what = SUCCEED;

                                MessageData messageData = new Gson().fromJson(result, MessageData.class);
                                final List<SingleMessage> rets = messageData.getSms();
                                version = messageData.getVersion();
                                // The lists behind the adapters change on the UI thread only.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        blinks1.clear();
                                        blinks2.clear();
                                        split = rets.size() / 2;
                                        // If either half changed size the lists are replaced
                                        // wholesale; the loops below then set only rows that
                                        // equals reports as different and record their indices.
                                        // With split 3, a change at rets index 5 sets msgs1 row 2
                                        // and adds 2 to blinks2.
                                        if (msgs.size() != split || msgs1.size() != rets.size() - split) {
                                            msgs.clear();
                                            msgs.addAll(rets.subList(0, split));
                                            msgs1.clear();
                                            msgs1.addAll(rets.subList(split, rets.size()));
                                        }
                                        int index = 0;
                                        for (index = 0; index < split; ++index) {
                                            if (!msgs.get(index).equals(rets.get(index))) {
                                                msgs.set(index, rets.get(index));
                                                blinks1.add(index);
                                            }
                                        }
                                        baseAdapter.setBlinkIter(blinks1.iterator());
                                        for (; index < rets.size(); ++index) {
                                            if (!msgs1.get(index-split).equals(rets.get(index))) {
                                                msgs1.set(index-split, rets.get(index));
                                                blinks2.add(index-split);
                                            }
                                        }
                                        baseAdapter1.setBlinkIter(blinks2.iterator());

                                        // Sent only after both lists and blink queues are set, so
                                        // the refresh sees a consistent state.
                                        handler.sendMessage(msg);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        thread.start();

    }

    /**
     * Adapter over one half of the messages. blink is the next row index to animate and blinkIter
     * yields the rest; blink starts at -1, which no row matches, so blinkIter is not read before
     * setBlinkIter.
     */
    private class ShowAdapter extends BaseAdapter {
        private List<SingleMessage> sms;
        private Iterator<Integer> blinkIter;
        private int blink;

        public ShowAdapter(List<SingleMessage> sms) {
            this.sms = sms;
            this.blink = -1;
        }

        @Override
        public int getCount() {
            return sms.size();
        }

        @Override
        public Object getItem(int i) {
            return sms.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = View.inflate(MainActivity.this, R.layout.adapter, null);
            }
            TextView num = view.findViewById(R.id.tv_num);
            final TextView content = view.findViewById(R.id.tv_content);
            num.setText("" + sms.get(i).getTableNo());
            String showStr = sms.get(i).getSampleMakeId();
            if (showStr == null) {
                showStr = "";
            }
            content.setText(showStr);
            // Odd rows get a light blue background and even rows white.
            if (i % 2 == 1) {
                view.setBackgroundResource(R.color.lightblue);
            } else {
                view.setBackgroundResource(R.color.white);
            }
            // When getView reaches the current blink row, its content fades from 10% to full
            // opacity over one second and repeats three more times in reverse, red while running
            // and black at the end; blink then moves to the next queued index, or -1 when none is
            // left.
            if (i == blink) {
                AlphaAnimation ani = new AlphaAnimation(0.1f, 1.0f);
                ani.setDuration(1000);
                ani.setRepeatCount(3);
                ani.setRepeatMode(Animation.REVERSE);
                content.setAnimation(ani);
                ani.start();
                ani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        content.setTextColor(Color.RED);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        content.setTextColor(Color.BLACK);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                if (blinkIter.hasNext()) {
                    blink = blinkIter.next();
                } else {
                    blink = -1;
                }
            }
            return view;
        }

        /**
         * Starts a new blink queue, taking its first index as the current target or -1 if the
         * queue is empty.
         */
        public void setBlinkIter(Iterator<Integer> iter) {
            this.blinkIter = iter;
            if (this.blinkIter.hasNext()) {
                this.blink = blinkIter.next();
            } else {
                this.blink = -1;
            }
        }

    }

    /**
     * One-time initial load that fills both halves the same way as the poll thread, without
     * blinking or sound.
     */
    private class GetCurrentData extends AsyncTask<Void,Void,Void> {
        private List<SingleMessage> rets;
        @Override
        protected Void doInBackground(Void... voids) {
            Transaction tr = new GetCurrentInfoTransaction();
            tr.execute();
            if (tr.getSucceed()) {
                String result = tr.getResult().toString();
                MessageData messageData = new Gson().fromJson(result, MessageData.class);
                rets = messageData.getSms();
                version = messageData.getVersion();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // rets stays null if the call failed, leaving the lists as they were before the
            // refresh.
            if (rets != null) {
                split = rets.size() / 2;
                msgs.clear();
                msgs.addAll(rets.subList(0, split));
                msgs1.clear();
                msgs1.addAll(rets.subList(split, rets.size()));
            }
            MainActivity.this.baseAdapter.notifyDataSetChanged();
            MainActivity.this.baseAdapter1.notifyDataSetChanged();
        }

    }
}
