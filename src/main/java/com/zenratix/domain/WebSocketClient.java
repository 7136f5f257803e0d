/*
 * Keeps one OkHttp WebSocket open to url plus id, sending "ping" every heartbeatInterval ms once
 * it is open and passing other text messages to the OnWebSocketResult callback together with the
 * id. A close or failure stops the heartbeat and schedules a reconnect 5000 ms later on the main
 * looper, which calls connect() again. close() sets closed so this loop ends. The OkHttp listener
 * thread, the ping thread and the main looper all touch the shared webSocket, heartbeatExecutor
 * and the two volatile flags.
 */
package com.zenratix.domain;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketClient {
    private final OkHttpClient client;
    private WebSocket webSocket;
    private final String url;
    /**
     * Delay between pings in ms; the constructor always replaces this default with its argument.
     */
    private long heartbeatInterval = 10000;
    private volatile boolean isReconnecting = false;
    private volatile boolean closed = false;
    private String id;
    private static final int START_OUT = 18;
    private static final int END_OUT = 3214;
    private Handler handler;
    private OnWebSocketResult onWebSocketResult;
    private ScheduledExecutorService heartbeatExecutor;

    public WebSocketClient(String url, String id, long heartbeatInterval, OnWebSocketResult onWebSocketResult) {
        // The id is appended with no separator, e.g. base ".../ws/" and id "7" give ".../ws/7".
        this.url = url + id;
        this.id = id;
        this.heartbeatInterval = heartbeatInterval;
        client = new OkHttpClient();
        this.onWebSocketResult = onWebSocketResult;
    }

    public void connect() {
        Request request = new Request.Builder().url(url).build();
        // Each call replaces webSocket with a new socket, and this listener drives the heartbeat
        // and reconnect for it.
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                System.out.println("Connected to the server");
                // Pings start only after the handshake succeeds.
                startHeartbeat();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                System.out.println("Message received: " + text);
                // Two fixed server texts, one of them the "pong" reply to the heartbeat, are
                // dropped; any other text reaches the callback tagged with this client's id.
                if (onWebSocketResult != null && !text.equals("连接成功") && !text.equals("pong")) onWebSocketResult.sendMessage(id, text);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                System.out.println("Disconnected from the server: " + reason);
                // Stopping here keeps the old ping executor from running alongside the one the
                // next onOpen starts, because startHeartbeat overwrites the field.
                stopHeartbeat();
                reconnect();
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                System.out.println("Error: " + t.getMessage());
                stopHeartbeat();
                reconnect();
            }
        });
    }

    /**
     * Closes the socket for good: no reconnect follows.
     */
    public void close() {
        // Set before closing, so the onClosed or onFailure that follows finds closed true and
        // schedules no reconnect.
        closed = true;
        // Code 1000 is a normal closure; connect() must have run first, since this uses the socket
        // it stored.
        webSocket.close(1000, null);
    }

    private void startHeartbeat() {
        // 创建一个 Runnable 实例来执行心跳
        Runnable heartbeatRunnable = new Runnable() {
            @Override
            public void run() {
                // 发送心跳消息
                if (webSocket != null) {
                    webSocket.send("ping");
                } else {
                    // 如果 webSocket 为 null，停止发送心跳消息
                    stopHeartbeat();
                }
            }
        };

        // 创建一个 ScheduledExecutorService 来执行调度任务
        ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
        // The first ping fires one interval after open and then repeats each interval, e.g. 10000
        // gives pings at 10 s, 20 s and 30 s.
        executorService.scheduleAtFixedRate(heartbeatRunnable, heartbeatInterval, heartbeatInterval, TimeUnit.MILLISECONDS);
        heartbeatExecutor = executorService;
    }

    private void stopHeartbeat() {
        if (heartbeatExecutor != null) {
            // shutdownNow cancels the periodic task, and nulling the field makes a second call a
            // no-op.
            heartbeatExecutor.shutdownNow();
            heartbeatExecutor = null;
        }
    }

    /**
     * Only one reconnect can be pending at a time; later calls before it runs are ignored. It
     * waits 5000 ms on the main looper, then opens a new socket unless the client was closed.
     */
    private void reconnect() {
        if (!isReconnecting && !closed) {
            isReconnecting = true;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is cleared before connect(), so a failure of the new socket
                    // schedules the next retry.
                    isReconnecting = false;
                    if (!closed) {
                        connect();
                    }
                }
            }, 5000);
        }
    }
}
