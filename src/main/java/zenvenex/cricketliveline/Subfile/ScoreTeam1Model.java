/*
 * Mutable bean for one batter's row, with one getter and one setter per field. Every value is a
 * String, so runs, balls and strike rate are never parsed here, and a field that was never set
 * reads as null.
 */
package zenvenex.cricketliveline.Subfile;

/**
 * One batting row of a scorecard, kept as the text the feed sent.
 */
public class ScoreTeam1Model {

    private String name;
    private String run;
    private String ball;
    private String four;
    private String six;
    /**
     * ScreensTest expects a null StrikeRate from the feed to show as "-"; nothing in this class
     * makes that substitution.
     */
    private String strikerate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRun() {
        return run;
    }

    public void setRun(String run) {
        this.run = run;
    }

    public String getBall() {
        return ball;
    }

    public void setBall(String ball) {
        this.ball = ball;
    }

    public String getFour() {
        return four;
    }

    public void setFour(String four) {
        this.four = four;
    }

    public String getSix() {
        return six;
    }

    public void setSix(String six) {
        this.six = six;
    }

    public String getStrikerate() {
        return strikerate;
    }

    public void setStrikerate(String strikerate) {
        this.strikerate = strikerate;
    }
}
