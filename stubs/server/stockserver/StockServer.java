/*
 * Stand-in for the stock server, which can't be had here: it answers the display terminals' HTTP
 * calls and WebSockets from a JSON data file (see stubs/data/stock.json), read afresh on each
 * request. Built on okhttp's MockWebServer. Lines typed on its input as "{id} {message}" go to the
 * terminal's socket ws/msg/{id}.
 */
package stockserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StockServer extends Dispatcher {
    private static final String ROOT = "/ems-stock";
    private static final String CONF = ROOT + "/ws/conf/";
    private static final long HOLD_MILLIS = 25000;

    private final File dataFile;
    private final MockWebServer server = new MockWebServer();
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();

    public StockServer(File dataFile) {
        this.dataFile = dataFile;
        server.setDispatcher(this);
    }

    /** Starts on 127.0.0.1 (port 0: any free one) and returns the app's server setting. */
    public String start(int port) throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), port);
        return "127.0.0.1:" + server.getPort() + ROOT;
    }

    /** Sends a message to the terminal's socket ws/msg/{id}; false when none is open. */
    public boolean send(String id, String message) {
        WebSocket socket = sockets.get(id);
        return socket != null && socket.send(message);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        try {
            JsonObject data = data();
            if (path.equals(CONF + "/cur")) {
                return scans(data) == null ? failed("无扫码数据") : ok(scans(data));
            } else if (path.equals(CONF + "/message")) {
                return poll(Long.parseLong(url.queryParameter("version")));
            } else if (path.equals(CONF + "times/json")) {
                return ok(String.valueOf(System.currentTimeMillis()));
            } else if (path.equals(CONF + "getOneByIp")) {
                return ok(storesAt(data, url.queryParameter("address")));
            } else if (path.startsWith(CONF + "curr-info/")) {
                String storeId = path.substring((CONF + "curr-info/").length());
                if (storesWith(data, "storeId", storeId).size() == 0) {
                    return failed("仓库不存在: " + storeId);
                }
                return ok(entry(data, "lists", storeId));
            } else if (path.equals(CONF + "list-ls/workflow-dtl") && request.getMethod().equals("POST")) {
                String lsId = HttpUrl.get("http://form/?" + request.getBody().readUtf8()).queryParameter("lsId");
                return ok(entry(data, "items", lsId));
            } else if (path.equals(CONF + "list")) {
                return ok(data.getAsJsonArray("stores"));
            } else if (path.startsWith(ROOT + "/ws/msg/")) {
                return socket(path.substring((ROOT + "/ws/msg/").length()));
            } else if (path.startsWith(ROOT + "/photo/getEiPhotoImage/")) {
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(placeholderImage());
            } else if (path.startsWith(ROOT + "/files/")) {
                File file = new File(dataFile.getAbsoluteFile().getParentFile(), url.pathSegments().get(2));
                if (file.isFile()) {
                    return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
                }
            }
        } catch (IOException | RuntimeException e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
        return new MockResponse().setResponseCode(404);
    }

    private JsonObject data() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    private static JsonObject scans(JsonObject data) {
        return data.has("scans") ? data.getAsJsonObject("scans") : null;
    }

    /** Holds the request until the scans' version differs from the client's, or answers "" after a while. */
    private MockResponse poll(long version) throws IOException, InterruptedException {
        long end = System.currentTimeMillis() + HOLD_MILLIS;
        while (System.currentTimeMillis() < end) {
            JsonObject scans = scans(data());
            if (scans != null && scans.get("version").getAsLong() != version) {
                return ok(scans);
            }
            Thread.sleep(200);
        }
        return ok("");
    }

    private JsonArray storesAt(JsonObject data, String address) {
        JsonArray stores = storesWith(data, "address", address);
        for (JsonElement store : stores) {
            JsonObject config = store.getAsJsonObject();
            if (config.has("reportUrl") && !config.get("reportUrl").getAsString().contains("://")) {
                config.addProperty("reportUrl", fileUrl(config.get("reportUrl").getAsString()));
            }
        }
        return stores;
    }

    private static JsonArray storesWith(JsonObject data, String key, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement store : data.getAsJsonArray("stores")) {
            JsonElement field = store.getAsJsonObject().get(key);
            if (field != null && field.getAsString().equals(value)) {
                found.add(store);
            }
        }
        return found;
    }

    private static JsonElement entry(JsonObject data, String table, String key) {
        JsonObject rows = data.getAsJsonObject(table);
        return rows != null && rows.has(key) ? rows.get(key) : new JsonArray();
    }

    /** The address under which this server serves a file that lies beside its data file. */
    public String fileUrl(String name) {
        return server.url(ROOT + "/files/" + name).toString();
    }

    private MockResponse socket(final String id) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                sockets.put(id, webSocket);
                webSocket.send("连接成功");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (text.equals("ping")) {
                    webSocket.send("pong");
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                sockets.remove(id, webSocket);
                webSocket.close(code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                sockets.remove(id, webSocket);
            }
        });
    }

    private static MockResponse ok(Object payload) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("succeed", true);
        envelope.addProperty("jsonResult", payload instanceof String ? (String) payload : payload.toString());
        return json(envelope);
    }

    private static MockResponse failed(String errMsg) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("succeed", false);
        envelope.addProperty("errMsg", errMsg);
        return json(envelope);
    }

    private static MockResponse json(JsonObject envelope) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(new Gson().toJson(envelope));
    }

    private static Buffer placeholderImage() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x2E7D32));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Buffer().write(png.toByteArray());
    }

    /** Arguments: the data file, and the port (33573 if none). */
    public static void main(String[] args) throws IOException, InterruptedException {
        StockServer stockServer = new StockServer(new File(args[0]));
        String setting = stockServer.start(args.length > 1 ? Integer.parseInt(args[1]) : 33573);
        System.out.println("zenratix.server=" + setting);
        System.out.println("files: " + stockServer.fileUrl("NAME") + "; type \"{id} {message}\" to send to ws/msg/{id}");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] idAndMessage = line.trim().split(" ", 2);
            if (idAndMessage.length == 2) {
                System.out.println(stockServer.send(idAndMessage[0], idAndMessage[1]) ? "sent" : "no socket " + idAndMessage[0]);
            }
        }
        // Input closed: go on serving until stopped.
        Thread.currentThread().join();
    }
}
