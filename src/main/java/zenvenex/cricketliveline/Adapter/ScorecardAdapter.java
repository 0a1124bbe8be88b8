/*
 * Supplies a pager's pages: position 0 builds a new Scoreteam1 and position 1 a new Scoreteam2,
 * while the page count is whatever the constructor received.
 */
package zenvenex.cricketliveline.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import zenvenex.cricketliveline.Fragment.Scoreteam1;
import zenvenex.cricketliveline.Fragment.Scoreteam2;

public class ScorecardAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public ScorecardAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem (int position) {

        switch (position) {

            case  0:
                return new Scoreteam1();
            case  1:
                return new Scoreteam2();


        }
        // Positions past 1 get null, so a count above two gives the pager null pages.
        return null;
    }

    @Override
    public int getCount() {

        return mNumOfTabs;
    }


}
