/*
 * Shows a scorecard as two lists, batsmen and bowlers, fetched anew each time the view is created.
 * onCreateView finds both ListViews and builds a progress dialog. If the device reports a network
 * it starts the ScoreBoard task; otherwise it shows a toast. The task posts the match id, with
 * team1 batting and team2 bowling as read from Common, on a worker thread. Then, on the main
 * thread, it parses the JSON reply into the fragment's two model lists. The two inner adapters
 * share those lists and draw rows through recycled views.
 */
package zenvenex.cricketliveline.Fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import zenvenex.cricketliveline.R;
import zenvenex.cricketliveline.Subfile.Common;
import zenvenex.cricketliveline.Subfile.ScoreBowlerModel;
import zenvenex.cricketliveline.Subfile.ScoreTeam1Model;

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

public class Scoreteam1 extends Fragment {
    /**
     * Built in onCreateView, shown by onPreExecute and dismissed by onPostExecute, so it must
     * exist before execute is called.
     */
    private SweetAlertDialog pDialog;
    JSONArray jsonArray = null;
    JSONArray jsonArray1 = null;
    private String scorecard;
    ListView listscor,listbowling;
    /**
     * Each answer replaces the rows of these lists, so a second fetch on the same instance, when its
     * view is made again, shows each row once.
     */
    private ArrayList<ScoreTeam1Model> scorboardlist = new ArrayList<ScoreTeam1Model>();
    private ArrayList<ScoreBowlerModel> scorebowlerlist = new ArrayList<ScoreBowlerModel>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout must hold both list ids looked up below; Scoreteam2 inflates the same layout.
        View rootView = inflater.inflate(R.layout.scoreteam1, container, false);
        listscor = rootView.findViewById(R.id.listscor);
        listbowling = rootView.findViewById(R.id.listbowling);
        pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        scorecard = "http://scores.example/api/APICricket/PScoreCard?";
        // Every call to onCreateView starts a fresh fetch; with no network only the toast appears
        // and nothing is fetched.
        if(checkStatus()){
            new ScoreBoard().execute();
        }else{
            Toast.makeText(getActivity(),"not internet connection",Toast.LENGTH_LONG).show();
        }

