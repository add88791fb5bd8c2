package circle.game.ai.pojo;

/**
 * A step expression with the weight the AI gave it.
 */
public class Choice {
    private final String expression;
    private final int weight;

    public Choice(String expression, int weight) {
        this.expression = expression;
        this.weight = weight;
    }

    public String getExpression() {
        return expression;
    }

    public int getWeight() {
        return weight;
    }
}
