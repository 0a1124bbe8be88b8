/*
 * Home screen with three buttons, each starting one list activity. The activity itself is the
 * click listener for all three buttons and picks the target screen by the view id.
 */
package zenvenex.cricketliveline.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import zenvenex.cricketliveline.R;

/**
 * Home screen: opens the live, upcoming and results lists.
 */
public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        findViewById(R.id.live).setOnClickListener(this);
        findViewById(R.id.upcoming).setOnClickListener(this);
        findViewById(R.id.result).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live) {
            startActivity(new Intent(StartActivity.this, ListLiveMatch.class));
        } else if (v.getId() == R.id.upcoming) {
            startActivity(new Intent(StartActivity.this, UpComingmatch.class));
        } else {
            startActivity(new Intent(StartActivity.this, ResultActivity.class));
        }
    }
}
