package circle.game.pojo;

/**
 * One row of the general settings list: a title, a description and whether its switch is on.
 */
public class SettingRow {
    private String title;
    private String description;
    private boolean isCheck;

    public SettingRow(String title, String description, boolean isCheck) {
        this.title = title;
        this.description = description;
        this.isCheck = isCheck;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean getIsCheck() {
        return isCheck;
    }
}
