/*
 * Maps a pair of small integers to a signed score through a fixed lookup table that is filled on
 * every call to getPoint. Each filled cell holds two numbers joined by an underscore. The first is
 * returned when the pair is found as given, the second when it is found only with its indices
 * swapped, and 8 when neither order is present.
 */
package circle.game.utils;

public class PointsMediator {

	public static int getPoint(int lineLength, int position) {
		// Indices run 0 to 16, but only cells with a row at least as large as their column, both
		// between 1 and 13, are filled, so any such pair is found directly or after the swap. An
		// index below 0 or above 16 throws ArrayIndexOutOfBoundsException at the lookup.
		String[][] table = new String[17][17];
		table[13][13] = "0_0";
		table[13][12] = "0_0";
		table[12][12] = "1_1";
		table[13][11] = "2_-2";
		table[12][11] = "1_0";
		table[11][11] = "1_1";
		table[13][10] = "3_-4";
		table[12][10] = "2_-4";
		table[11][10] = "2_0";
		table[10][10] = "1_1";
		table[13][9] = "4_-6";
		table[12][9] = "3_-6";
		table[11][9] = "3_-2";
		table[10][9] = "1_1";
		table[9][9] = "4_4";
		table[13][8] = "7_-8";
		table[12][8] = "4_-8";
		table[11][8] = "4_-4";
		table[10][8] = "2_-2";
		table[9][8] = "5_0";
		table[8][8] = "6_6";
		table[13][7] = "6_-12";
		table[12][7] = "5_-10";
		table[11][7] = "7_-6";
		table[10][7] = "3_-5";
		table[9][7] = "6_-0";
		table[8][7] = "6_5";
		table[13][6] = "5_-14";
		table[12][6] = "6_-12";
		table[11][6] = "6_-10";
		table[10][6] = "4_-8";
		table[9][6] = "7_-6";
		table[8][6] = "9_0";
		table[13][5] = "4_-16";
		table[12][5] = "7_-14";
		table[11][5] = "5_-12";
		table[10][5] = "6_-10";
		table[9][5] = "8_-8";
		table[8][5] = "10_-5";
		table[13][4] = "3_-16";
		table[12][4] = "6_-16";
		table[11][4] = "6_-16";
		table[10][4] = "8_-16";
		table[9][4] = "12_-16";
		table[8][4] = "16_-16";
		table[13][3] = "2_-16";
		table[12][3] = "5_-16";
		table[11][3] = "6_-16";
		table[10][3] = "10_-16";
		table[9][3] = "12_-16";
		table[8][3] = "16_-16";
		table[13][2] = "2_-16";
		table[12][2] = "4_-16";
		table[11][2] = "6_-16";
		table[10][2] = "10_-16";
		table[9][2] = "12_-16";
		table[8][2] = "16_-16";
		table[13][1] = "2_-16";
		table[12][1] = "4_-16";
		table[11][1] = "6_-16";
		table[10][1] = "10_-16";
		table[9][1] = "12_-16";
		table[8][1] = "16_-16";
		table[7][7] = "7_7";
		table[7][6] = "4_3";
		table[6][6] = "8_8";
		table[7][5] = "9_-2";
		table[6][5] = "8_4";
		table[5][5] = "8_8";
		table[7][4] = "12_-7";
		table[6][4] = "10_0";
		table[5][4] = "8_5";
		table[4][4] = "10_10";
		table[7][3] = "16_-16";
		table[6][3] = "16_-14";
		table[5][3] = "14_-4";
		table[4][3] = "12_2";
		table[3][3] = "12_12";
		table[7][2] = "16_-16";
		table[6][2] = "16_-16";
		table[5][2] = "16_-16";
		table[4][2] = "16_-16";
		table[3][2] = "14_3";
		table[2][2] = "14_14";
		table[7][1] = "16_-16";
		table[6][1] = "16_-16";
		table[5][1] = "16_-16";
		table[4][1] = "16_-16";
		table[3][1] = "16_-16";
		table[2][1] = "16_6";
		table[1][1] = "16_16";

		boolean isReverse = false;
		// Example: getPoint(13, 11) finds "2_-2" directly and returns 2, while getPoint(11, 13)
		// finds null, falls back to table[13][11] and returns -2.
		String point = table[lineLength][position];
		if (point == null){
			point = table[position][lineLength];
			isReverse = true;
		}
		if (point == null){
			// Reached only when an index is 0 or 14 to 16, so getPoint(14, 3) returns 8.
			point = "8_8";
		}
		String[] numbers = point.split("_");
		int r = 0;
		if (isReverse){
			r = Integer.parseInt(numbers[1]);
		} else {
			r = Integer.parseInt(numbers[0]);
		}
		return r;
	}
}
