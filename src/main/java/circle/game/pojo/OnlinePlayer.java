package circle.game.pojo;

/**
 * One row of the online player list: the player's name, id and country, read as fields.
 */
public class OnlinePlayer {
    public String name;
    public String playerID;
    public String country;

    public OnlinePlayer(String name, String playerID, String country) {
        this.name = name;
        this.playerID = playerID;
        this.country = country;
    }
}
