// Stand-in for the app's backend (media-host.example), which can't be had here: a small HTTPS
// server on 127.0.0.1:443 that answers the app's requests from a JSON data file, and an SNTP
// server on UDP 127.0.0.1:123 that answers with this machine's clock in place of the NTP pool.
// Run from the project's root: java -cp <gson jar> stubs/backend/Backend.java [data file]
// stubs/hosts points the app's host names here; stubs/backend/trust.p12 trusts server.p12's certificate.
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    static final int PAGE_SIZE = 5;
    static final char[] PASSWORD = "changeit".toCharArray();

    public static void main(String[] args) throws Exception {
        JsonObject data = new Gson().fromJson(new FileReader(args.length > 0 ? args[0] : "stubs/backend/data.json"), JsonObject.class);
        InetAddress local = InetAddress.getByName("127.0.0.1");
        DatagramSocket ntp = new DatagramSocket(new InetSocketAddress(local, 123));
        new Thread(() -> answerNtp(ntp)).start();

        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream("stubs/backend/server.p12"), PASSWORD);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(local, 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            try {
                reply(exchange, answer(data, exchange));
            } catch (RuntimeException e) {
                reply(exchange, null);
            }
        });
        server.start();
        System.out.println("Backend stand-in: HTTPS on 127.0.0.1:443, SNTP on 127.0.0.1:123");
    }

    /** The reply's JSON, "" for an unknown path, and an exception where the data lacks a section. */
    static String answer(JsonObject data, HttpExchange exchange) {
        switch (exchange.getRequestURI().getPath()) {
            case "/WildnOut/retrieve_app_data_new.php":
                JsonObject appData = new JsonObject();
                appData.addProperty("cast_members", data.get("members").getAsJsonArray().toString());
                appData.addProperty("play_list", data.get("play_list").getAsString());
                JsonArray reply = new JsonArray();
                reply.add(appData);
                return reply.toString();
            case "/WildnOut/retrieve_videos.php":
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                int page = Integer.parseInt(query.get("page"));
                int kind = Integer.parseInt(query.get("kind"));
                JsonArray videos = new JsonArray();
                int index = 0;
                for (JsonElement video : data.get("videos").getAsJsonArray()) {
                    if (video.getAsJsonObject().get("kind").getAsInt() == kind
                            && index++ / PAGE_SIZE == page - 1) {
                        videos.add(video);
                    }
                }
                return videos.toString();
            case "/WildnOut/retrieve_music.php":
                return data.get("songs").getAsJsonArray().toString();
            default:
                return "";
        }
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
        }
        return query;
    }

    /** 200 with the body, 404 for "", 500 for null. */
    static void reply(HttpExchange exchange, String body) throws java.io.IOException {
        int status = body == null ? 500 : body.isEmpty() ? 404 : 200;
        byte[] bytes = (body == null ? "server error" : body.isEmpty() ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Answers each SNTP request (RFC 4330) as a stratum 1 server whose clock is this machine's. */
    static void answerNtp(DatagramSocket socket) {
        byte[] buffer = new byte[48];
        while (true) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                socket.receive(request);
                long received = System.currentTimeMillis();
                ByteBuffer reply = ByteBuffer.allocate(48);
                int version = (buffer[0] >> 3) & 7;
                reply.put((byte) (version << 3 | 4)).put((byte) 1).put((byte) 6).put((byte) -20);
                reply.putInt(0).putInt(0).put("LOCL".getBytes(StandardCharsets.US_ASCII));
                reply.putLong(ntpTime(received));
                reply.put(buffer, 40, 8);
                reply.putLong(ntpTime(received));
                reply.putLong(ntpTime(System.currentTimeMillis()));
                socket.send(new DatagramPacket(reply.array(), 48, request.getSocketAddress()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Seconds since 1900 in the high 32 bits, the fraction of a second in the low 32. */
    static long ntpTime(long millis) {
        long seconds = millis / 1000 + 2208988800L;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        return seconds << 32 | fraction;
    }
}
