/*
 * Stand-in for the quiz game's server, which can't be had here: car_quiz_post_data.php stores a
 * score in memory and car_quiz_get_data.php answers a leaderboard page. A test rule, it runs on the
 * JDK's HttpServer on a free loopback port for each test and points the JVM's http proxy at itself,
 * so the app's requests for quizserver.example reach it with their URLs as they are.
 */
package quizserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class QuizServer extends ExternalResource {

    /** Rows of username, score and seconds, best score first and, on equal scores, shorter time. */
    private final List<String[]> scores = new ArrayList<>();
    private HttpServer server;

    @Override
    protected void before() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/car_logos_quiz/car_quiz_post_data.php", this::postData);
        server.createContext("/car_logos_quiz/car_quiz_get_data.php", this::getData);
        server.start();
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @Override
    protected void after() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private void postData(HttpExchange exchange) throws IOException {
        Map<String, String> fields = fields(exchange);
        String[] row = {fields.get("username"), fields.get("score"), fields.get("time")};
        try {
            if (row[0].isEmpty())
                throw new IllegalArgumentException();
            Integer.parseInt(row[1]);
            Float.parseFloat(row[2]);
        } catch (RuntimeException e) {
            answer(exchange, 400, "username, score and time are required");
            return;
        }
        synchronized (scores) {
            scores.add(row);
            scores.sort(Comparator.comparingInt((String[] r) -> -Integer.parseInt(r[1]))
                    .thenComparingDouble(r -> Float.parseFloat(r[2])));
        }
        answer(exchange, 200, String.join("###", row));
    }

    /** Ten rows a page; the page is 1 when none is given. */
    private void getData(HttpExchange exchange) throws IOException {
        int first = (Integer.parseInt(fields(exchange).getOrDefault("page", "1")) - 1) * 10;
        List<String> rows = new ArrayList<>();
        synchronized (scores) {
            for (int i = Math.max(first, 0); i < Math.min(first + 10, scores.size()); i++)
                rows.add(String.join("###", scores.get(i)));
        }
        answer(exchange, 200, String.join("<br />", rows));
    }

    /** The url-encoded form fields of the request's body. */
    private static Map<String, String> fields(HttpExchange exchange) throws IOException {
        Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        Map<String, String> fields = new HashMap<>();
        for (String pair : (body.hasNext() ? body.next() : "").split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0)
                fields.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
