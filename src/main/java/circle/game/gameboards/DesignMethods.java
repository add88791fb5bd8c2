/*
 * Supplies scaled bitmaps and Paint objects for the board and draws its lines. The constructor
 * stores the Context, line paint and density in static fields. It must run before
 * getBackgroundImage, getHeader, getIcon or drawPlayGround, which use the stored context or paint.
 * drawPlayGround stores the canvas and position arrays in static fields that line reads. The
 * arrays are indexed by row and column like Coordinate's 9 by 5 grid, so the drawn lines join the
 * square and both triangles.
 */
package circle.game.gameboards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import circle.game.bead16.R;
import circle.game.utils.FontName;

public class DesignMethods {

    private static int[][] positionX;
    private static int[][] positionY;
    private static Context context;
    private static Canvas canvas;
    /**
     * Package-visible and shared by every line call. It is replaced each time an instance is
     * constructed.
     */
    static Paint linePaint;
    private static float DENSITY;

    public DesignMethods(Context context) {
        DesignMethods.context = context;
        linePaint = getLinePaint();
        DENSITY = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Each axis is scaled by source size divided by that ratio, so the result is about resizeWidth
     * by resizeHeight. A 1080 by 1920 source with a 540 by 960 target gives ratios of 2 and a 540
     * by 960 bitmap.
     */
    public static Bitmap getBackgroundImage(float resizeWidth, float resizeHeight) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.background);
        float destHeight = (float) bitmap.getHeight() / resizeHeight;
        float destWidth = (float) bitmap.getWidth() / resizeWidth;
        bitmap = Bitmap.createScaledBitmap(bitmap, Math.round((float) bitmap.getWidth() / destWidth), Math.round((float) bitmap.getHeight() / destHeight), true);
        return bitmap;
    }

    /**
     * Scales to resizeWidth by resizeHeight as in the other overload, then keeps the full width
     * and cuts top rows from the top and bottom rows from the bottom. With height 960, top 60 and
     * bottom 40, the result is 860 pixels high. top+bottom must stay below the scaled height, or
     * createBitmap throws.
     */
    public static Bitmap getBackgroundImage(float resizeWidth, float destWidth, float resizeHeight, int top, int bottom) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.background);
        float destHeight = (float) bitmap.getHeight() / resizeHeight;
        destWidth = (float) bitmap.getWidth() / resizeWidth;
        bitmap = Bitmap.createScaledBitmap(bitmap, Math.round((float) bitmap.getWidth() / destWidth), Math.round((float) bitmap.getHeight() / destHeight), true);
        return Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), bitmap.getHeight() - top - bottom);
    }

    /**
     * Both sides are set to the decoded width, so a non-square source is stretched or squashed
     * vertically into a square.
     */
    public static Bitmap getBeadIcon(Context context, Integer resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        int height = bitmap.getWidth();
        bitmap = Bitmap.createScaledBitmap(bitmap, height, height, true);
        return bitmap;
    }

    /**
     * The width follows the caller, but the height is fixed at Properties.HEADER_HEIGHT pixels
     * with no density scaling.
     */
    public static Bitmap getHeader(int width) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.header);
        return Bitmap.createScaledBitmap(bitmap, width, Properties.HEADER_HEIGHT, true);
    }

    /**
     * Same square scaling as getBeadIcon, but it decodes through the stored static context.
     */
    public static Bitmap getIcon(Integer resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        int height = bitmap.getWidth();
        bitmap = Bitmap.createScaledBitmap(bitmap, height, height, true);
        return bitmap;
    }

    public static Paint getLinePaint() {
        Paint p = new Paint();
        p.setColor(Color.BLACK);
        p.setStrokeWidth(Properties.LINE_WIDTH);
        p.setAntiAlias(true);
        return p;
    }

    public static Paint getMeScorePaint(Context context) {
        // Each call loads the typeface from assets again, so callers should keep the returned
        // Paint rather than fetch it per frame. The same applies to the other score and timer
        // paints below.
        Typeface scoreBoardFont = Typeface.createFromAsset(context.getAssets(), FontName.TITLE_FONT);
        Paint p = new Paint();
        p.setColor(Color.BLUE);
        p.setTextSize(18);
        p.setTypeface(scoreBoardFont);
        p.setAntiAlias(true);
        return p;
    }

    public static Paint getMyCirclePaint() {
        Paint player = new Paint();
        player.setColor(Color.BLUE);
        player.setAntiAlias(true);
        return player;
    }

    public static Paint getOpponentCirclePaint() {
        Paint op = new Paint();
        op.setColor(Color.GREEN);
        op.setAntiAlias(true);
        return op;
    }

    public static Paint getOpponentScorePaint(Context context) {
        Typeface scoreBoardFont = Typeface.createFromAsset(context.getAssets(), FontName.TITLE_FONT);
        Paint p = new Paint();
        p.setColor(Color.GREEN);
        p.setTextSize(18);
        p.setTypeface(scoreBoardFont);
        p.setAntiAlias(true);
        return p;
    }

    /**
     * Stroke style draws only an outline ring, so a selected bead's fill stays visible inside it.
     */
    public static Paint getPaintSelectedPlayer() {
        Paint player = new Paint();
        player.setColor(Color.RED);
        player.setStrokeWidth(Properties.SELECTED_CIRCLE_WIDTH);
        player.setStyle(Paint.Style.STROKE);
        player.setAntiAlias(true);
        return player;
    }

    public static Paint getPathPaint() {
        Paint p = new Paint();
        p.setColor(Color.RED);
        p.setStrokeWidth(Properties.LINE_WIDTH);
        p.setAntiAlias(true);
        return p;
    }

    public static Paint getRectanglePaint() {
        Paint p = new Paint();
        p.setColor(Properties.RECTANGLE_COLOR);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(Properties.RECTANGLE_LINE_WIDTH);
        p.setAntiAlias(true);
        return p;
    }

    public static Paint getScorePaint(Context context) {
        Typeface scoreBoardFont = Typeface.createFromAsset(context.getAssets(), FontName.SCORE_FONT);
        Paint p = new Paint();
        p.setColor(Color.BLACK);
        p.setTextSize(20);
        p.setTypeface(scoreBoardFont);
        p.setAntiAlias(true);
        return p;
    }

    public static Paint getTimerPaint(Context context) {
        Typeface scoreBoardFont = Typeface.createFromAsset(context.getAssets(), FontName.TITLE_FONT);
        Paint p = new Paint();
        p.setColor(Color.BLACK);
        p.setTextSize(24);
        p.setTypeface(scoreBoardFont);
        p.setAntiAlias(true);
        return p;
    }

    /**
     * The arguments are grid coordinates (row x1, column y1) to (row x2, column y2) into the
     * stored arrays, not pixels. The call needs drawPlayGround to have set the canvas and arrays
     * first.
     */
    private static void line(int x1, int y1, int x2, int y2) {
        canvas.drawLine(positionX[x1][y1], positionY[x1][y1], positionX[x2][y2], positionY[x2][y2], linePaint);
    }

    public void drawPlayGround(Canvas cvs, int[][] positionX, int[][] positionY) {
        DesignMethods.canvas = cvs;
        DesignMethods.positionX = positionX;
        DesignMethods.positionY = positionY;
        // The first four calls outline the square, using rows 2 and 6 and columns 0 and 4.
        line(2, 0, 2, 4);
        line(2, 0, 6, 0);
        line(6, 0, 6, 4);
        line(2, 4, 6, 4);
        // Inner grid lines: rows 3 to 5, and columns 1 and 3 across the square. Column 2 runs from
        // row 0 to row 8 through both triangle apexes.
        line(3, 0, 3, 4);
        line(4, 0, 4, 4);
        line(5, 0, 5, 4);
        line(2, 1, 6, 1);
        line(0, 2, 8, 2);
        line(2, 3, 6, 3);
        // The square's two corner-to-corner diagonals.
        line(2, 0, 6, 4);
        line(2, 4, 6, 0);
        // Each of these runs from a square edge midpoint through the square's top or bottom centre
        // to a triangle corner, forming the triangle sides. In the 600 by 800 grid, (4,0) at
        // (60,400) to (0,4) at (420,40) passes (300,160).
        line(4, 0, 0, 4);
        line(4, 0, 8, 4);
        line(0, 0, 4, 4);
        line(4, 4, 8, 0);
        // Crossbars of the top and bottom triangles at rows 0, 1, 8 and 7.
        line(0, 0, 0, 4);
        line(1, 1, 1, 3);
        line(8, 0, 8, 4);
        line(7, 1, 7, 3);
    }

}
