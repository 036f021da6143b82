/*
 * showResponse reads the server setting, then on a background thread sends one GET per non-blank
 * line of the query. It gathers the raw response bodies into a TranslationResult, or, if any line
 * fails, a result holding the IOException. The result is posted to the main thread and given to
 * whatever handler is set at that moment. request builds the URL, checks for HTTP 200 and reads
 * the body as UTF-8.
 */
package app.dictionary.panel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import languages.Language;
import utils.Prefs;

/**
 * Translates text on the translation server (setting "translatorServer"), which answers one line
 * at a time in the MyMemory shape, {"responseData":{"translatedText":...}}. Results reach the
 * handler on the main thread. A failed first attempt is reported as complete, so the panel tries
 * once more; a failed second attempt is reported as incomplete, and the panel shows the error.
 */
class OnlineTranslator {

    static final String SERVER_KEY = "translatorServer";
    private static final String DEFAULT_SERVER = "https://api.mymemory.translated.net";
    private static final int TIMEOUT_MS = 10000;

    interface ResultHandler {
        void onResult(TranslationResult result);
    }

    /**
     * Static and single-threaded, so requests from every instance run one at a time, in the order
     * they were queued.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private ResultHandler handler;

    OnlineTranslator(Context context) {
        Prefs.init(context);
    }

    void setResultHandler(ResultHandler handler) {
        this.handler = handler;
    }

    void showResponse(String query, Language from, Language to, boolean firstAttempt) {
        // Read on the calling thread at each call, so a changed server setting applies from the
        // next request on.
        String server = Prefs.getString(SERVER_KEY, DEFAULT_SERVER);
        EXECUTOR.execute(() -> {
            TranslationResult result;
            try {
                List<String> bodies = new ArrayList<>();
                for (String line : query.split("\n")) {
                    // Blank and whitespace-only lines get no request, so bodies holds one raw body
                    // per non-blank line, in order; a query of only blank lines gives an empty
                    // array.
                    if (!line.trim().isEmpty()) bodies.add(request(server, line, from, to));
                }
                result = new TranslationResult(query, bodies.toArray(new String[0]), from, to, null, true);
            } catch (IOException e) {
                // One failing line discards the bodies of the lines already done; the whole result
                // carries only the exception.
                result = new TranslationResult(query, null, from, to, e, firstAttempt);
            }
            TranslationResult delivered = result;
            main.post(() -> {
                // The handler is looked up when the post runs, so a result that arrives after the
                // handler was cleared is dropped.
                if (handler != null) handler.onResult(delivered);
            });
        });
    }

    private static String request(String server, String text, Language from, Language to) throws IOException {
        // For the line "buenos dias" and language codes xx and yy, the URL is
        // server/get?q=buenos+dias&langpair=xx%7Cyy, where %7C is the encoded '|' between the
        // codes.
        URL url = new URL(server + "/get?q=" + URLEncoder.encode(text, "UTF-8")
                + "&langpair=" + from.getCode() + "%7C" + to.getCode());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            // Any status other than 200 becomes an IOException, which showResponse turns into a
            // failed result.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("The translation server answered " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which stops the loop.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            connection.disconnect();
        }
    }
}
