/*
 * Shows finished cricket matches in a list and opens a score card for the one tapped. onCreate
 * checks for a network. MatchList then posts to matchurl on a background thread, turns the
 * "Matchlist" JSON array into ResultModel rows in matchlist, and hands them to MatchListAdapter.
 * For each row the adapter fills the views, splits the date-time and names a winner from the
 * scores. A tap reads the ids back out of the row's own views and passes them to ScoreCardActivity
 * through static fields on Common rather than intent extras. An interstitial ad is requested on
 * every resume and shown, if loaded, when leaving with back.
 */
package zenvenex.cricketliveline.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.squareup.picasso.Picasso;

import zenvenex.cricketliveline.R;
import zenvenex.cricketliveline.Subfile.Common;
import zenvenex.cricketliveline.Subfile.ResultModel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    JSONArray jsonArray1 = null;
    ListView lstlivematch;
    private String matchurl;
    private SweetAlertDialog pDialog;
    /**
     * The fetch task adds rows here, and the adapter holds this same list object, so the rows
     * added here are the rows it shows.
     */
    private ArrayList<ResultModel> matchlist = new ArrayList<>();

    private ImageView back;

    /**
     * Replaced with a new ad object on every onResume. It stays null until the first resume, which
     * showFBInterstitial checks for.
     */
    private InterstitialAd interstitialAdFB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        pDialog = new SweetAlertDialog(ResultActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        // Set before the task starts, since doInBackground reads this field.
        matchurl = "http://cricket-api.example/api/APICricket/PRsltMatchList";
        lstlivematch = findViewById(R.id.livematch);

        lstlivematch.setOnItemClickListener(ResultActivity.this);

        // Without an active or connecting network no request is made and the list stays empty. The
        // check runs once, so a later reconnect does not start a fetch.
        if (checkStatus()) {
            new MatchList().execute();
        } else {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns true only when the system reports an active network that is connected or connecting.
     * A null NetworkInfo, as when there is no network at all, gives false.
     */
    private boolean checkStatus() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String team1id = ((TextView) view.findViewById(R.id.team1id)).getText().toString();
        String team2id = ((TextView) view.findViewById(R.id.team2id)).getText().toString();
        String strid = ((TextView) view.findViewById(R.id.txttime)).getText().toString();
        String team1 = ((TextView) view.findViewById(R.id.txtteam1)).getText().toString();
        String team2 = ((TextView) view.findViewById(R.id.txtteam2)).getText().toString();

        Intent intent = new Intent(ResultActivity.this, ScoreCardActivity.class);
        // ScoreCardActivity receives its match through these static Common fields, so they must
        // all be set before startActivity.
        Common.match = strid;
        Common.team1 = team1;
        Common.team2 = team2;
        Common.team1id = team1id;
        Common.team2id = team2id;

        // If ScoreCardActivity is already in the task, the activities above it are closed rather
        // than a second copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
}

    /**
     * Loads the finished-match list. onPreExecute blocks the screen with the non-cancelable
     * dialog, doInBackground does the POST, and onPostExecute parses and binds on the main thread.
     * Every failure in doInBackground is returned as a string instead of being thrown.
     */
    private class MatchList extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#1C5A76"));
            pDialog.setTitleText("Please Wait");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(matchurl);
                // The request carries no parameters. The empty object is still encoded and written
                // as the body.
                JSONObject postDataParams = new JSONObject();
                Log.e("params", postDataParams.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connecting and reading each give up after 15 seconds. The resulting exception
                // comes back as an "Exception: ..." string.
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Common.getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                // getResponseCode completes the request and waits for the status line before the
                // body is read.
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";
                    // only the first line of the response is read
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                        break;
                    }
                    in.close();
                    return sb.toString();
                } else {
                    return "false : " + responseCode;
                }
            } catch (Exception e) {
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first so the dialog closes even when parsing fails.
            pDialog.dismiss();
            try {


                // An error string from doInBackground, such as "false : 500", is not a JSON
                // object. The parse then throws JSONException, the catch only logs it, and the
                // list stays empty with no message.
                JSONObject json1 = new JSONObject(result);

                // getJSONArray throws instead of returning null when the key is missing or is not
                // an array, so that case also ends in the catch.
                jsonArray1 = json1.getJSONArray("Matchlist");

                if (jsonArray1 != null) {

                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject c = jsonArray1.getJSONObject(i);
                        ResultModel appModel = new ResultModel();

                        // getString throws on a missing key, which stops the loop at that match.
                        // Rows added before it are still shown, because the adapter is set after
                        // each add.
                        String matchid = c.getString("MatchId");
                        appModel.setMatchId(matchid);
                        String team1 = c.getString("Team1");
                        appModel.setTeam1(team1);
                        String team2 = c.getString("Team2");
                        appModel.setTeam2(team2);
                        String team1img = c.getString("Team1logo");
                        appModel.setTeam1img(team1img);
                        String team2img = c.getString("Team2logo");
                        appModel.setTeam2img(team2img);
                        String matchtype = c.getString("MatchType");
                        appModel.setMatchtype(matchtype);
                        String matchnumber = c.getString("MatchNumber");
                        appModel.setMatchnumber(matchnumber);
                        String grounddetail = c.getString("GroundDetail");
                        appModel.setGrounddetail(grounddetail);
                        String date = c.getString("MatchDateTime");
                        appModel.setDate(date);
                        String team1score = c.getString("Team1Score");
                        appModel.setTeam1Score(team1score);
                        String team2score = c.getString("Team2Score");
                        appModel.setTeam2Score(team2score);
                        String team1id = c.getString("Team1Id");
                        appModel.setTeam1Id(team1id);
                        String team2id = c.getString("Team2Id");
                        appModel.setTeam2Id(team2id);
                        matchlist.add(appModel);

                        // A new adapter over the same matchlist is set on each pass. The one set
                        // after the final row is what the list keeps.
                        lstlivematch.setAdapter(new MatchListAdapter(ResultActivity.this, R.layout.result, matchlist));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds ResultModel rows to R.layout.result. The ViewHolder is stored on the row with setTag,
     * so the findViewById lookups run only when a row is first inflated. The holder field just
     * points at the most recent row's holder.
     */
    private class MatchListAdapter extends ArrayAdapter<ResultModel> {
        ViewHolder holder;
        LayoutInflater vi;
        int Resource;
        /**
         * This is the list object passed in, not a copy, so rows the activity adds later appear
         * here too.
         */
        ArrayList<ResultModel> matchlist;

        public MatchListAdapter(Context context, int resource, ArrayList<ResultModel> objects) {
            super(context, resource, objects);
            vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Resource = resource;
            matchlist = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                holder = new ViewHolder();
                v = vi.inflate(Resource, null);
                holder.txtteam1 = v.findViewById(R.id.txtteam1);
                holder.txtteam2 = v.findViewById(R.id.txtteam2);
                holder.team1name = v.findViewById(R.id.team1name);
                holder.team2name = v.findViewById(R.id.team2name);
                holder.txttime = v.findViewById(R.id.txttime);
                holder.imgteam1 = v.findViewById(R.id.team1img);
                holder.imgteam2 = v.findViewById(R.id.team2img);
                holder.matchtype = v.findViewById(R.id.matchtype);
                holder.matchnumber = v.findViewById(R.id.matchnumber);
                holder.grounddetail = v.findViewById(R.id.grounddetail);
                holder.grounddetail1 = v.findViewById(R.id.grounddetail1);
                holder.date = v.findViewById(R.id.date);
                holder.time = v.findViewById(R.id.time);
                holder.team1score = v.findViewById(R.id.scoreteam1);
                holder.team2score = v.findViewById(R.id.scoreteam2);
                holder.winngteam = v.findViewById(R.id.winning);
                // team1id and team2id are filled only so that onItemClick can read them back.
                holder.team1id = v.findViewById(R.id.team1id);
                holder.team2id = v.findViewById(R.id.team2id);

                v.setTag(holder);
            } else {

                holder = (ViewHolder) v.getTag();
            }
            holder.txtteam1.setText(matchlist.get(position).getTeam1());
            holder.txtteam2.setText(matchlist.get(position).getTeam2());
            holder.team1name.setText(matchlist.get(position).getTeam1());
            holder.team2name.setText(matchlist.get(position).getTeam2());

            // The MatchId is put into txttime, and onItemClick uses it from there as the match
            // key.
            holder.txttime.setText(matchlist.get(position).getMatchId());
            holder.team1id.setText(matchlist.get(position).getTeam1Id());
            holder.team2id.setText(matchlist.get(position).getTeam2Id());
            // Picasso loads the logo URLs asynchronously. Loading into a recycled ImageView
            // replaces any request still pending for that view.
            Picasso.with(ResultActivity.this).load(matchlist.get(position).getTeam1img()).into(holder.imgteam1);
            Picasso.with(ResultActivity.this).load(matchlist.get(position).getTeam2img()).into(holder.imgteam2);

            holder.matchtype.setText(matchlist.get(position).getMatchtype());
            holder.matchnumber.setText(matchlist.get(position).getMatchnumber());
            holder.grounddetail.setText(matchlist.get(position).getGrounddetail());

            // org.json's getString returns the text "null" for a JSON null. In that case the
            // second ground field shows "-", while grounddetail still shows the raw text.
            if (holder.grounddetail.getText().toString().equals("null")) {
                holder.grounddetail1.setText("-");
            } else {
                holder.grounddetail1.setText(matchlist.get(position).getGrounddetail());
            }
            holder.date.setText(matchlist.get(position).getDate());
            // The text before the first "T" of MatchDateTime goes to date and the text after it goes
            // to time; without a "T" there is no time. Any text after a second "T" is dropped.
            String str = holder.date.getText().toString();
            // split drops trailing empty strings, so a value ending in "T" yields a single part
            // and a blank time.
            String[] splited = str.split("T");

            String firstSubString = splited[0];
            String secondSubString = splited.length > 1 ? splited[1] : "";
            holder.date.setText(firstSubString);
            holder.time.setText(secondSubString);
            holder.team1score.setText(matchlist.get(position).getTeam1Score());
            holder.team2score.setText(matchlist.get(position).getTeam2Score());


            // Only the whole number before a score's "." is compared and the part after the dot is
            // ignored. For example, "245.8" against "198.10" compares 245 with 198 and names team 1
            // the winner. A score with no number there, such as an empty one, names no winner.
            String team1score = holder.team1score.getText().toString();
            String[] splitscore1 = team1score.split("\\.");

            String firstteam1Score = splitscore1[0];

            String team2score = holder.team2score.getText().toString();
            String[] splitscore2 = team2score.split("\\.");

            String firstteam2Score = splitscore2[0];
            // A leading part with any non-digit gives -1. For example "245/8" has no dot, stays
            // whole, fails the digit match and so clears the winner text.
            long iteam1Score = firstteam1Score.matches("\\d+") ? Long.parseLong(firstteam1Score) : -1;
            long iteam2Score = firstteam2Score.matches("\\d+") ? Long.parseLong(firstteam2Score) : -1;

            // The branches cover every outcome, so winngteam is always rewritten on a recycled
            // row. Equal leading numbers show "match is draw".
            if (iteam1Score < 0 || iteam2Score < 0) {
                holder.winngteam.setText("");
            } else if (iteam1Score > iteam2Score) {
                holder.winngteam.setText(matchlist.get(position).getTeam1() + " won the match");
            } else if (iteam1Score < iteam2Score) {
                holder.winngteam.setText(matchlist.get(position).getTeam2() + " won the match");
            } else if (iteam1Score == iteam2Score) {
                holder.winngteam.setText("match is draw");
            }
            return v;
        }

        public class ViewHolder {
            public TextView txtteam1;
            public TextView txtteam2;
            public TextView txttime;
            public TextView team1name;
            public TextView team2name;
            public ImageView imgteam1;
            public ImageView imgteam2;
            public TextView matchtype;
            public TextView matchnumber;
            public TextView grounddetail;
            public TextView grounddetail1;
            public TextView date;
            public TextView time;
            public TextView team1score;
            public TextView team2score;
            public TextView winngteam;
            public TextView team1id;
            public TextView team2id;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        showFBInterstitial();
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadFBInterstitialAd();
    }

    private void loadFBInterstitialAd() {
        // The placement id comes from the fb_interstitial string resource.
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));

        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // After the user closes a shown ad, the same object starts loading another one.
                interstitialAdFB.loadAd();
            }
        });

        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {
        // Nothing is shown if there is no ad object yet, or if its load has not finished or has
        // failed. Load errors go to the empty onError.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }
}
