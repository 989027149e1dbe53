/*
 * Stand-in for the game's high-score server, which can't be had here; not part of the game. It
 * serves GET /NSHSDB/Action?<Base64 of the request> on this machine with the JDK's HTTP server,
 * keeps the scores it is sent in memory and answers the four requests of ScoreService from them.
 * The country it reports comes from the system property scoreserver.country (US by default).
 */
package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public final class ScoreServer {
    private final HttpServer server;
    /** Entries by rank: session, name, score, level, date, country, platform. */
    private final List<String[]> entries = new ArrayList<>();
    private int sessions;

    private ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/NSHSDB/Action", this::handle);
        server.start();
    }

    public static ScoreServer start(int port) throws IOException {
        return new ScoreServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String request = new String(Base64.getDecoder().decode(exchange.getRequestURI().getRawQuery()));
        byte[] body = answer(request.split(";", -1)).getBytes();
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    synchronized String answer(String[] request) {
        switch (request[0]) {
            case "country":
                return "1;" + System.getProperty("scoreserver.country", "US");
            case "new":
                return store("s" + ++sessions, request, 1, true);
            case "update":
                return store(request[1], request, 2, false);
            case "table":
                return table(request[1], request[2].equals("0"), Integer.parseInt(request[3]));
            default:
                return "0;unknown request";
        }
    }

    /**
     * Puts the session's score (name at request[from]) in its place by score, then answers the
     * first line, which ends with that session's own score, and the top 100 rows.
     */
    private String store(String session, String[] request, int from, boolean newSession) {
        entries.removeIf(e -> e[0].equals(session));
        String[] entry = {session, request[from], request[from + 1], request[from + 2],
                Long.toString(System.currentTimeMillis()), request[from + 3], request[from + 4]};
        int rank = 0;
        while (rank < entries.size() && Integer.parseInt(entries.get(rank)[2]) >= Integer.parseInt(entry[2])) {
            rank++;
        }
        entries.add(rank, entry);
        int shown = Math.min(100, entries.size());
        return "1;" + (newSession ? session + ";" : "") + (rank < shown ? rank : -1) + ";" + (rank + 1)
                + ";" + entry[2] + rows(0, shown);
    }

    /**
     * Up to count rows from the top, or around the session's own entry.
     */
    private String table(String session, boolean aroundPlayer, int count) {
        int rank = -1;
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i)[0].equals(session)) {
                rank = i;
            }
        }
        int first = aroundPlayer && rank >= 0 ? Math.max(0, Math.min(rank - count / 2, entries.size() - count)) : 0;
        int end = Math.min(entries.size(), first + count);
        int row = rank >= first && rank < end ? rank - first : -1;
        return "1;" + row + ";" + (rank + 1) + rows(first, end);
    }

    private String rows(int first, int end) {
        StringBuilder rows = new StringBuilder();
        for (int i = first; i < end; i++) {
            String[] e = entries.get(i);
            rows.append('\n').append(i + 1).append(';').append(String.join(";", e[1], e[2], e[3], e[4], e[5], e[6]));
        }
        return rows.toString();
    }
}
