/*
 * Robolectric tests that follow the app from screen to screen. They cover the home buttons, a
 * tapped list row filling Common and opening a scorecard, each scorecard page fetching its own
 * innings, and back from the live list. startFeed keys both innings of match 7 to exact request
 * bodies, so a page that posted the wrong team ids would get 404 and never fill. Started
 * activities exist only as recorded intents, so the tests build the next screen from those intents
 * themselves.
 */
package zenvenex.cricketliveline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zenvenex.cricketliveline.Activity.ListLiveMatch;
import zenvenex.cricketliveline.Activity.LiveScoreActivity;
import zenvenex.cricketliveline.Activity.ResultActivity;
import zenvenex.cricketliveline.Activity.ScoreCardActivity;
import zenvenex.cricketliveline.Activity.StartActivity;
import zenvenex.cricketliveline.Activity.UpComingmatch;
import zenvenex.cricketliveline.Fragment.Scoreteam1;
import zenvenex.cricketliveline.Fragment.Scoreteam2;
import zenvenex.cricketliveline.Subfile.Common;

/** The home screen, the score screens opened from the lists, and back with its interstitial. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private FeedServer feed;

    @Before
    public void startFeed() throws Exception {
        feed = new FeedServer();
        // Match 7: Lions (team id 17) and Tigers (27), as ListScreensTest.match makes it.
        feed.answers.put("PScoreCard mid=7&BatsmanTeamId=17&BowlerTeamId=27", "{\"BatsmanList\":["
                + "{\"Name\":\"Ames\",\"Run\":\"30\",\"Ball\":\"20\",\"Four\":\"4\",\"Six\":\"1\",\"StrikeRate\":\"150.00\"},"
                + "{\"Name\":\"Bell\",\"Run\":\"0\",\"Ball\":\"0\",\"Four\":\"0\",\"Six\":\"0\",\"StrikeRate\":null}],"
                + "\"BowlerList\":[{\"Name\":\"Cole\",\"Over\":\"3.2\",\"Maiden\":\"0\",\"Run\":\"25\",\"Wicket\":\"1\",\"ECO\":\"7.50\"}]}");
        // The second innings has 27 batting against 17. Both bodies must match the posted form
        // byte for byte, key order included.
        feed.answers.put("PScoreCard mid=7&BatsmanTeamId=27&BowlerTeamId=17", "{\"BatsmanList\":["
                + "{\"Name\":\"Dale\",\"Run\":\"12\",\"Ball\":\"10\",\"Four\":\"2\",\"Six\":\"0\",\"StrikeRate\":\"120.00\"}],"
                + "\"BowlerList\":[{\"Name\":\"Eden\",\"Over\":\"2.0\",\"Maiden\":\"1\",\"Run\":\"8\",\"Wicket\":\"2\",\"ECO\":\"4.00\"}]}");
    }

    @After
    public void stopFeed() {
        feed.stop();
    }

    private static String startedBy(Activity activity) {
        // Takes the oldest started intent that has not been read yet, so calls made one after
        // another read the starts in order.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeButtonsOpenTheLists() {
        StartActivity home = Robolectric.setupActivity(StartActivity.class);

        home.findViewById(R.id.live).performClick();
        assertEquals(ListLiveMatch.class.getName(), startedBy(home));
        home.findViewById(R.id.upcoming).performClick();
        assertEquals(UpComingmatch.class.getName(), startedBy(home));
        home.findViewById(R.id.result).performClick();
        assertEquals(ResultActivity.class.getName(), startedBy(home));
    }

    /** Taps the first row of a list activity once the feed has filled it; returns the intent. */
    private static Intent tapFirstRow(Activity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.livematch);
        List<String> rows = ListScreensTest.shownRows(list);
        // Exactly one row is required, so row 0 is the match the feed sent.
        assertEquals(1, rows.size());
        // Calls the list's item-click listener with a freshly made row view, position 0 and id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Both tabs, named after the teams, show their team's batting and bowling rows. */
    private void assertScorecard(Class<? extends ScoreCardActivity> screen, Intent intent) throws InterruptedException {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The intent is passed to buildActivity because Robolectric only records the start and
        // launches nothing.
        ScoreCardActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Lions", tabs.getTabAt(0).getText());
        assertEquals("Tigers", tabs.getTabAt(1).getText());

        // With two pages and ViewPager's default offscreen limit of one, both fragments exist
        // after setup, in page order.
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        assertEquals(Arrays.asList(Scoreteam1.class, Scoreteam2.class),
                Arrays.asList(pages.get(0).getClass(), pages.get(1).getClass()));
        ListView batting1 = pages.get(0).getView().findViewById(R.id.listscor);
        ListView bowling1 = pages.get(0).getView().findViewById(R.id.listbowling);
        ListView batting2 = pages.get(1).getView().findViewById(R.id.listscor);
        ListView bowling2 = pages.get(1).getView().findViewById(R.id.listbowling);
        // Waiting only on the bowling lists assumes that each page fills its batting list no later
        // than its bowling list.
        FeedServer.waitFor(() -> bowling1.getAdapter() != null && bowling2.getAdapter() != null);
        // Bell's null StrikeRate from the feed is expected to show as "-".
        assertEquals(Arrays.asList("Ames|30|20|4|1|150.00", "Bell|0|0|0|0|-"), FeedServer.rows(batting1));
        assertEquals(Arrays.asList("Cole|3.2|0|25|1|7.50"), FeedServer.rows(bowling1));
        assertEquals(Arrays.asList("Dale|12|10|2|0|120.00"), FeedServer.rows(batting2));
        assertEquals(Arrays.asList("Eden|2.0|1|8|2|4.00"), FeedServer.rows(bowling2));

        // Tabs and pager keep in step both ways.
        ViewPager pager = activity.findViewById(R.id.pager);
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resultTapOpensItsScorecard() throws Exception {
        // Match 7 gives team ids 17 and 27, the pair that the startFeed answers are keyed by.
        feed.answers.put("PRsltMatchList", "{\"Matchlist\":["
                + ListScreensTest.match("7", "Lions", "Tigers", "null", "120.4", "98.10") + "]}");
        ResultActivity results = Robolectric.setupActivity(ResultActivity.class);

        Intent intent = tapFirstRow(results);

        // The tap alone, before any score screen exists, must have copied the match id, team names
        // and team ids into Common.
        assertEquals(Arrays.asList("7", "Lions", "Tigers", "17", "27"),
                Arrays.asList(Common.match, Common.team1, Common.team2, Common.team1id, Common.team2id));
        assertScorecard(ScoreCardActivity.class, intent);
    }

    @Test
    public void liveTapOpensLiveScoreAndFinishesList() throws Exception {
        feed.answers.put("PMatchList", "{\"Matchlist\":["
                + ListScreensTest.match("7", "Lions", "Tigers", "null", null, null) + "]}");
        ListLiveMatch live = Robolectric.setupActivity(ListLiveMatch.class);

        Intent intent = tapFirstRow(live);

        // Unlike the results list, the live list is expected to finish once a match is tapped.
        assertTrue(live.isFinishing());
        assertScorecard(LiveScoreActivity.class, intent);
    }

    /** A page whose view is made again fetches again and shows each row once. */
    @Test
    public void scorecardPageRemadeShowsEachRowOnce() throws Exception {
        // Common is set by hand because no list screen runs in this test; the request bodies need
        // only these three fields.
        Common.match = "7";
        Common.team1id = "17";
        Common.team2id = "27";
        FragmentManager fragments = Robolectric.setupActivity(ScoreCardActivity.class).getSupportFragmentManager();
        // Page 1 is the second team's innings, which is answered by the body with 27 batting.
        Fragment page = fragments.getFragments().get(1);
        ListView bowling = page.getView().findViewById(R.id.listbowling);
        FeedServer.waitFor(() -> bowling.getAdapter() != null);

        // Detaching and then attaching destroys and recreates the fragment's view, so the page
        // must fetch again and must not carry the first fetch's rows into the new lists.
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();

        // The views are looked up again because the old ones went away with the detached view.
        ListView batting = page.getView().findViewById(R.id.listscor);
        ListView bowlingAgain = page.getView().findViewById(R.id.listbowling);
        FeedServer.waitFor(() -> bowlingAgain.getAdapter() != null);
        assertEquals(Arrays.asList("Dale|12|10|2|0|120.00"), FeedServer.rows(batting));
        assertEquals(Arrays.asList("Eden|2.0|1|8|2|4.00"), FeedServer.rows(bowlingAgain));
    }

    /** Answers that arrive after the score screen has closed are dropped. */
    @Test
    public void scorecardClosedBeforeItsAnswersArrive() {
        Common.match = "7";
        Common.team1id = "17";
        Common.team2id = "27";
        List<Runnable> fetches = new ArrayList<>();
        // Queued fetches collect here instead of running, so the activity can be torn down before
        // any request is sent.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        Robolectric.buildActivity(ScoreCardActivity.class).setup().pause().stop().destroy();

        assertEquals(2, fetches.size());
        // Both fetches then run on this thread and reach the feed, and idling delivers their
        // results to the destroyed screen, which must not throw.
        fetches.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, feed.requests.size());
    }

    @Test
    public void backOnLiveListOpensHomeAndShowsInterstitial() {
        ListLiveMatch live = Robolectric.setupActivity(ListLiveMatch.class);

        // fback is expected to finish the live list, start StartActivity and show the
        // interstitial.
        live.findViewById(R.id.fback).performClick();

        assertTrue(live.isFinishing());
        assertEquals(StartActivity.class.getName(), startedBy(live));
        // InterstitialAd logs "shown " followed by its placement id, so this proves that show ran
        // with the fb_interstitial placement.
        assertEquals("shown " + live.getString(R.string.fb_interstitial),
                ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
    }
}