        return rootView;
    }



    /**
     * Reports true when a default network exists and is connected or still connecting; it calls
     * getActivity() without a check, so it is only called while the fragment is attached, as from
     * onCreateView.
     */
    private boolean checkStatus() {
        ConnectivityManager conMger = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = conMger.getActiveNetworkInfo();
        return net != null && net.isConnectedOrConnecting();

    }
    /**
     * Runs the request on a worker thread and fills the lists back on the main thread;
     * doInBackground returns the reply text, or false : plus the HTTP code, or Exception: plus the
     * message.
     */
    private class ScoreBoard extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Bar color, title and the non-cancelable setting are applied before show, so the user
            // cannot close the dialog; it stays until onPostExecute dismisses it.
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#1C5A76"));
            pDialog.setTitleText("Please Wait");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... arg0) {

            // Any failure while building, sending or reading is caught and turned into a text
            // result, so the task never ends with an exception.
            try {
                URL url = new URL(scorecard);

                JSONObject postDataParams = new JSONObject();
                // Common.match and the team ids must be set before this fragment's view is made;
                // team1 is sent as batting side and team2 as bowling side, the reverse of
                // Scoreteam2.
                postDataParams.put("mid", Common.match);
                postDataParams.put("BatsmanTeamId", Common.team1id);
                postDataParams.put("BowlerTeamId", Common.team2id);




                Log.e("params",postDataParams.toString());

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);


                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body is whatever Common.getPostDataString makes from the three parameters,
                // written as UTF-8.
                writer.write(Common.getPostDataString(postDataParams));

                writer.flush();
                // The writer is flushed and closed before getResponseCode, which sends the request
                // and blocks until the status line arrives.
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));

                    StringBuffer sb = new StringBuffer("");
                    String line = "";

                    // only the first line of the response is read
                    while ((line = in .readLine()) != null) {

                        sb.append(line);
                        break;
                    }

                    in .close();
                    // A reply that spans several lines is cut after its first, and the partial
                    // JSON then fails to parse in onPostExecute.
                    return sb.toString();

                } else {
                    // For example a 500 status yields false : 500, which is not JSON, so
                    // onPostExecute only prints a parse error.
                    return "false : " + responseCode;
                }
            } catch (Exception e) {
                return "Exception: " + e.getMessage();
            }
        }
        @Override
        protected void onPostExecute(String result) {
            // Once the fragment has left its activity, the lists and the dialog's window are gone.
            if (getActivity() == null) {
                return;
            }
            // The dialog closes before parsing, so it closes even when the result is not valid
            // JSON.
            pDialog.dismiss();

            try {
                // The parse happens before the clears, so an error text such as false : 500 throws
                // here and leaves rows from an earlier answer in place.
                JSONObject json1 = new JSONObject(result);
                scorboardlist.clear();
                scorebowlerlist.clear();
                // getJSONArray throws when BatsmanList is missing or not an array; both lists are
                // already cleared by then, so both end up empty.
                jsonArray = json1.getJSONArray("BatsmanList");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject c = jsonArray.getJSONObject(i);

                        ScoreTeam1Model appModel = new ScoreTeam1Model();
                        // getString throws if a key is missing, dropping this and every later row;
                        // on Android a JSON null comes back as the text null, which the adapter
                        // tests for.
                        appModel.setName(c.getString("Name"));
                        appModel.setRun(c.getString("Run"));
                        appModel.setBall(c.getString("Ball"));
                        appModel.setSix(c.getString("Six"));
                        appModel.setFour(c.getString("Four"));
                        appModel.setStrikerate(c.getString("StrikeRate"));


                        scorboardlist.add(appModel);
                        // A new adapter is set after each added row; since every adapter holds the
                        // same list, the last one shows all rows.
                        listscor.setAdapter(new ScoreBoardAdapter(getActivity(),R.layout.scoreborad,scorboardlist));
                    }
                }
                jsonArray1 = json1.getJSONArray("BowlerList");
                if (jsonArray1 != null) {
                    for (int i = 0; i < jsonArray1.length(); i++) {

                        JSONObject c = jsonArray1.getJSONObject(i);

                        ScoreBowlerModel appModel = new ScoreBowlerModel();
                        appModel.setName(c.getString("Name"));
                        appModel.setover(c.getString("Over"));
                        appModel.setmaiden(c.getString("Maiden"));
                        appModel.setRun(c.getString("Run"));
                        appModel.setwicket(c.getString("Wicket"));
                        appModel.seteco(c.getString("ECO"));


                        scorebowlerlist.add(appModel);
                        listbowling.setAdapter(new ScoreBoardBowler(getActivity(),R.layout.scoreboradbowler,scorebowlerlist));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Draws one batsman row per list entry; it keeps its own reference to the list passed in,
     * which here is the fragment's scorboardlist.
     */
    private class ScoreBoardAdapter extends ArrayAdapter<ScoreTeam1Model> {

        public ScoreBoardAdapter(Context context, int textViewResourceId,
                                 ArrayList<ScoreTeam1Model> objects) {
            super(context, textViewResourceId, objects);
            vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Resource = textViewResourceId;
            scorboardlist = objects;
        }


        ArrayList<ScoreTeam1Model> scorboardlist;
        int Resource;
        ViewHolder holder;
        LayoutInflater vi;

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                holder = new ViewHolder();

                // Inflate a new view and setup the view holder for future use
                v = vi.inflate(Resource, null);

                holder.txtbatsman = v.findViewById(R.id.txtbatsman);
                holder.txtr = v.findViewById(R.id.txtr);
                holder.txtb = v.findViewById(R.id.txtb);
                holder.txt4s = v.findViewById(R.id.txt4s);
                holder.txt6s = v.findViewById(R.id.txt6s);
                holder.txtsr = v.findViewById(R.id.txtsr);
                holder.txtr1 = v.findViewById(R.id.txtsr1);


                // Storing the holder as the view's tag lets a recycled row skip the lookups in the
                // else branch.
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            holder.txtbatsman.setText(scorboardlist.get(position).getName());
            holder.txtr.setText(scorboardlist.get(position).getRun());
            holder.txtb.setText(scorboardlist.get(position).getBall());
            holder.txt4s.setText(scorboardlist.get(position).getFour());
            holder.txt6s.setText(scorboardlist.get(position).getSix());
            holder.txtsr.setText(scorboardlist.get(position).getStrikerate());
            // txtsr always shows the raw strike rate, while txtr1 shows a dash in its place when
            // that text is null; for example null gives null and -, and 142.85 gives 142.85 twice.
            if(holder.txtsr.getText().toString().equals("null")){
                holder.txtr1.setText("-");
            }else{
                holder.txtr1.setText(scorboardlist.get(position).getStrikerate());
            }


            return v;
        }
        public class ViewHolder {
            public  TextView txtbatsman;
            public  TextView txtr,txtb,txt4s,txt6s,txtsr,txtr1;
        }
    }

    /**
     * Draws one bowler row per entry of the list it was given, using the same inflate-once,
     * tag-and-reuse pattern as the batsman adapter.
     */
    private class ScoreBoardBowler extends ArrayAdapter<ScoreBowlerModel> {

        public ScoreBoardBowler(Context context, int textViewResourceId,
                                ArrayList<ScoreBowlerModel> objects) {
            super(context, textViewResourceId, objects);
            vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Resource = textViewResourceId;
            scorebowlerlist = objects;
        }


        ArrayList<ScoreBowlerModel> scorebowlerlist;
        int Resource;
        ViewHolder holder;
        LayoutInflater vi;

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                holder = new ViewHolder();

                // Inflate a new view and setup the view holder for future use
                v = vi.inflate(Resource, null);

                holder.txtbowlername = v.findViewById(R.id.txtbowlername);
                holder.txtover = v.findViewById(R.id.txtover);
                holder.txtmaiden = v.findViewById(R.id.txtmaiden);
                holder.txtrun = v.findViewById(R.id.txtrun);
                holder.txtWicket = v.findViewById(R.id.txtWicket);
                holder.txteco = v.findViewById(R.id.txteco);


                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            // Every column is reset on each call, because a recycled row still shows the previous
            // bowler's values.
            holder.txtbowlername.setText(scorebowlerlist.get(position).getName());
            holder.txtover.setText(scorebowlerlist.get(position).getover());
            holder.txtmaiden.setText(scorebowlerlist.get(position).getmaiden());
            holder.txtrun.setText(scorebowlerlist.get(position).getRun());
            holder.txtWicket.setText(scorebowlerlist.get(position).getwicket());
            holder.txteco.setText(scorebowlerlist.get(position).geteco());



            return v;
        }
        public class ViewHolder {
            public  TextView txtbowlername;
            public  TextView txtover,txtmaiden,txtrun,txtWicket,txteco;
        }
    }

}
