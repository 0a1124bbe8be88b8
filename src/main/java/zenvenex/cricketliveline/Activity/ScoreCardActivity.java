/*
 * Builds a two-tab scorecard screen from the static Common fields: tab titles come from
 * Common.team1 and Common.team2, the pages come from ScorecardAdapter, and a back button closes
 * the screen. Common must be filled before the screen starts, because the titles are read only
 * once, in onCreate. The two listeners at the end tie tab taps and page swipes together, so each
 * follows the other.
 */
package zenvenex.cricketliveline.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import zenvenex.cricketliveline.Adapter.ScorecardAdapter;
import zenvenex.cricketliveline.R;
import zenvenex.cricketliveline.Subfile.Common;

/**
 * Scorecard of Common.match: one tab per team, each showing that team's innings.
 */
public class ScoreCardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_card);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText(Common.team1));
        tabLayout.addTab(tabLayout.newTab().setText(Common.team2));

        ViewPager viewPager = findViewById(R.id.pager);
        // The page count is taken from the tabs just added, so it is 2; a third tab added above
        // would also give the adapter a third page.
        viewPager.setAdapter(new ScorecardAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
