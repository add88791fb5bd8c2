package circle.game.pojo;

/**
 * One chat line of an online game. who is "Me" for the local player's own lines, otherwise the
 * sender's name.
 */
public class Chat {
    private String who;
    private String message;

    public Chat(String who, String message) {
        this.who = who;
        this.message = message;
    }

    public String getWho() {
        return who;
    }

    public String getMessage() {
        return message;
    }
}
