/*
 * Stand-in, not part of the game: a plain replacement for the game's HTTP server (version check
 * and score table), for runs and tests on this machine. Point the game at it with
 * -Djbf.server=http://localhost:PORT/ and start it, after `mvn compile`, with
 *   java -cp target/classes stubs/GameServer.java PORT LATEST_VERSION DOWNLOAD_URL [RELATED_URL]
 *
 * checkversion.jsp?vj=&vc=&vg=&id=&p=&u= answers N where vg is the latest version; otherwise
 *   Y@DOWNLOAD_URL, or A@DOWNLOAD_URL@RELATED_URL where a related URL was given.
 * submit_en.jsp?en= decrypts the score (bytes as signed numbers joined by ':') with the game's
 *   XteaCipher and key, keeps the best score of each name while it runs, and answers the table,
 *   best first, at most as many entries as the request's second field, joined by '@'.
 */
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import unnamed.XteaCipher;

public class GameServer {

    public static void main(String[] args) throws Exception {
        String latest = args[1];
        String update = args.length > 3 ? "A@" + args[2] + "@" + args[3] : "Y@" + args[2];
        Map<String, Integer> best = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/checkversion.jsp", exchange ->
                answer(exchange, latest.equals(query(exchange).get("vg")) ? "N" : update));
        server.createContext("/submit_en.jsp", exchange -> {
            String[] numbers = query(exchange).get("en").split(":");
            byte[] bytes = new byte[numbers.length];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = Byte.parseByte(numbers[i]);
            }
            // game id : max top : name : top score : token : versions (3) : player; a name may hold ':'
            String[] fields = new String(new XteaCipher("ENCRYPTION_KEY_PLACEHOLDER".getBytes()).decrypt(bytes)).split(":", -1);
            String name = String.join("", java.util.Arrays.copyOfRange(fields, 2, fields.length - 6)).replace("@", "");
            synchronized (best) {
                try {
                    best.merge(name, Integer.parseInt(fields[fields.length - 6]), Math::max);
                } catch (NumberFormatException noTopScoreYet) {
                    // the player has not finished a game: nothing to keep
                }
                answer(exchange, best.entrySet().stream()
                        .sorted((a, b) -> b.getValue() - a.getValue())
                        .limit(Integer.parseInt(fields[1]))
                        .map(entry -> entry.getKey() + " " + entry.getValue())
                        .collect(Collectors.joining("@")));
            }
        });
        server.start();
        System.out.println("game server stand-in on port " + args[0]);
    }

    private static Map<String, String> query(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> values = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static void answer(HttpExchange exchange, String text) throws java.io.IOException {
        byte[] body = text.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
