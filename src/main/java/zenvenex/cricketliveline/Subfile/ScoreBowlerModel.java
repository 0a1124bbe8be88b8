/*
 * Mutable bean with one getter and one setter per field. Every value stays a String, so overs or
 * figures are never parsed or checked here, and a field that was never set reads as null.
 */
package zenvenex.cricketliveline.Subfile;

/**
 * One bowling row of a scorecard, kept as the text the feed sent.
 */
public class ScoreBowlerModel {

    private String name;
    private String over;
    private String maiden;
    private String run;
    private String wicket;
    private String eco;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The accessors for over, maiden, wicket and eco are lower case after get or set, unlike
     * getName and getRun, so callers must use these exact spellings.
     */
    public String getover() {
        return over;
    }

    public void setover(String over) {
        this.over = over;
    }

    public String getmaiden() {
        return maiden;
    }

    public void setmaiden(String maiden) {
        this.maiden = maiden;
    }

    public String getRun() {
        return run;
    }

    public void setRun(String run) {
        this.run = run;
    }

    public String getwicket() {
        return wicket;
    }

    public void setwicket(String wicket) {
        this.wicket = wicket;
    }

    public String geteco() {
        return eco;
    }

    public void seteco(String eco) {
        this.eco = eco;
    }
}
