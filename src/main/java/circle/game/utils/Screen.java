package circle.game.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

/**
 * Reads the display size once at construction and derives scale factors against a 720 by 1080
 * layout.
 */
public class Screen {
	Activity activity;
	int screenWidth;
	int screenHeight;
	private float unitWidth;
	private float unitHeight;
	private float density;
	private float unitWidth8;
	private float unitHeight8;
	int unitHeight16;

	public Screen(Activity activity) {
		this.activity = activity;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(displaymetrics);
		// These are read only here, so a later rotation or resize is not reflected in the stored
		// values.
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		// Example: a 1080 by 1920 screen gives unitWidth 1.5 and unitHeight about 1.78.
		unitWidth = screenWidth / 720F;
		unitHeight = screenHeight / 1080F;
		density = activity.getResources().getDisplayMetrics().density;
		unitWidth8 = 8 * unitWidth;
		unitHeight8 = 8 * unitHeight;
		// Truncated to int: with unitHeight about 1.78, 16 units is 28.4 and becomes 28.
		unitHeight16 = (int) (unitHeight * 16);
	}

	/**
	 * Returns a new two-element array with width at index 0 and height at index 1, read at call
	 * time.
	 */
	public static int[] getScreenResolution(Activity activity) {
		int[] resolution = new int[2];
		DisplayMetrics displaymetrics = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(displaymetrics);
		// Holding the W and H of screen.
		resolution[0] = displaymetrics.widthPixels;
		resolution[1] = displaymetrics.heightPixels;
		return resolution;
	}

	/**
	 * This method converts dp unit to equivalent pixels, depending on device
	 * density.
	 *
	 * @param dp
	 *            A value in dp (density independent pixels) unit. Which we need
	 *            to convert into pixels
	 * @return An int value to represent px equivalent to dp depending on
	 *         device density
	 */
	public int DPToPX(int dp) {
		// Uses the system display density rather than the density field. The cast truncates, so 3
		// dp at density 1.5 gives 4, not 5.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}


	public void setFullScreen() {
		activity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before the activity's content is set, so call this method
		// before setContentView.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * This method converts device specific pixels to density independent pixels.
	 *
	 * @param px
	 *            A value in px (pixels) unit. Which we need to convert into dp
	 * @return An int value to represent dp equivalent to px value
	 */
	public int PXtoDP(float px) {
		// Truncates toward zero: 5 px at density 2 gives 2.
		return ((int) (px / density));
	}

	/**
	 * This method returns screen density of device
	 * @return A float value to represent screen density of device
	 */

	public float getDensity(){
		return density;
	}
	public int getScreenHeight() {
		return screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public float getUnitHeight() {
		return unitHeight;
	}

	public int getUnitHeight16() {
		return unitHeight16;
	}

	public float getUnitHeight8() {
		return unitHeight8;
	}

	public float getUnitWidth() {
		return unitWidth;
	}

	public float getUnitWidth8() {
		return unitWidth8;
	}


}
