/*
 * Fetches the match list with a POST on a background task, turns the JSON reply into ResultModel
 * rows and shows them in a ListView. Tapping a row copies its match id, team names and team ids
 * into static fields of Common and opens LiveScoreActivity. onCreate checks connectivity before
 * starting LiveList; its onPreExecute shows the progress dialog that onPostExecute dismisses. The
 * adapter writes the ids into each row's views, and onItemClick reads them back from the tapped
 * view rather than from the list. An interstitial ad is loaded on each resume and shown, if ready,
 * when leaving with back.
 */
package zenvenex.cricketliveline.Activity;

import android.annotation.SuppressLint;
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

public class ListLiveMatch extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Set from the reply's Matchlist array in onPostExecute; stays null until a reply parses.
     */
    JSONArray jsonArray1 = null;
    private ImageView fback;
    private String matchurl;
    ListView lstlivematch;
    private SweetAlertDialog pDialog;
    private InterstitialAd interstitialAdFB;
    /**
     * Collects every parsed match; the adapter keeps a reference to this same list, and entries
     * are only appended, never cleared.
     */
    private ArrayList<ResultModel> matchlist = new ArrayList<ResultModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_list_score);

        fback = findViewById(R.id.fback);

        fback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        lstlivematch = findViewById(R.id.livematch);
        lstlivematch.setOnItemClickListener(this);

        // Without an active or connecting network only a toast is shown and the list stays empty;
        // matchurl is assigned only on this branch, so LiveList runs only after it is set.
        if (checkStatus()) {

            matchurl = "http://matchfeed.example/api/APICricket/PMatchList";
            new LiveList().execute();

        } else {
            Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
        }
    }

    private class LiveList extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is made non-cancelable so it stays up until onPostExecute dismisses it,
            // whether the request succeeded or failed.
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#1C5A76"));
            pDialog.setTitleText("Please Wait");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                URL url = new URL(matchurl);

                // The POST carries no parameters; its body is built from this empty object.
                JSONObject postDataParams1 = new JSONObject();
                Log.e("params", postDataParams1.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Read and connect each wait at most 15 seconds before the request fails into the
                // catch below.
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds*/);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Common.getPostDataString(postDataParams1));

                writer.flush();
                writer.close();
                os.close();
                // Reading the response code sends the request; any status other than 200 yields a
                // string such as "false : 500", which onPostExecute cannot parse as JSON.
                int responseCode = conn.getResponseCode();  // To Check for 200


                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";
                    // Only the first line of the response is read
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
                // Any failure, including a timeout, returns text starting with "Exception:", which
                // also fails JSON parsing downstream and leaves the list empty.
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {


            // Dismissed before parsing so the dialog closes even when the result is an error
            // string.
            pDialog.dismiss();

            try {
                // A non-JSON result throws here and lands in the catch below, so nothing is added.
                JSONObject json1 = new JSONObject(result);

                jsonArray1 = json1.getJSONArray("Matchlist");


                if (jsonArray1 != null) {


                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject c = jsonArray1.getJSONObject(i);
                        ResultModel appModel = new ResultModel();

                        // Each getString throws if its key is absent, which ends the loop and
                        // keeps only the rows added before it.
                        appModel.setMatchId(c.getString("MatchId"));
                        appModel.setTeam1(c.getString("Team1"));
                        appModel.setTeam2(c.getString("Team2"));
                        appModel.setTeam1Id(c.getString("Team1Id"));
                        appModel.setTeam2Id(c.getString("Team2Id"));
                        appModel.setTeam1img(c.getString("Team1logo"));
                        appModel.setTeam2img(c.getString("Team2logo"));
                        appModel.setMatchtype(c.getString("MatchType"));
                        appModel.setMatchnumber(c.getString("MatchNumber"));
                        appModel.setGrounddetail(c.getString("GroundDetail"));
                        appModel.setDate(c.getString("MatchDateTime"));

                        matchlist.add(appModel);
                        // A new adapter is set after each row is appended; with three matches it
                        // is set three times, and the last one shows all three.
                        lstlivematch.setAdapter(new MatchListAdapter(ListLiveMatch.this,
                                R.layout.listlivematch, matchlist));
                    }
                }



            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean checkStatus() {

        ConnectivityManager connMgr = (ConnectivityManager)
                this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A network that is still coming up counts as available.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Binds each ResultModel to a row of the given layout, reusing recycled rows through a
     * ViewHolder stored as the view's tag.
     */
    private class MatchListAdapter extends ArrayAdapter<ResultModel> {

        LayoutInflater vi;
        int Resource;
        ArrayList<ResultModel> matchlist;
        /**
         * Shared field, reassigned on every getView call to the holder of the row being bound.
         */
        ViewHolder holder;

        @SuppressLint("WrongConstant")
        public MatchListAdapter(Context context, int resource, ArrayList<ResultModel> objects) {
            super(context, resource, objects);
            vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Resource = resource;
            matchlist = objects;
        }

        @Override

        public View getView(int position, View convertView, ViewGroup parent) {



            View v = convertView;

            // A fresh row is inflated and its child views are looked up once; a recycled row gets
            // them back from its tag.
            if (v == null) {

                holder = new ViewHolder();
                v = vi.inflate(Resource, null);
                holder.txtteam1 = v.findViewById(R.id.txtteam1);
                holder.txtteam2 = v.findViewById(R.id.txtteam2);
                holder.txttime = v.findViewById(R.id.txttime);
                holder.imgteam1 = v.findViewById(R.id.team1img);
                holder.imgteam2 = v.findViewById(R.id.team2img);
                holder.matchtype = v.findViewById(R.id.matchtype);
                holder.matchnumber = v.findViewById(R.id.matchnumber);
                holder.grounddetail = v.findViewById(R.id.grounddetail);
                holder.grounddetail1 = v.findViewById(R.id.grounddetail1);
                holder.date = v.findViewById(R.id.date);
                holder.time = v.findViewById(R.id.time);
                holder.team1id = v.findViewById(R.id.team1id);
                holder.team2id = v.findViewById(R.id.team2id);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();

            }
            holder.txtteam1.setText(matchlist.get(position).getTeam1());
            holder.txtteam2.setText(matchlist.get(position).getTeam2());
            // txttime shows the match id, which onItemClick reads back as the id for the next
            // screen.
            holder.txttime.setText(matchlist.get(position).getMatchId());
            // The team ids are written into row views so onItemClick can read them from the tapped
            // view.
            holder.team1id.setText(matchlist.get(position).getTeam1Id());
            holder.team2id.setText(matchlist.get(position).getTeam2Id());
            // Picasso loads each logo from its address into the image view in the background.
            Picasso.with(ListLiveMatch.this).load(matchlist.get(position).getTeam1img()).into(holder.imgteam1);
            Picasso.with(ListLiveMatch.this).load(matchlist.get(position).getTeam2img()).into(holder.imgteam2);
            holder.matchtype.setText(matchlist.get(position).getMatchtype());
            holder.matchnumber.setText(matchlist.get(position).getMatchnumber());
            holder.grounddetail.setText(matchlist.get(position).getGrounddetail());

            // When the ground detail text is the literal word null, the second ground view shows a
            // dash instead.
            if (holder.grounddetail.getText().toString().equals("null")) {
                holder.grounddetail1.setText("-");
            } else {
                holder.grounddetail1.setText(matchlist.get(position).getGrounddetail());
            }

            holder.date.setText(matchlist.get(position).getDate());


            // The match date-time comes as "<date>T<time>"
            String s = holder.date.getText().toString();
            // A date-time without "T" shows all of it as the date and no time.
            String token[] = s.split("T");

            // A value like "aTbTc" splits into three parts, and only a and b are shown.
            final String firstSubString = token[0];
            final String secondSubString = token.length > 1 ? token[1] : "";

            holder.date.setText(firstSubString);
            holder.time.setText(secondSubString);

            return v;

        }

        public class ViewHolder {


            public TextView txtteam1, txtteam2,txttime,matchtype,matchnumber,grounddetail,grounddetail1,team1id,team2id,date,time;
            public ImageView imgteam1,imgteam2;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        // Values come from the tapped row's views as getView filled them, so changing what those
        // views show changes what is passed on.
        String strid = ((TextView) view.findViewById(R.id.txttime)).getText().toString();
        String team1 = ((TextView) view.findViewById(R.id.txtteam1)).getText().toString();
        String team2 = ((TextView) view.findViewById(R.id.txtteam2)).getText().toString();
        String team1id = ((TextView) view.findViewById(R.id.team1id)).getText().toString();
        String team2id = ((TextView) view.findViewById(R.id.team2id)).getText().toString();

        Intent intent = new Intent(ListLiveMatch.this, LiveScoreActivity.class);
        // The selection is passed through static Common fields; the intent carries no extras.
        Common.match = strid;
        Common.team1 = team1;
        Common.team2 = team2;
        Common.team1id = team1id;
        Common.team2id = team2id;
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // finish removes this list from the back stack once the score screen is started.
        finish();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, then the start screen is opened and the ad is shown over
        // it if it has finished loading.
        super.onBackPressed();
        startActivity(new Intent(ListLiveMatch.this, StartActivity.class));
        showFBInterstitial();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new ad object is created and loaded on every resume, replacing the previous one.
        loadFBInterstitialAd();
    }
    private void loadFBInterstitialAd()
    {
        interstitialAdFB = new InterstitialAd(ListLiveMatch.this, getResources().getString(R.string.fb_interstitial));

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
                // Reloading after dismissal keeps an ad ready for the next back press.
                interstitialAdFB.loadAd();
            }
        });
        interstitialAdFB.loadAd();
    }
    private void showFBInterstitial() {


        // Shows nothing if no ad has loaded yet, for example right after resume or after a load
        // error.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }

    }

}
