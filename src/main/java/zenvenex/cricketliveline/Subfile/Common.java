/*
 * Keeps the selected match and its teams in static fields, which a list screen writes and the
 * score screens read, and builds URL-encoded form bodies for the feed's POST requests.
 */
package zenvenex.cricketliveline.Subfile;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Iterator;

/**
 * The match chosen on a list screen, handed to the score screens, and the form body of the feed
 * requests.
 */
public class Common {

    public static String match;
    public static String team1;
    public static String team2;
    public static String team1id;
    public static String team2id;

    /**
     * Encodes the object's keys and values as a form body: key=value&key=value.
     */
    public static String getPostDataString(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // The separator goes before every pair except the first, so an object with no keys
            // gives an empty string.
            if (result.length() > 0) {
                result.append("&");
            }
            // URLEncoder with UTF-8 turns a space into '+' and an '&' inside a key or value into
            // %26, so these never split a pair.
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(params.get(key).toString(), "UTF-8"));
        }
        return result.toString();
    }
}
