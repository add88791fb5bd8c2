/*
 * Holds the live 9×5 board for the two-player game and answers rule questions on it. It reports
 * which side holds a cell, whether a move or jump listed by Data is legal now, and whether a side
 * has anything left to do. Moves and beats change positionStatus in place. getPositionStatus and
 * restorePositionStatusFromPreference convert the board to and from a "c,c,c,c,c-…" string, and
 * getMLBoard builds a learning-data form. positionX and positionY hold per-cell screen coordinates
 * for touch mapping; this class only allocates them.
 */
package circle.game.ai.two;

import android.content.Context;

import circle.game.ai.Data;
import circle.game.ai.LearningData;
import circle.game.bead16.BaseActivity;
import circle.game.database.ml.MachineLearning;

import java.util.Arrays;
import java.util.List;

public class GameAI {
	private static final int OPP_PLAYER = 1;
	private static final int MY_PLAYER = 2;
	private static final int NOT_PLAYER = 3;
	private static final int DISABLE = 4;
	/**
	 * Cell codes: 1 and 2 are the two sides, 3 is empty and 4 is a cell outside the playable
	 * shape.
	 */
	public int[][] positionStatus;
	public int[][] positionX;
	public int[][] positionY;
	Context context;
	
	
	
	public GameAI(Context context) {
		positionX						= new int[9][5];							
		positionY						= new int[9][5];
		positionStatus							= new int[9][5];
		this.context						= context;
	}
	/**
	 * Expects rows separated by ',' with each row made of five digit characters; more than nine
	 * rows throw.
	 */
	private void fillWithMLBoard(int i, int j, boolean isC) {
		MachineLearning ml		= new MachineLearning(context);
		String status			= ml.getBoard(i, j, isC);
		String[] positions		= status.split(",");

		for (int k = 0; k < positions.length; k ++) {
			String s					= positions[k];
			
			for (int m = 0; m < 5; m++) {
				this.positionStatus[k][m] = Integer.parseInt("" + s.charAt(m));
			}
		}
	}
	/**
	 * Reversing the whole string turns the board by 180°: row order and cell order both flip, so a
	 * first row "12333" is read last as "33321".
	 */
	private void fillWithMLBoardForOpposite(int i, int j, boolean isC) {
		MachineLearning ml		= new MachineLearning(context);
		String status			= ml.getBoard(i, j, isC);
		StringBuilder builder	= new StringBuilder();
		builder.append(status);
		
		String reversedStatus	= builder.reverse().toString();
		String[] positions		= reversedStatus.split(",");

		for (int k = 0; k < positions.length; k ++) {
			String s					= positions[k];
			
			for (int m = 0; m < 5; m++) {
				this.positionStatus[k][m] = Integer.parseInt("" + s.charAt(m));
			}
		}
	}
	/**
	 * After dashes are stripped the string is six digits: source, landing and jumped cell. Side 2
	 * must sit on the source, the landing must be empty and side 1 must be on the jumped cell.
	 */
	private boolean isBeatableByMe(String position) {
		int[] positionArray					= stringToArrayInt(position);
		if (isHumanPlayer(positionArray[0], positionArray[1])) {
			if (isPlayerNotExist(positionArray[2], positionArray[3])) {
				if (isAndroidPlayer(positionArray[4], positionArray[5])) {
					return true;
				}
				
			}
		}
		return false;
	}
	private boolean isBeatableByPhone(String position) {
		int[] positionArray					= stringToArrayInt(position);
		if (isAndroidPlayer(positionArray[0], positionArray[1])) {
			if (isPlayerNotExist(positionArray[2], positionArray[3])) {
				if (isHumanPlayer(positionArray[4], positionArray[5])) {
					return true;
				}
				
			}
		}
		return false;
	}
	private boolean isBeatableByPlayer(int player, String position) {
		if (player == MY_PLAYER) {
			return isBeatableByMe(position);
		} else if (player == OPP_PLAYER) {
			return isBeatableByPhone(position);
		}
		return false;
	}
	private int toInt(String value) {
		return Integer.parseInt(value);
	}
	
	/**
	 * Applies every beat without checking legality, then waits two seconds once after the whole
	 * path.
	 */
	public void beatPath(List<String> path) {
		for (String x : path) {
			beatPlayer(x);
		}
		sleepBeat();
	}
	
	/**
	 * In "ijkl-mn" the dash is stripped, so indices 4–5 are the jumped cell, which is set to
	 * empty.
	 */
	public void beatPlayer(String position) {
		int[] positionArray					= stringToArrayInt(position);
		movePlayer(positionArray[0], positionArray[1], positionArray[2], positionArray[3]);
		
		positionStatus[positionArray[4]][positionArray[5]] = NOT_PLAYER;
	}
	
