/*
 * Holds one cricket match result as plain mutable strings: match details such as teams, images,
 * type, number, ground and date, plus each side's id, score, wickets, overs and balls. Callers
 * fill it through setters after construction, and each getter returns exactly what was last set,
 * with nothing validated or derived.
 */
package zenvenex.cricketliveline.Subfile;

public class ResultModel
{

    private String matchid;
    private String team1;
    private String team2;
    private String team1img;
    private String team2img;
    private String matchtype;
    private String matchnumber;
    private String grounddetail;
    private String date;


    /**
     * The class never checks that a Team1 value refers to the same side as team1, so the caller
     * must keep each pair aligned.
     */
    private String Team1Id;
    private String Team2Id;
    /**
     * Scores are held as text, so a value such as "150" is never converted to a number, and
     * callers must parse it before doing arithmetic.
     */
    private String Team1Score;
    private String Team2Score;
    private String Team1Wicket;
    private String Team2Wicket;
    private String Team1Overs;
    private String Team2Overs;
    private String Team1Ball;
    private String Team2Ball;


    /**
     * Every field starts null, so a reader must handle null for any value not yet set.
     */
    public ResultModel()
    {

    }


    public String getTeam1Id() {
        return Team1Id;
    }

    /**
     * The parameter differs from the field only in case, which is why the bare assignment reaches
     * the field; naming the parameter Team1Id would make it assign to itself.
     */
    public void setTeam1Id(String team1Id) {
        Team1Id = team1Id;
    }

    public String getTeam2Id() {
        return Team2Id;
    }

    public void setTeam2Id(String team2Id) {
        Team2Id = team2Id;
    }

    public String getTeam1Score() {
        return Team1Score;
    }

    public void setTeam1Score(String team1Score) {
        Team1Score = team1Score;
    }

    public String getTeam2Score() {
        return Team2Score;
    }

    public void setTeam2Score(String team2Score) {
        Team2Score = team2Score;
    }

    public String getTeam1Wicket() {
        return Team1Wicket;
    }

    public void setTeam1Wicket(String team1Wicket) {
        Team1Wicket = team1Wicket;
    }

    public String getTeam2Wicket() {
        return Team2Wicket;
    }

    public void setTeam2Wicket(String team2Wicket) {
        Team2Wicket = team2Wicket;
    }

    public String getTeam1Overs() {
        return Team1Overs;
    }

    public void setTeam1Overs(String team1Overs) {
        Team1Overs = team1Overs;
    }

    public String getTeam2Overs() {
        return Team2Overs;
    }

    public void setTeam2Overs(String team2Overs) {
        Team2Overs = team2Overs;
    }

    public String getTeam1Ball() {
        return Team1Ball;
    }

    public void setTeam1Ball(String team1Ball) {
        Team1Ball = team1Ball;
    }

    public String getTeam2Ball() {
        return Team2Ball;
    }

    public void setTeam2Ball(String team2Ball) {
        Team2Ball = team2Ball;
    }

    /**
     * Tools that map properties through accessors see this value as matchId, not as the field name
     * matchid.
     */
    public String getMatchId() {
        return matchid;
    }

    public void setMatchId(String matchid) {
        this.matchid = matchid;
    }

    public String getTeam1() {
        return team1;
    }

    public void setTeam1(String team1) {
        this.team1 = team1;
    }

    public String getTeam2() {
        return team2;
    }

    public void setTeam2(String team2) {
        this.team2 = team2;
    }

    public String getTeam1img() {
        return team1img;
    }

    public void setTeam1img(String team1img) {
        this.team1img = team1img;
    }

    public String getTeam2img() {
        return team2img;
    }

    public void setTeam2img(String team2img) {
        this.team2img = team2img;
    }

    public String getMatchtype() {
        return matchtype;
    }

    public void setMatchtype(String matchtype) {
        this.matchtype = matchtype;
    }

    public String getMatchnumber() {
        return matchnumber;
    }

    public void setMatchnumber(String matchnumber) {
        this.matchnumber = matchnumber;
    }

    public String getGrounddetail() {
        return grounddetail;
    }

    public void setGrounddetail(String grounddetail) {
        this.grounddetail = grounddetail;
    }

    public String getDate() {
        return date;
    }

    /**
     * The date is stored as given, with no format checked.
     */
    public void setDate(String date) {
        this.date = date;
    }

}
