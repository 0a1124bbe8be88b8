package zenvenex.cricketliveline.Activity;

/**
 * Score of the live match chosen in ListLiveMatch: the same two-innings scorecard of Common.match.
 */
public class LiveScoreActivity extends ScoreCardActivity {
}