	/**
	 * With isC, codes 1 and 2 swap in each cell; otherwise the string is reversed instead, turning
	 * the board by 180°. The trailing comma is dropped first.
	 */
	public String getMLBoard(boolean isC) {
		String result			= "";
		for (int i = 0; i < 9; i ++) {
			for (int j = 0; j < 5; j ++) {
				result			+= checkBefore(isC, positionStatus[i][j]);
			}
			
			result			+= ",";
		}
		
		String status = result.substring(0, result.length() - 1);
		if (!isC) {
			status	= new StringBuilder(status).reverse().toString();
		}
		
		return LearningData.convertToMLBoard(status);
	}
	
	
	/**
	 * Writes the format that getMaxPathToBeat and restorePositionStatusFromPreference parse: 45
	 * cells joined by ',' within rows and by '-' between rows.
	 */
	public String getPositionStatus() {
		String result = "";
		for (int i = 0; i < 9; i ++) {
			for (int j = 0; j < 5; j ++) {
				result	+= ("" + positionStatus[i][j]) + ",";
			}
			
			result	= result.substring(0, result.length() - 1) + "-";
		}	
		result	= result.substring(0, result.length() - 1);
		return result;
	}
	/**
	 * Returns {count of code 2, count of code 1}; empty and disabled cells are ignored.
	 */
	public int[] getRemainBeadStatus() {
		int me				= 0;
		int phone			= 0;
		for (int i = 0; i < 9; i ++) {
			for (int j = 0; j < 5; j ++) {
				int step = positionStatus[i][j];
				switch (step) {
				case MY_PLAYER:
					me	++;
					break;
				case OPP_PLAYER:
					phone	++;
					break;
				}
			}
		}
		
		return new int[]{me, phone};
	}
	/**
	 * A cell becomes the best only if both its x and its y distance are no larger than the best so
	 * far, so this is not a true nearest-point search. Ties go to the later cell, and 32768 lets
	 * the first close cell qualify.
	 */
	public int[] getTouchedArrayLocation(int x, int y) {
		int[] touchedLocation = new int[2];
		int min_x = 32768;
		int min_y = 32768;
		int min_i = 0;
		int min_j = 0;
		for (int i = 0; i < 9; i ++) {
			for (int j = 0; j < 5; j ++) {
				int _x = Math.abs(positionX[i][j] - x);
				int _y = Math.abs(positionY[i][j] - y);
				
				if (min_x >= _x && min_y >= _y) {
					min_i = i;
					min_j = j;
					min_x = _x;
					min_y = _y;
				}
			}
		}

		touchedLocation[0] = min_i;
		touchedLocation[1] = min_j;

		return touchedLocation;
	}
	/**
	 * The source and target must hold opposite sides and the landing must be empty. Whether the
	 * three cells lie in line comes from the Data tables that callers use.
	 */
	public boolean hasBeatability(int sourceI, int sourceJ, int destI, int destJ, int targetI, int targetJ) {
		if (isPlayerExist(sourceI, sourceJ)) {
			if (isPlayerExist(targetI, targetJ)) {
				if (isPlayerNotExist(destI, destJ)) {
					int whichPlayerForSource		= whichPlayer(sourceI, sourceJ);
					if (isOppositePlayer(whichPlayerForSource, targetI, targetJ)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	public boolean hasMoveability(int sourceI, int sourceJ, int destI, int destJ) {
		if (isPlayerExist(sourceI, sourceJ)) {
			if (isPlayerNotExist(destI, destJ)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Rows 0–3 get side 1, row 4 is empty and rows 5–8 get side 2. With four cells disabled in
	 * each side's rows, each side starts with 20 − 4 = 16 beads.
	 */
	public void initStatusArray() {
		for (int i = 0; i < 9; i ++) {
			for (int j = 0; j < 5; j ++) {
				if (i < 4) {
					positionStatus[i][j]	= OPP_PLAYER;
				} else if (i > 4) {
					positionStatus[i][j]	= MY_PLAYER;
				} else {
					positionStatus[i][j]	= NOT_PLAYER;
				}
			}
		}
		// disable 
		positionStatus[0][1] = DISABLE;
		positionStatus[0][3] = DISABLE;
		
		positionStatus[1][0] = DISABLE;
		positionStatus[1][4] = DISABLE;
		
		positionStatus[7][0] = DISABLE;
		positionStatus[7][4] = DISABLE;
		
		positionStatus[8][1] = DISABLE;
		positionStatus[8][3] = DISABLE;
		
	}
	
	public boolean isAndroidPlayer(int i, int j) {
		return positionStatus[i][j] == OPP_PLAYER;
	}
	/**
	 * position has no dash, so it can only match the first four characters of "ijkl-mn", which
	 * makes contains act as a prefix test.
	 */
	public boolean isBeatable(int sourceI, int sourceJ, int destI, int destJ) {
		String position = "" + sourceI + sourceJ + destI + destJ;
		String[] beatPositions = Data.getBeat(sourceI, sourceJ);
		
		for (String beat : beatPositions) {
			if (beat.contains(position)) {
				if (hasBeatability(beat)) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Side 2 is tested through isBeatableByMe and side 1 through isBeatableByPhone; any other
	 * value gives false.
	 */
	public boolean isBeatableForPlayer(int player) {
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 5; y++) {
				int whichPlayer = whichPlayer(x, y);
				
				if (whichPlayer == player) {// find this player's beads
					String[] beatPositions = Data.getBeat(x, y);
					for (String beat : beatPositions) {
						if (isBeatableByPlayer(player, beat)) { 
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	public boolean isBeatableFromLocation(String location) {
		int[] intArray = stringToArrayInt(location);
		int sourceI = intArray[0];
		int sourceJ = intArray[1];
		return isBeatableFromLocation(sourceI, sourceJ);
	}
	public boolean isContainsAnyBeatable(int sourceI, int sourceJ) {
		String[] beatPositions = Data.getBeat(sourceI, sourceJ);
		
		for (String beat : beatPositions) {
			if (hasBeatability(beat)) {
				return true;
			}
		}
		return false;
	}
	public boolean isHumanPlayer(int i, int j) {
		return positionStatus[i][j] == MY_PLAYER;
	}
	/**
	 * Move strings must match exactly; isMovingPath gives the same result.
	 */
	public boolean isMovable(int sourceI, int sourceJ, int destI, int destJ) {
		String position = "" + sourceI + sourceJ + destI + destJ;
		String[] movePositions = Data.getMove(sourceI, sourceJ);
		if (Arrays.asList(movePositions).contains(position))
			if (hasMoveability(sourceI, sourceJ, destI, destJ)) {
				return true;
			}
		return false;
	}
	public boolean isMoveableForPlayer(int player) {
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 5; y++) {
				int whichPlayer = whichPlayer(x, y);
				
				if (whichPlayer == player) {// find this player's beads
					String[] movePositions = Data.getMove(x, y);
					for (String beat : movePositions) {
						if (hasMoveability(beat)) { 
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	public boolean isMovingPath(int sourceI, int sourceJ, int destI, int destJ) {
		String position = "" + sourceI + sourceJ + destI + destJ;
		String[] movePositions = Data.getMove(sourceI, sourceJ);
		if (Arrays.asList(movePositions).contains(position))
			return hasMoveability(sourceI, sourceJ, destI, destJ);
		return false;
	}
	/**
	 * Scans all of Data.validBeatPosition and keeps entries whose first two characters are this
	 * square.
	 */
	public boolean isNextBeatPossibleByMe(int x, int y) {
		for (String position : Data.validBeatPosition) {
			if (position.substring(0, 2).equals("" + x + y)) {
				if (isBeatableByMe(position)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isOppositePlayer(int player, int i, int j) {
		int whichPlayer = whichPlayer(i, j);
		int oppositePlayer = oppositePlayerFor(player);
		
		return whichPlayer == oppositePlayer;
	}
	
	public boolean isPlayerExist(int i, int j) {
		int status = positionStatus[i][j];
		return status == MY_PLAYER || status == OPP_PLAYER;
	}
	public boolean isPlayerNotExist(int i, int j) {
		return positionStatus[i][j] == NOT_PLAYER;
	}
	public boolean isSelectable(int sourceI, int sourceJ) {
		String[] movePositions = Data.getMove(sourceI, sourceJ);
		for (String movePosition : movePositions) {
			if (hasMoveability(movePosition)) {
				return true;
			}
		}
		
		String[] beatPositions = Data.getBeat(sourceI, sourceJ);
		for (String beatPosition : beatPositions) {
			if (hasBeatability(beatPosition)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True when the player has neither a move nor a jump anywhere, which also holds for a player
	 * with no beads left.
	 */
	public boolean isSurrounded(int player) {
		return !isMoveableForPlayer(player) && !isBeatableForPlayer(player);
	}
	
	/**
	 * Only the first four digits are used, and the jumped cell is looked up again from Data. The
	 * returned beat string is discarded.
	 */
	public void makeBeat(String position) {
		int[] positionArray					= stringToArrayInt(position);
		makeBeat(positionArray[0], positionArray[1], positionArray[2], positionArray[3]);
	}
	
	public void makeBeatPath(List<String> path) {
		for (String x : path) {
			makeBeat(x);
		}
		sleepBeat();
	}
	
	public void movePlayer(String position) {
		int[] positionArray					= stringToArrayInt(position);
		movePlayer(positionArray[0], positionArray[1], positionArray[2], positionArray[3]);
	}
	
	/**
	 * context must be a BaseActivity (GameTwo or GameBluetooth). More than 9 rows or 5 cells
	 * throws.
	 */
	public void restorePositionStatusFromPreference(String saved) {
		// Cells or rows absent from the saved string keep their previous values.
		String statusString = ((BaseActivity)context).getPreference(saved);
		
		String[] rows	= statusString.split("-");
		int size		= rows.length;
		
		for (int i = 0; i < size; i ++) {
			String row	= rows[i];
			String[] cells = row.split(",");
			
			for (int j = 0; j < cells.length; j ++) {
				this.positionStatus[i][j] = toInt(cells[j]);
			}
		}
	}
	/**
	 * All three sleeps block the calling thread and swallow interruption.
	 */
	public void sleep() {
		try {
			Thread.sleep(400);
		} catch (InterruptedException e) { }
	}
	public void sleepBeat() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) { }
	}
	public void sleepNormal() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) { }
	}
	/**
	 * Dashes are removed first, so "ijkl-mn" gives six ints with the jumped cell at 4–5. A
	 * non-digit character throws NumberFormatException.
	 */
	public int[] stringToArrayInt(String value) {
		value	= value.replace("-", "");
		int[] result 	= new int[value.length()];
		
		for (int i = 0; i < value.length(); i ++) {
			result[i]	= toInt(value.charAt(i));
		}
		
		return result;
	}
	
	public int whichPlayer(int i, int j) {
		return positionStatus[i][j];
	}
	private int toInt(char i) {
		return Integer.parseInt("" + i);
	}
	public boolean hasBeatability(String position) {
		int[] intArray = stringToArrayInt(position);
		int sourceI = intArray[0];
		int sourceJ = intArray[1];
		int destI = intArray[2];
		int destJ = intArray[3];
		int targetI = intArray[4];
		int targetJ = intArray[5];
		
		return hasBeatability(sourceI, sourceJ, destI, destJ, targetI, targetJ);
	}
	public boolean hasMoveability(String position) {
		int[] intArray = stringToArrayInt(position);
		int sourceI = intArray[0];
		int sourceJ = intArray[1];
		int destI = intArray[2];
		int destJ = intArray[3];
		
		return hasMoveability(sourceI, sourceJ, destI, destJ);
	}
	public boolean isBeatableFromLocation(int sourceI, int sourceJ) {
		String[] beatPositions = Data.getBeat(sourceI, sourceJ);
		for (String beat : beatPositions) {
			if (hasBeatability(beat)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Takes the first beat that begins with these four digits and is legal now, moves the bead,
	 * empties the cell named after the dash and returns that beat. If none qualifies, the board is
	 * unchanged and the result is the position with "-00" appended.
	 */
	public String makeBeat(int sourceI, int sourceJ, int destI, int destJ) {
		String position = "" + sourceI + sourceJ + destI + destJ;
		for (String beat : Data.getBeat(sourceI, sourceJ)) {
			if (beat.contains(position)) {
				if (hasBeatability(beat)) {
					String[] arrays = beat.split("-");
					String pos		= arrays[1];
					int targetI = toInt(pos.charAt(0));
					int targetJ = toInt(pos.charAt(1));
					
					movePlayer(sourceI, sourceJ, destI, destJ);
					
					this.positionStatus[targetI][targetJ]			= NOT_PLAYER;
					return beat;
				}
			}
		}
		return position + "-00";
	}
	
	/**
	 * No validation: the destination takes whatever code the source had, even an empty or disabled
	 * one.
	 */
	public void movePlayer(int fromI, int fromJ, int toI, int toJ) {
		int player = positionStatus[fromI][fromJ];
		positionStatus[fromI][fromJ] = NOT_PLAYER;
		positionStatus[toI][toJ] = player;		
	}
	/**
	 * With isC the side codes swap (1↔2); empty and disabled codes pass through unchanged.
	 */
	private int checkBefore(boolean isC, int value) {
		if (isC) {
			if (value == OPP_PLAYER) {
				value	= MY_PLAYER;
			} else if (value == MY_PLAYER) {
				value	= OPP_PLAYER;
			}
		}
		
		return value;
	}
	public boolean isSameLocation(int sourceI, int sourceJ, int destI, int destJ) {
		return sourceI == destI && sourceJ == destJ;
	}
	public int oppositePlayerFor(int player) {
		// Any input other than 2, including 3 or 4, maps to 2.
		return player == MY_PLAYER ? OPP_PLAYER : MY_PLAYER;
	}
}
