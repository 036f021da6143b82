/*
 * Stand-in for the online services the app calls: a small HTTP server on this machine's loopback
 * address. GET /get?q=..&langpair=ar|es answers like the MyMemory translation API,
 * {"responseData":{"translatedText":...}}, translating word by word from the word list it is
 * given (words it does not know stay as they are). GET /phrases?lang=ar answers the phrase data
 * it is given, a line each, for the app's phrase download.
 */
package translator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TranslationServer {

    private final HttpServer server;
    private final Map<String, Map<String, String>> dictionaries = new HashMap<>();
    private final String phrases;

    /**
     * Starts serving on a free port. wordList rows are Arabic word, Spanish word, word class;
     * phraseLines are served as they are.
     */
    public TranslationServer(List<String[]> wordList, List<String> phraseLines) throws IOException {
        phrases = String.join("\n", phraseLines);
        Map<String, String> arEs = new HashMap<>();
        Map<String, String> esAr = new HashMap<>();
        for (String[] row : wordList) {
            arEs.putIfAbsent(row[0].toLowerCase(Locale.ROOT), row[1]);
            esAr.putIfAbsent(row[1].toLowerCase(Locale.ROOT), row[0]);
        }
        dictionaries.put("ar|es", arEs);
        dictionaries.put("es|ar", esAr);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/get", this::translate);
        server.createContext("/phrases", exchange -> send(exchange, 200, phrases));
        server.start();
    }

    /**
     * The address to set as the app's server, such as http://localhost:41234.
     */
    public String getAddress() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void translate(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Map<String, String> words = dictionaries.get(query.get("langpair"));
        String text = query.get("q");
        if (words == null || text == null) {
            send(exchange, 400, "{\"responseStatus\":400}");
            return;
        }
        try {
            // Unlike MyMemory, whose answers also carry responseStatus 200 and matches beside
            // responseData, this success body holds only responseData.translatedText.
            JSONObject data = new JSONObject().put("translatedText", translate(text, words));
            send(exchange, 200, new JSONObject().put("responseData", data).toString());
        } catch (JSONException e) {
            send(exchange, 500, "{\"responseStatus\":500}");
        }
    }

    private static String translate(String text, Map<String, String> words) {
        String whole = words.get(text.trim().toLowerCase(Locale.ROOT));
        if (whole != null) return whole;
        StringBuilder out = new StringBuilder();
        for (String token : text.trim().split("\\s+")) {
            String bare = token.replaceAll("[\\p{P}]", "").toLowerCase(Locale.ROOT);
            String found = words.get(bare);
            if (found == null && bare.startsWith("ال")) found = words.get(bare.substring(2));
            if (out.length() > 0) out.append(' ');
            out.append(found != null ? found : token);
        }
        return out.toString();
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
