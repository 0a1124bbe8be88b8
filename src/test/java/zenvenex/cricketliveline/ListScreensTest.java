/*
 * Robolectric tests of the three match-list activities, each run against a fresh FeedServer. A
 * test puts a canned Matchlist answer under the screen's endpoint segment, starts the activity,
 * waits until its ListView has an adapter, and compares each row's joined visible texts. The last
 * two cases cover a missing network, where nothing is requested, and an endpoint with no answer,
 * which gets 404.
 */
package zenvenex.cricketliveline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import zenvenex.cricketliveline.Activity.ListLiveMatch;
import zenvenex.cricketliveline.Activity.ResultActivity;
import zenvenex.cricketliveline.Activity.UpComingmatch;

/** The live, upcoming and results lists, each fed by the test's own feed. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    private FeedServer feed;

    @Before
    public void startFeed() throws Exception {
        // A new server on a new port for each test, so answers and logged requests never carry
        // over from one test to the next.
        feed = new FeedServer();
    }

    @After
    public void stopFeed() {
        feed.stop();
    }

    /** A row of a match list as the feed sends it; score1 null leaves out both scores. */
    static String match(String id, String team1, String team2, String ground, String score1, String score2) {
        // The team ids are the match id with 1 and 2 in front, so match 7 has teams 17 and 27,
        // which ScreensTest relies on. The day of the month is 1 followed by the id. The ground is
        // inserted raw, so callers pass quoted text or null.
        return "{\"MatchId\":\"" + id + "\",\"Team1\":\"" + team1 + "\",\"Team2\":\"" + team2
                + "\",\"Team1Id\":\"1" + id + "\",\"Team2Id\":\"2" + id
                + "\",\"Team1logo\":\"http://logo.example/1.png\",\"Team2logo\":\"http://logo.example/2.png\""
                + ",\"MatchType\":\"T20\",\"MatchNumber\":\"Match " + id + "\",\"GroundDetail\":" + ground
                + ",\"MatchDateTime\":\"2026-12-1" + id + "T14:30:00\""
                + (score1 == null ? "" : ",\"Team1Score\":\"" + score1 + "\",\"Team2Score\":\"" + score2 + "\"") + "}";
    }

    static List<String> shownRows(ListView list) throws InterruptedException {
        // Waits only until an adapter is set, so the rows are read as soon as one appears.
        FeedServer.waitFor(() -> list.getAdapter() != null);
        return FeedServer.rows(list);
    }

    @Test
    public void liveListShowsEachMatch() throws Exception {
        feed.answers.put("PMatchList", "{\"Matchlist\":[" + match("1", "Lions", "Tigers", "\"Eden Park\"", null, null)
                + "," + match("2", "Hawks", "Sharks", "null", null, null).replace("T14:30:00", "") + "]}");

        ListLiveMatch activity = Robolectric.setupActivity(ListLiveMatch.class);

        // A date-time without "T" is all date.
        assertEquals(Arrays.asList(
                "T20|Match 1|Lions|Tigers|Eden Park|2026-12-11|14:30:00",
                "T20|Match 2|Hawks|Sharks|-|2026-12-12"),
                shownRows(activity.findViewById(R.id.livematch)));
    }

    @Test
    public void upcomingListShowsEachMatch() throws Exception {
        feed.answers.put("PUpCmMatchList", "{\"Matchlist\":[" + match("3", "Lions", "Hawks", "null", null, null)
                + "," + match("4", "Tigers", "Sharks", "\"Lord's\"", null, null).replace("T14:30:00", "") + "]}");

        UpComingmatch activity = Robolectric.setupActivity(UpComingmatch.class);

        assertEquals(Arrays.asList(
                "T20|Match 3|Lions|Hawks|-|2026-12-13|14:30:00",
                "T20|Match 4|Tigers|Sharks|Lord's|2026-12-14"),
                shownRows(activity.findViewById(R.id.livematch)));
    }

    /**
     * The winner is the team with more runs, the number before the dot; equal runs are a draw, and
     * a score with no runs names no winner.
     */
    @Test
    public void resultListShowsScoresAndWinner() throws Exception {
        // Runs are read before the dot. Match 5 is 98 against 150, so Tigers win. Match 6 is 150
        // against 150, a draw, even though the digits after the dot differ. Match 7 is 201 against
        // 199, so Tigers win as the first team. Match 8 has an empty second score, which adds no
        // text to the row and gives no result line; the "-" in that row is its null ground.
        feed.answers.put("PRsltMatchList", "{\"Matchlist\":["
                + match("5", "Lions", "Tigers", "\"Eden Park\"", "98.10", "150.3")
                + "," + match("6", "Hawks", "Sharks", "null", "150.2", "150.9")
                + "," + match("7", "Tigers", "Hawks", "null", "201.5", "199.8")
                + "," + match("8", "Sharks", "Lions", "null", "150", "").replace("T14:30:00", "") + "]}");

        ResultActivity activity = Robolectric.setupActivity(ResultActivity.class);

        assertEquals(Arrays.asList(
                "T20|Match 5|Lions|Tigers|Lions|98.10|Tigers|150.3|Tigers won the match|Eden Park|2026-12-15|14:30:00",
                "T20|Match 6|Hawks|Sharks|Hawks|150.2|Sharks|150.9|match is draw|-|2026-12-16|14:30:00",
                "T20|Match 7|Tigers|Hawks|Tigers|201.5|Hawks|199.8|Tigers won the match|-|2026-12-17|14:30:00",
                "T20|Match 8|Sharks|Lions|Sharks|150|Lions|-|2026-12-18"),
                shownRows(activity.findViewById(R.id.livematch)));
    }

    @Test
    public void withoutNetworkToastsAndAsksNothing() throws Exception {
        // A null active network is how this test makes the screen see no connection.
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        ResultActivity activity = Robolectric.setupActivity(ResultActivity.class);

        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // The adapter stays unset and the feed logged nothing, so the connection check comes
        // before any request.
        assertEquals(null, ((ListView) activity.findViewById(R.id.livematch)).getAdapter());
        assertTrue(feed.requests.isEmpty());
    }

    /** "Please Wait" is shown while the list loads; an error status leaves it empty, dialog gone. */
    @Test
    public void errorStatusLeavesListEmptyAndDialogGone() throws Exception {
        // No answer is registered, so PUpCmMatchList gets a 404, which the screen is expected to
        // treat as an error.
        UpComingmatch activity = Robolectric.setupActivity(UpComingmatch.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is read right after setup, while the request is still outstanding.
        assertEquals("Please Wait", ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText());

        FeedServer.waitFor(() -> !dialog.isShowing());

        assertFalse(dialog.isShowing());
        // The trailing space means an empty body: exactly one request was made, with nothing
        // posted.
        assertEquals(Arrays.asList("PUpCmMatchList "), feed.requests);
        assertEquals(null, ((ListView) activity.findViewById(R.id.livematch)).getAdapter());
    }
}
