/*
 * Drives the app by hand under Robolectric. It keeps its own stack of activity controllers and
 * mirrors each tap's effect on that stack: a finished screen is popped and a started intent pushes
 * a new activity. After every step it idles the main looper and prints the top screen's visible
 * texts, list rows, tabs and current pager page. It also prints any new toast or ad log line, and
 * the counters make each print show only what appeared since the one before.
 */
package zenvenex.cricketliveline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Predicate;

import zenvenex.cricketliveline.Activity.StartActivity;

/**
 * Starts the app at StartActivity against the feed at 127.0.0.1:${feed.port} (8089 by default),
 * performs the taps given in -Dtaps (comma separated: a text shown on the screen, a list row
 * number, or back) and prints each screen after each step. Not a test: run it with -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * The top of this stack is the screen on display; Robolectric only records started intents, so
     * this stack takes the place of the system back stack.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * Counts of the toasts and InterstitialAd log lines already printed.
     */
    private int toasts;
    private int ads;

    @Test
    public void run() throws Exception {
        // Unlike FeedServer, this starts no server, so a feed must already be listening on that
        // port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", System.getProperty("feed.port", "8089"));
        screens.push(Robolectric.buildActivity(StartActivity.class).setup());
        print("start");
        // An empty taps property splits into one empty string, which the trim check skips.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (!tap.trim().isEmpty()) {
                tap(tap.trim());
                print(tap.trim());
            }
        }
    }

    private void tap(String tap) {
        Activity current = screens.peek().get();
        if (tap.equals("back")) {
            current.onBackPressed();
        } else if (tap.matches("\\d+")) {
            ListView list = (ListView) find(current.getWindow().getDecorView(),
                    v -> v instanceof ListView && ((ListView) v).getAdapter() != null);
            int row = Integer.parseInt(tap);
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        } else {
            View view = find(current.getWindow().getDecorView(),
                    v -> v instanceof TextView && ((TextView) v).getText().toString().equals(tap));
            // Climbs from the matched text to the nearest clickable ancestor, since the listener
            // may sit on a surrounding layout; if no ancestor is clickable, the topmost view is
            // clicked.
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        }
        // Read before any pop, because the intent was recorded on the activity that was tapped.
        Intent started = shadowOf(current).getNextStartedActivity();
        // A tap that finished the screen, such as back or a list that closes after starting
        // another screen, takes that screen through the rest of its lifecycle.
        if (current.isFinishing()) {
            screens.pop().pause().stop().destroy();
        }
        if (started != null) {
            Class<? extends Activity> screen;
            try {
                screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // The previous top screen, if there is one, is paused and stopped, as a covered
            // activity would be.
            if (!screens.isEmpty()) {
                screens.peek().pause().stop();
            }
            screens.push(Robolectric.buildActivity(screen, started).setup());
        } else if (!screens.isEmpty() && current.isFinishing()) {
            screens.peek().restart().resume();
        }
    }

    /** The first visible view under root that matches. */
    private static View find(View root, Predicate<View> matches) {
        // The search is depth-first in child order, and a hidden view hides its whole subtree.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (matches.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), matches);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void print(String step) throws InterruptedException {
        // Lets the screen's requests and images finish.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        System.out.println("\n== after " + step + ": " + (screens.isEmpty() ? "app closed" : screens.peek().get().getClass().getSimpleName()));
        if (!screens.isEmpty()) {
            show(screens.peek().get().findViewById(android.R.id.content), "  ");
        }
        // Only the latest toast's text is available, so when two toasts appear in one step, only
        // the second is printed.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        // ads moves forward through the log entries, so each ad line is printed exactly once
        // across all steps.
        for (; ads < ShadowLog.getLogsForTag("InterstitialAd").size(); ads++) {
            System.out.println("  ad: " + ShadowLog.getLogsForTag("InterstitialAd").get(ads).msg);
        }
    }

    private static void show(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A list prints its adapter rows numbered from 0, the same numbers that a tap step
        // accepts.
        if (view instanceof ListView) {
            int row = 0;
            for (String text : FeedServer.rows((ListView) view)) {
                System.out.println(indent + row++ + ": " + text);
            }
        } else if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                System.out.println(indent + "tab " + (i == tabs.getSelectedTabPosition() ? "[" + tabs.getTabAt(i).getText() + "]" : tabs.getTabAt(i).getText()));
            }
        } else if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            // Only the current page's fragment is printed; the other page shows after its tab
            // title is tapped.
            show(((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView(), indent);
        } else if (view instanceof TextView) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
