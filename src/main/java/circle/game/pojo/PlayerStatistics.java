/*
 * Holds one player's profile and result figures as strings, counts and points included, so a
 * caller must parse them before any arithmetic or numeric sort. One constructor fills all ten
 * fields; the other fills only the name, country, country code and points. The fields are public
 * and also reachable through getters and setters, so both paths read and write the same values.
 */
package circle.game.pojo;

public class PlayerStatistics {
    public String playerName;
    public String country;
    public String countryCode;
    public String points;
    public String permanentID;
    public String playerID;
    public String win;
    public String lose;
    public String duration;
    public String hit;

    /**
     * The parameters come in a different order from the field declarations, with permanentID first
     * and playerID third, so a positional caller must follow this signature and not the field
     * list.
     */
    public PlayerStatistics(String permanentID, String playerName, String playerID, String country, String countryCode, String points, String win, String lose, String duration, String hit) {
        this.permanentID = permanentID;
        this.playerName = playerName;
        this.playerID = playerID;
        this.country = country;
        this.countryCode = countryCode;
        this.points = points;
        this.win = win;
        this.lose = lose;
        this.duration = duration;
        this.hit = hit;
    }

    /**
     * Leaves permanentID, playerID, win, lose, duration and hit null, so their getters return null
     * until the matching setter is called.
     */
    public PlayerStatistics(String playerName,String country,String countryCode,String points) {
        this.playerName = playerName;
        this.country = country;
        this.countryCode = countryCode;
        this.points = points;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getDuration() {
        return duration;
    }

    public String getHit() {
        return hit;
    }

    public String getLose() {
        return lose;
    }

    public String getPermanentID() {
        return permanentID;
    }

    public String getPlayerID() {
        return playerID;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getPoints() {
        return points;
    }

    public String getWin() {
        return win;
    }

    public void setCountry(String country) {
        this.country = country;
    }


    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setHit(String hit) {
        this.hit = hit;
    }

    public void setLose(String lose) {
        this.lose = lose;
    }

    public void setPermanentID(String permanentID) {
        this.permanentID = permanentID;
    }

    public void setPlayerID(String playerID) {
        this.playerID = playerID;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setWin(String win) {
        this.win = win;
    }
}
