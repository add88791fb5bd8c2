/*
 * Finds a chain of consecutive jumps ("beats") that starts on one square of a serialized 9×5
 * board. getMaxPathToBeat parses the board into the static status array and records each jump
 * available from the start square. It then expands further jumps from each landing square, keeping
 * each resulting board in a ListModel whose ID is its list index. Finally it walks parent IDs back
 * from the chosen model to build the path. Every helper reads and changes the shared static
 * status, so the search reloads or copies it between branches.
 */
package circle.game.ai.two;

import circle.game.ai.Data;
import circle.game.ai.single.ListModel;

import java.util.ArrayList;
import java.util.List;

public class ExtendedGameAI {

	private static String positionStatusData;
	private static final int MY_PLAYER = 2;
	private static final int OPP_PLAYER = 1;
	private static final int NOT_PLAYER = 3;

	public static int[][] status;

	static {
		status = new int[9][5];
	}
	
	/**
	 * Applies a beat string "ijkl-mn" (from ij, land on kl, remove mn) to status and returns that
	 * same live array. Indices 5 and 6 hold the jumped cell because the dash at index 4 is kept as
	 * 0.
	 */
	private static int[][] beatPlayer(String from) {
		int[] intArray 	= stringToArrayInt(from);
		movePlayer(intArray[0], intArray[1], intArray[2], intArray[3]);
		status[intArray[5]][intArray[6]] = NOT_PLAYER;
		return status;
	}
	private static List<String> getAvailableBeatLocations(String from) {
		List<String> locations = new ArrayList<String>();
		int[] intArray = stringToArrayInt(from);
		int fromI = intArray[0];
		int fromJ = intArray[1];
		
		String[] beatingLocations = Data.getBeat(fromI, fromJ);
		for (String location : beatingLocations) {
			if (isBeatable(location)) {
				locations.add(location);
			}
		}
		
		return locations;
	}
	/**
	 * origin's first two characters are the start square, and characters 2–3 are the landing
	 * square the path should end on. positionStatusData uses the getPositionStatus format: cells
	 * split by ',' and rows by '-'.
	 */
	public static List<String> getMaxPathToBeat(String positionStatusData, String origin) {
		ExtendedGameAI.positionStatusData = positionStatusData;
		ExtendedGameAI.status = getPositionStatus(positionStatusData);
		String expectedTargetLocation = origin.substring(2, 4);
		String fromLocation = origin.substring(0, 2);
		
		List<ListModel> models 	= new ArrayList<ListModel>();
		List<String> locations	= new ArrayList<String>();
		List<String> result		= new ArrayList<String>();
		locations.addAll(getAvailableBeatLocations(fromLocation));
		
		if (locations.size() == 0) return result;// no location for possible
		
		int index = 0;
		for (String location : locations) {
			// beatPlayer changes and returns the live array, so status is replaced by a freshly
			// parsed board after each model. Otherwise later first jumps would see earlier
			// captures and all models would share one array.
			models.add(new ListModel(location, beatPlayer(location), index));
			ExtendedGameAI.status = getPositionStatus(positionStatusData);
			index ++;
		}

		// models grows inside this loop, so the search is breadth-first: each new jump is appended
		// and later expanded from its own landing square. Each jump removes a bead, so chains end.
		for (int i = 0; i < models.size(); i++) {
			ListModel model = models.get(i);
			String expression	= model.getExpression();

			// set position status for current model; each jump starts from an unchanged copy of it
			ExtendedGameAI.status = copyOf(model.getStatus());
			
			int parentID = model.getID();
			
			for (String location : getAvailableBeatLocations(expression.substring(2, 4))) {
				// New IDs equal models.size(), which keeps each ID equal to its list index so
				// models.get(pId) below finds the parent.
				ListModel newModel = new ListModel(location, beatPlayer(location), 
						models.size(), parentID);
				models.add(newModel);

				ExtendedGameAI.status = copyOf(model.getStatus());
			}
		}
		
		int indexSelected = 0;
		boolean isSelected = false;
		if (models.size() == 0) {
			// have no available path anymore
			return result;
		}
		// Scanning from the end makes the last-added match win, which in breadth-first order is
		// the deepest one. For example, if jumps 0 and 3 both land on the target and 3 is a child
		// of 0, the path 0→3 is chosen. With no match, the first first-level jump is used.
		for (int i = models.size() - 1; i >= 0; i --) {
			ListModel model = models.get(i);
			String exp		= model.getExpression();
			String target	= exp.substring(2, 4);
			if (target.equals(expectedTargetLocation)) {
				indexSelected = i;
				isSelected	= true;
				break;
			}
		}
		ListModel model = models.get(isSelected ? indexSelected : 0);
		int pId = model.getParentID();
		
		result.add(model.getExpression());
		// Stops at parent ID -1 and inserts at the front, so the result runs from the first jump
		// to the selected one.
		while(pId != -1) {
			ListModel m = models.get(pId);
			result.add(0, m.getExpression());
			
			pId = m.getParentID();
		}
		
		return result;
	}

	private static int[][] copyOf(int[][] board) {
		int[][] result = new int[board.length][];
		for (int i = 0; i < board.length; i++) {
			result[i] = board[i].clone();
		}
		return result;
	}

	private static int[][] getPositionStatus(String status) {
		int[][] result = new int[9][5];
		String[] rows	= status.split("-");
		
		for (int j = 0; j < rows.length; ++j) {
			String[] columns = rows[j].split(",");
			
			for (int i = 0; i < columns.length; ++i) {
				result[j][i] = Integer.parseInt(columns[i]);
			}
			
		}
		
		return result;
	}

	public static boolean isAndroidPlayer(int i, int j) {
		return status[i][j] == OPP_PLAYER;
	}
	
	private static boolean isBeatable(String location) {
		int[] intArray = stringToArrayInt(location);
		int fromI = intArray[0];
		int fromJ = intArray[1];
		int toI = intArray[2];
		int toJ = intArray[3];
		int tarI = intArray[5];
		int tarJ = intArray[6];
		
		if (isAndroidPlayer(fromI, fromJ) && isEmpty(toI, toJ) && isHumanPlayer(tarI, tarJ)) {
			return true;
		} else if (isHumanPlayer(fromI, fromJ) && isEmpty(toI, toJ) && isAndroidPlayer(tarI, tarJ)) {
			return true;
		}
		return false;
	}
	public static boolean isEmpty(int i, int j) {
		return status[i][j] == NOT_PLAYER;
	}
	public static boolean isHumanPlayer(int i, int j) {
		return status[i][j] == MY_PLAYER;
	}
	public static void movePlayer(String from) {
		int[] intArray 	= stringToArrayInt(from);
		movePlayer(intArray[0], intArray[1], intArray[2], intArray[3]);
		
	}
	/**
	 * Each non-dash character must be a single digit or parseInt throws; the dash slot stays 0, so
	 * "ijkl-mn" yields seven ints.
	 */
	public static int[] stringToArrayInt(String value) {
		int[] result 	= new int[value.length()];
		
		for (int index = 0; index < value.length(); index ++) {
			if (!("" + value.charAt(index)).equals("-")) {
				result[index]	= Integer.parseInt("" + value.charAt(index));
			}
		}
		
		return result;
	}
	
	public static void movePlayer(int fromI, int fromJ, int toI, int toJ) {
		int player = status[fromI][fromJ];
		status[fromI][fromJ] = NOT_PLAYER;
		status[toI][toJ] = player;
	}
}
