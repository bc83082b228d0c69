/*
 * Stand-in for the online leaderboard server, which can't be had: a small HTTP server on
 * 127.0.0.1 that keeps players (name and phone) and best scores in memory and computes every
 * answer from them. It speaks the protocol that XPlayer.java describes.
 *
 * Start: java stubs/LeaderboardServer.java PORT   (then XPlayerURL is http://127.0.0.1:PORT/)
 */
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardServer {
    private final Map<String, String> phones = new HashMap<>();
    private final Map<String, Integer> scores = new HashMap<>();

    public static void main(String[] args) throws Exception {
        LeaderboardServer board = new LeaderboardServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String answer = board.answer(query == null ? "" : query);
            System.out.println(query + " -> " + answer.replace("\n", " | "));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("leaderboard listening on 127.0.0.1:" + args[0]);
    }

    synchronized String answer(String query) {
        String b = "";
        for (String param : query.split("&")) {
            if (param.startsWith("b=")) b = param.substring(2);
        }
        String[] f = b.split(",", -1);
        for (int i = 0; i < f.length; i++) f[i] = URLDecoder.decode(f[i], StandardCharsets.UTF_8);
        if (f.length < 3) return "4";
        String name = f[1], phone = f[2];
        if (name.isEmpty() || phone.isEmpty()) return "2";
        if (!name.matches("[A-Za-z0-9_]{1,15}") || !phone.matches("[0-9]{1,15}")) return "4";
        String known = phones.get(name);
        switch (f[0]) {
            case "LOGIN":
                if (known == null) phones.put(name, phone);
                else if (!known.equals(phone)) return "5," + proposal(name);
                return "0," + name;
            case "SCORE":
                if (known == null) return "2";
                if (!known.equals(phone)) return "5";
                scores.merge(name, Integer.parseInt(f[3]), Math::max);
                return "0";
            case "RANK":
                if (known == null) return "2";
                if (!known.equals(phone)) return "5";
                return rank(name, Integer.parseInt(f[3]), Integer.parseInt(f[4]));
            default:
                return "4";
        }
    }

    /** A free name of at most 8 characters: the name cut to 6, then a number. */
    private String proposal(String name) {
        String base = name.length() > 6 ? name.substring(0, 6) : name;
        for (int i = 1; i < 100; i++) {
            if (!phones.containsKey(base + i)) return base + i;
        }
        return "";
    }

    /** Players by score, then name; the asking player's position is 0 without a score. */
    private String rank(String name, int start, int count) {
        List<Map.Entry<String, Integer>> order = new ArrayList<>(scores.entrySet());
        order.sort((a, b) -> a.getValue().equals(b.getValue()) ? a.getKey().compareTo(b.getKey()) : b.getValue() - a.getValue());
        int myPos = 0;
        for (int i = 0; i < order.size(); i++) {
            if (order.get(i).getKey().equals(name)) myPos = i + 1;
        }
        StringBuilder rows = new StringBuilder();
        int n = 0;
        for (int i = start; i < order.size() && n < count; i++, n++) {
            rows.append('\n').append(i + 1).append(',').append(order.get(i).getKey()).append(',').append(order.get(i).getValue());
        }
        return "0," + myPos + "," + scores.getOrDefault(name, 0) + "," + n + rows;
    }
}
