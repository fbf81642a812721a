/*
 * Stand-in for the game's score server, which is not rebuilt here: a small HTTP server on loopback,
 * on the JDK's own server. trigger_score.php keeps each accepted score for the server's lifetime and
 * answers "Submit Success"; score_board.php lists the kept scores, highest first.
 *
 * Start: java stubs/scoreserver/ScoreServer.java <port>   (port 0 takes a free one; the port is printed)
 * The game reaches it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>, so its URLs stay as written.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    /** phone, score, phone type, play count */
    private static final List<String[]> entries = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/nokia_score/trigger_score.php", ScoreServer::submit);
        server.createContext("/score/score_board.php", ScoreServer::board);
        server.start();
        System.out.println("Score server stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** GET or POST alike; query values are URL-decoded as a web server does, so a bare "+" is a space. */
    private static void submit(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String phone = query.getOrDefault("user_phone", "");
        String score = query.getOrDefault("user_score", "");
        if (!phone.matches("\\+?[0-9]+") || !score.matches("[0-9]{1,18}")) {
            reply(exchange, "Submit Failed: phone number and numeric score needed");
            return;
        }
        synchronized (entries) {
            entries.add(new String[] {phone, score, query.getOrDefault("user_phonetype", ""), query.getOrDefault("playtime", "")});
        }
        reply(exchange, "Submit Success");
    }

    private static void board(HttpExchange exchange) throws IOException {
        List<String[]> sorted;
        synchronized (entries) {
            sorted = new ArrayList<>(entries);
        }
        sorted.sort((a, b) -> Long.compare(Long.parseLong(b[1]), Long.parseLong(a[1])));
        StringBuilder page = new StringBuilder("Score board\nphone\tscore\tphone type\tplays\n");
        for (String[] entry : sorted) {
            page.append(String.join("\t", entry)).append('\n');
        }
        reply(exchange, page.toString());
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        exchange.getRequestBody().readAllBytes();
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
