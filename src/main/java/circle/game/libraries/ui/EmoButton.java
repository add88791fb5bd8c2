package circle.game.libraries.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * An icon drawn straight on a board canvas. btn_rect is the square it covers, which the board
 * tests touches against.
 */
public class EmoButton {
    public Rect btn_rect = new Rect();

    private final int size;
    private final Bitmap bitmap;

    public EmoButton(int size, Bitmap bitmap) {
        this.size = size;
        this.bitmap = bitmap;
    }

    /** Places the square's top-left corner at (x, y). */
    public void setPosition(int x, int y) {
        btn_rect.set(x, y, x + size, y + size);
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, null, btn_rect, null);
    }
}
