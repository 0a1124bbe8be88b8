/*
 * Test-side HTTP server on a free loopback port, which app requests reach through the JVM's proxy
 * settings. The handler logs each request as "segment body" and replies with the best matching
 * canned answer. Tests fill answers before starting an activity and read requests afterwards,
 * while the server thread writes to both, hence the concurrent collections. waitFor drives
 * Robolectric's main looper so the app's callbacks run, and rows and texts flatten list rows into
 * strings that tests can compare.
 */
package zenvenex.cricketliveline;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The tests' feed: answers each request by the last segment of its path, whatever the host, and
 * keeps what was posted. The JVM's HTTP proxy is pointed at it, so the app's URLs stay as written.
 */
class FeedServer {

    /**
     * Answer body by "segment body", else by the path's last segment alone; a request with no
     * answer gets 404.
     */
    final Map<String, String> answers = new ConcurrentHashMap<>();
    /** "segment body" of each request, in order. */
    final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    FeedServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting;
        // a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only the text after the last '/' counts, so /api/PMatchList and /PMatchList both
            // give PMatchList; getPath leaves out any query string.
            String segment = path.substring(path.lastIndexOf('/') + 1);
            String posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(segment + " " + posted);
            // An exact "segment body" entry wins over an entry for the segment alone. For example,
            // a POST of mid=7 to PScoreCard first looks up "PScoreCard mid=7".
            String answer = answers.getOrDefault(segment + " " + posted, answers.get(segment));
            byte[] body = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // These properties make the JDK's default proxy selection send plain http URLs to this
        // server; https URLs use other properties.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    void stop() {
        server.stop(0);
    }

    /** Runs the main looper while the app's requests finish, until done or about 10 s have passed. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round advances the looper's clock by 50 ms and sleeps 20 ms of real time, so work
        // on other threads can post its results.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The texts that each row of a list shows, as its adapter makes them, joined by "|". */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // A list without an adapter gives an empty result instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    private static String texts(View view) {
        // Views that are invisible or gone add nothing, and their children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder joined = new StringBuilder();
        // Empty texts are skipped so that no separators are doubled; for example, children showing
        // "Ames", "" and "30" give "Ames|30".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) {
                joined.append(joined.length() > 0 ? "|" : "").append(text);
            }
        }
        return joined.toString();
    }
}
