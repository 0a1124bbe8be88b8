/*
 * Shows upcoming cricket matches in a list. When a network is present, onCreate sets matchurl and
 * starts UpComingMatch. That task posts to the URL, parses the "Matchlist" JSON array into
 * ResultModel rows in matchlist, and binds them through MatchListAdapter to R.layout.upcoming. No
 * scores, team ids or winner are read, and the list has no click handler. An interstitial ad is
 * loaded on each resume and shown, if loaded, when leaving with back.
 */
package zenvenex.cricketliveline.Activity;

import android.content.Context;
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

public class UpComingmatch extends AppCompatActivity {
    JSONArray jsonArray1 = null;
    ListView lstlivematch;
    private String matchurl;
    private SweetAlertDialog pDialog;
    /**
     * Filled by onPostExecute and shared by reference with the adapter.
     */
    private ArrayList<ResultModel> matchlist = new ArrayList<>();

    private ImageView f_back;

    /**
     * Recreated on every onResume, and null before the first one.
     */
    private InterstitialAd interstitialAdFB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_comingmatch);

        f_back = findViewById(R.id.f_back);
        f_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        pDialog = new SweetAlertDialog(UpComingmatch.this, SweetAlertDialog.PROGRESS_TYPE);

        lstlivematch = findViewById(R.id.livematch);

        // matchurl is assigned only on this branch, so the task must not be started anywhere else
        // without setting it first.
        if (checkStatus()) {
            matchurl = "http://cricket-api.example//api/APICricket/PUpCmMatchList";
            new UpComingMatch().execute();
        } else {
            Toast.makeText(this, "No internet connection ", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * True only for a non-null active network that is connected or connecting.
     */
    private boolean checkStatus() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }


    /**
     * Posts to matchurl off the main thread and turns the "Matchlist" array into ResultModel
     * rows. The non-cancelable dialog blocks the screen until onPostExecute.
     */
    private class UpComingMatch extends AsyncTask<String, Void, String> {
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
                // No parameters are sent. The encoded empty object is the whole request body.
                JSONObject postDataParams = new JSONObject();
                Log.e("params", postDataParams.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connecting or reading for more than 15 seconds throws, and that is returned as
                // an "Exception: ..." string.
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
                    // Any status other than 200 comes back as plain text, not JSON.
                    return "false : " + responseCode;
                }
            } catch (Exception e) {
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Closed before parsing, so a parse failure cannot leave the non-cancelable dialog on
            // screen.
            pDialog.dismiss();
            try {


                // An error string from doInBackground is not a JSON object. The parse throws, the
                // catch only logs it, and the screen is left with an empty list and no message.
                JSONObject json1 = new JSONObject(result);


                // A missing or non-array "Matchlist" throws here instead of yielding null, and
                // ends in the same catch.
                jsonArray1 = json1.getJSONArray("Matchlist");

                if (jsonArray1 != null) {

                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject c = jsonArray1.getJSONObject(i);
                        ResultModel appModel = new ResultModel();

                        // Nine keys are read per match, and getString throws on any missing one.
                        // That stops the loop, but the rows added earlier are already shown, since
                        // the adapter is set after each add.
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
                        matchlist.add(appModel);

                        // Each pass builds a new adapter over the same matchlist. The one from the
                        // last pass is what remains.
                        lstlivematch.setAdapter(new MatchListAdapter(UpComingmatch.this, R.layout.upcoming, matchlist));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds ResultModel rows to R.layout.upcoming. The holder is cached with setTag so the view
     * lookups run only on first inflate.
     */
    private class MatchListAdapter extends ArrayAdapter<ResultModel> {
        /**
         * Points at whichever row getView handled last, and is overwritten on every call.
         */
        ViewHolder holder;
        LayoutInflater vi;
        int Resource;
        /**
         * This is the list object handed in, so rows the activity adds later are visible here.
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
                holder.txttime = v.findViewById(R.id.txttime);
                holder.imgteam1 = v.findViewById(R.id.team1img);
                holder.imgteam2 = v.findViewById(R.id.team2img);
                holder.matchtype = v.findViewById(R.id.matchtype);
                holder.matchnumber = v.findViewById(R.id.matchnumber);
                holder.grounddetail = v.findViewById(R.id.grounddetail);
                holder.grounddetail1 = v.findViewById(R.id.grounddetail1);
                holder.date = v.findViewById(R.id.date);
                holder.time = v.findViewById(R.id.time);

                v.setTag(holder);
            } else {

                holder = (ViewHolder) v.getTag();
            }
            holder.txtteam1.setText(matchlist.get(position).getTeam1());
            holder.txtteam2.setText(matchlist.get(position).getTeam2());
            // The MatchId is shown in the field named txttime.
            holder.txttime.setText(matchlist.get(position).getMatchId());
            // Picasso fetches the logo URLs asynchronously. Loading into a recycled ImageView
            // replaces any request still pending for it.
            Picasso.with(UpComingmatch.this).load(matchlist.get(position).getTeam1img()).into(holder.imgteam1);
            Picasso.with(UpComingmatch.this).load(matchlist.get(position).getTeam2img()).into(holder.imgteam2);
            holder.matchtype.setText(matchlist.get(position).getMatchtype());
            holder.matchnumber.setText(matchlist.get(position).getMatchnumber());
            holder.grounddetail.setText(matchlist.get(position).getGrounddetail());
            // org.json's getString turns a JSON null into the text "null", which the second ground
            // field shows as "-".
            if (holder.grounddetail.getText().toString().equals("null")) {
                holder.grounddetail1.setText("-");
            } else {
                holder.grounddetail1.setText(matchlist.get(position).getGrounddetail());
            }
            holder.date.setText(matchlist.get(position).getDate());
            // The text before the first "T" of MatchDateTime becomes the date and the text after it
            // becomes the time; without a "T" there is no time.
            String str = holder.date.getText().toString();
            // split drops trailing empty strings, so a value ending in "T" leaves one part and a
            // blank time.
            String[] splited = str.split("T");

            String firstSubString = splited[0];
            String secondSubString = splited.length > 1 ? splited[1] : "";
            holder.date.setText(firstSubString);
            holder.time.setText(secondSubString);
            return v;


        }

        public class ViewHolder {
            public TextView txtteam1;
            public TextView txtteam2;
            public TextView txttime;
            public ImageView imgteam1;
            public ImageView imgteam2;
            public TextView matchtype;
            public TextView matchnumber;
            public TextView grounddetail;
            public TextView grounddetail1;
            public TextView date;
            public TextView time;
        }
    }

    @Override
    public void onBackPressed() {
        // The ad is shown after the activity has been told to finish, and only if the ad requested
        // in the latest onResume has loaded.
        super.onBackPressed();
        finish();
        showFBInterstitial();
    }

    @Override
    protected void onResume() {
        // Every resume creates a new ad object and starts loading it. The previous one is dropped.
        super.onResume();

        loadFBInterstitialAd();
    }

    private void loadFBInterstitialAd() {
        // The placement id is read from the fb_interstitial string resource.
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
                // Once a shown ad is closed, the same object starts loading the next one.
                interstitialAdFB.loadAd();
            }
        });

        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {
        // Skips showing when there is no ad object yet, or when its load has not completed. A
        // failed load is ignored by the empty onError.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

}
