/*
 * Holds shared tuning values for the board as mutable public static fields. It also has helpers
 * that scale sizes by display density and pick hit counts. GAME_POINTS is fixed from MAX_PLAYER at
 * class load, so later changes to MAX_PLAYER reach getMaxPlayer but not GAME_POINTS.
 */
package circle.game.gameboards;

import android.content.Context;
import android.graphics.Color;

import java.util.Random;

public class Properties {

    public static int MIN_HIT = 35;
    public static int MAX_HIT = 45;
    public static int MAX_PLAYER = 16;
    public static String GAME_POINTS = String.valueOf(MAX_PLAYER);

    public static int CIRCLE_RADIUS = 10;
    public static int SELECTED_CIRCLE_RADIUS = 14;
    public static int SELECTED_CIRCLE_WIDTH = 2;
    public static int MARGIN_X = 40;
    /**
     * Evaluates to 90.
     */
    public static int MARGIN_Y = (int) (60 * 1.5f);
    public static int MARGIN_ONLINE_X = 30;
    public static int MARGIN_ONLINE_Y = 20;
    public static int LINE_WIDTH = 2;
    public static int LINE_COLOR = Color.BLACK;
    public static int HEADER_HEIGHT = 60;
    public static int RUSH_TIMEOUT = 16000;
    public static int NEXT_BEAT_TIMEOUT = 5000;
    public static int RECTANGLE_COLOR = Color.BLACK;
    public static int RECTANGLE_LINE_WIDTH = 2;


    /**
     * Multiplies the base radius by display density and truncates. At density 2.0 the radius is
     * 20, and at 1.5 it is 15. getSelectedCircleRadius does the same with 14.
     */
    public static int getCircleRadius(Context context) {
        float ratio = context.getResources().getDisplayMetrics().density;
        return (int) (ratio * CIRCLE_RADIUS);
    }
    public static int getSelectedCircleRadius(Context context) {
        float ratio = context.getResources().getDisplayMetrics().density;
        return (int) (ratio * SELECTED_CIRCLE_RADIUS);
    }
    /**
     * Multiplies by density, so 30 at density 3.0 returns 90, the same scaling as the radius
     * helpers.
     */
    public static int pxToDp(Context context, int px) {
        float ratio = context.getResources().getDisplayMetrics().density;
        return (int) (ratio * px);
    }

    public static int getNumberOfHitSingle() {
        Random ran = new Random();
        // nextInt(11) yields 0 to 10, so the result lies between 35 and 45 inclusive. A fresh
        // Random is made on each call.
        return ran.nextInt(MAX_HIT - MIN_HIT + 1) + MIN_HIT;
    }
    public static String getMaxPlayer() {
        return String.valueOf(MAX_PLAYER);
    }

    public static int getNumberOfHitDouble() {
        return 5;
    }

    /**
     * 200 times density, truncated, so 400 at density 2.0.
     */
    public static int getEmoButtonSize(Context context) {
        return (int) (context.getResources().getDisplayMetrics().density * 200);
    }
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
