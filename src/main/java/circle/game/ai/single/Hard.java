/*
 * Chooses the phone's turn in a capture game on a 9 by 5 board held as one shared static grid of
 * cell codes. getDecision parses the position text and first searches for a chain of two or more
 * captures through getMoreBeat, returning it whole when found. Otherwise it gathers every move and
 * capture open to the phone's pieces, scores each with measureMove or measureBeat and returns the
 * best. The scoring helpers apply a step to the shared grid and then undo it, so calls must run
 * one at a time, and getDecision must store the position before any scoring runs.
 */
package circle.game.ai.single;

import android.util.Log;

import circle.game.ai.Data;
import circle.game.ai.Utilities;
import circle.game.ai.Value;
import circle.game.ai.pojo.Choice;
import circle.game.ai.pojo.XY;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class Hard {

    /**
     * Cell codes in the grid: 2 is a human piece, 1 a phone piece and 3 an empty cell; a cell the
     * position text does not reach stays 0.
     */
    private static final int MY_PLAYER = 2;
    private static final int OPP_PLAYER = 1;
    private static final int NOT_PLAYER = 3;
    /**
     * The board every query and mutation in this class works on, indexed [row][column]. It is
     * replaced by a fresh parse whenever a method resets it, so arrays handed out earlier, such as
     * the one beatPlayer returns, keep their contents.
     */
    public static int[][] status = new int[9][5];
    /**
     * Raw position text set only by getDecision; measureBeat and the isNotSafeToBeat-style checks
     * reparse it, so they rely on getDecision having run first.
     */
    private static String currentStatus;
    /**
     * Raw position text set by loadPosition and getDecision, and reparsed by
     * isNotSafeToBeatForPhone and isNotSafeToMove(String).
     */
    private static String positionStatusData;
    /**
     * Copy of the last chain getMoreBeat returned, cleared and refilled on each call that finds at
     * least one capture.
     */
    private static List<String> MORE = new ArrayList<>();
    /**
     * Landing cell of the most recent capture applied by getMoreBeat's replay or by
     * applyBeatPossibleByPhone.
     */
    private static int landingRow, landingColumn;

    /**
     * Sets the grid and positionStatusData from position text but leaves currentStatus untouched,
     * so methods that reparse currentStatus still see the position from the last getDecision.
     */
    public static void loadPosition(String currentStatus) {
        positionStatusData = currentStatus;

        status = getPositionStatus(currentStatus);
    }

    /**
     * Applies one phone capture starting at (row, column), picked at random among those open on
     * the current grid, and returns its expression. The capturing piece moves to the landing cell,
     * the captured cell becomes empty and the landing cell is recorded as the next start. When
     * none is open the grid is unchanged, the result is the empty string and the landing becomes
     * (0, 0) from the zeroed temp array.
     */
    public static String applyBeatPossibleByPhone(int row, int column) {
        List<String> list = new ArrayList<>();

        for (String beat : Data.validBeatPosition) {
            // The start key is the row digit followed by the column digit, so row 4, column 2
            // matches expressions beginning "42".
            if (beat.substring(0, 2).equals("" + row + column)) {
                if (isBeatableByAndroid(beat)) {
                    list.add(beat);
                }
            }
        }

        String[] array = list.toArray(new String[0]);
        String expression = "";
        int[] temp = new int[8];

        if (array.length > 0) {
            Random random = new Random();
            expression = array[random.nextInt(array.length)];
            temp = stringToArrayInt(expression);
            movePlayer(temp[0], temp[1], temp[2], temp[3]);
            status[temp[5]][temp[6]] = NOT_PLAYER;
        }
        landingRow = temp[2];
        landingColumn = temp[3];

        return expression;
    }

    /**
     * Applies a capture expression to the shared grid and returns that same array, not a copy; a
     * caller that keeps the result must replace status before the next mutation.
     */
    private static int[][] beatPlayer(String position) {
        int[] instructions = stringToArrayInt(position);

        movePlayer(instructions[0], instructions[1], instructions[2], instructions[3]);
        status[instructions[5]][instructions[6]] = NOT_PLAYER;

        return status;
    }

    /**
     * Undoes a capture: the piece on the landing cell goes back to the start and the captured cell
     * is refilled with the other side's code. This restores the prior grid only when the
     * expression was a legal capture just applied, because the refilled code is derived from
     * whoever sits on the landing cell.
     */
    private static void beatReversePlayer(String instructions) {
        int[] temp = stringToArrayInt(instructions);
        int who = whichPlayer(temp[2], temp[3]);

        movePlayer(temp[2], temp[3], temp[0], temp[1]);
        if (who == 1) {
            status[temp[5]][temp[6]] = 2;
        } else {
            status[temp[5]][temp[6]] = 1;
        }
    }

    /**
     * Lists every move and capture that starts from the given cells.
     */
    private static List<String> getAllSteps(List<XY> possibleXYs) {
        List<String> stepsForMove = getAvailableMoveLocations(possibleXYs);
        List<String> stepsForBeat = getAvailableBeatLocations(possibleXYs);
        List<String> steps = new ArrayList<>();

        steps.addAll(stepsForMove);
        steps.addAll(stepsForBeat);

        // Shuffling before the stable sort in sortByWeight makes the pick among equal-weight steps
        // random.
        Collections.shuffle(steps);

        return steps;
    }

    /**
     * Cells holding phone pieces (code 1), collected row by row.
     */
    private static List<XY> getAndroidLocations() {
        List<XY> list = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 5; j++) {
                if (status[i][j] == OPP_PLAYER) {
                    list.add(new XY(i, j));
                }
            }
        }

        return list;
    }

    /**
     * Player 1 collects captures the phone could make and player 2 those the human could make,
     * from the whole Data.validBeatPosition table, in random order; any other player yields an
     * empty array.
     */
    private static String[] getAvailableBeatLocations(int player) {
        List<String> list = new ArrayList<>();

        for (int i = 0; i < Data.validBeatPosition.length; i++) {
            String temp = Data.validBeatPosition[i];
            if (isBeatable(temp, player)) {
                list.add(temp);
            }
        }

        Collections.shuffle(list);


        return list.toArray(new String[0]);
    }

    /**
     * Moves from Data.validMovingPath whose start holds the given player code and whose target is
     * empty.
     */
    public static String[] getAvailableMoveLocations(int player) {
        List<String> temp = new ArrayList<>();

        for (String moving : Data.validMovingPath) {
            if (isMovable(moving, player)) {
                temp.add(moving);
            }
        }

        return temp.toArray(new String[0]);
    }

    /**
     * Returns the phone's next step as a list of expressions: either a multi-capture chain, or the
     * single best-scored move or capture. It first resets positionStatusData, currentStatus and
     * the grid from the given text, so all three change for later calls.
     */
    public static List<String> getDecision(String currentStatus) {

        List<String> beat;

        positionStatusData = currentStatus;
        Hard.currentStatus = currentStatus; //store the first raw text position status
        status = getPositionStatus(currentStatus);
        beat = getMoreBeat(Hard.currentStatus);
        // Only a chain of two or more captures is returned directly; a single capture goes on to
        // be scored against plain moves.
        if (beat.size() > 1) {
            return beat;
        } else {
            List<String> eval = new ArrayList<>();

            List<XY> androidPlayerLocations = getAndroidLocations();

            List<String> steps = getAllSteps(androidPlayerLocations); //get all available steps for moving and beat

            List<Choice> choices = measureStepsWeight(steps);

            choices = sortByWeight(choices);

            for (Choice c : choices) {
                // Logs each scored choice at error level, tagged by its expression.
                Log.e(c.getExpression(), c.getWeight() + "");
            }

            // With no available step the decision is an empty list.
            if (!choices.isEmpty()) {
                eval.add(choices.get(0).getExpression());
            }

            return eval;
        }
    }

    private static List<XY> getHumanLocations() {


        List<XY> list = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 5; j++) {
                if (status[i][j] == MY_PLAYER) {
                    list.add(new XY(i, j));
                }
            }
        }

        return list;
    }

    /**
     * Searches breadth-first for the longest run of consecutive phone captures from the given
     * position and returns it in play order. Each tree node stores its expression, the board after
     * it, its index as ID and its parent's index, with -1 for first captures. When a capture
     * exists, the grid is reset to the given position on return and MORE receives a copy of the
     * result.
     */
    public static List<String> getMoreBeat(String currentStatus) {

        status = getPositionStatus(currentStatus);

        List<String> beats = new ArrayList<>();



        List<ListModel> progressNodes = new ArrayList<>();

        // First captures start only on phone cells, so the either-side test in isBeatable admits
        // only phone captures here.
        String[] beatOptions = getAvailableBeatLocations(getAndroidLocations()).toArray(new String[0]);

        int check = 0;
        for (String start : beatOptions
        ) {
            // beatPlayer returns the live grid, so the next line swaps in a fresh parse to keep
            // this node's board from being overwritten.
            progressNodes.add(new ListModel(start, beatPlayer(start), check));
            status = getPositionStatus(currentStatus);
            check++;
        }

        // The size is read on each pass, so children appended below are visited too; the search
        // ends because each capture removes a human piece.
        for (int i = 0; i < progressNodes.size(); i++) {
            ListModel temp = progressNodes.get(i);
            String start = temp.getExpression();
            // Each child's jump is made on a copy of the parent's board, which stays unchanged.
            status = getPositionStatus(Utilities.getPositionStatus(temp.getStatus()));
            int parentID = temp.getID();
            String[] nextBeatOptions = getNextAvailableBeatLocationForAndroid(start);
            for (String next : nextBeatOptions) {
                // The new node's ID is the index it is about to take, which lets the parent walk
                // below use get(parentID).
                progressNodes.add(new ListModel(next, beatPlayer(next), progressNodes.size(), parentID));

                status = getPositionStatus(Utilities.getPositionStatus(temp.getStatus()));
            }
        }

        // No capture is open: the empty list is returned and MORE keeps its previous contents.
        if (progressNodes.size() == 0) {
            return beats;
        }

        // Nodes are appended in order of depth, so the last one is among the deepest and tracing
        // its parents gives a longest chain. Example: nodes 0 and 1 are first captures, node 2
        // follows 0 and node 3 follows 2; starting from 3, inserting each parent at the front
        // yields the expressions of nodes 0, 2, 3.
        ListModel back;
        back = progressNodes.get(progressNodes.size() - 1);
        int find = back.getParentID();
        beats.add(back.getExpression());
        while (find != -1) {
            back = progressNodes.get(find);
            find = back.getParentID();
            beats.add(0, back.getExpression());
        }

        // A chain of two or more is replayed on a fresh grid so its final landing cell is known,
        // then extended with any further phone captures from there, each picked at random, until
        // none remains.
        if (beats.size() > 1) {
            status = getPositionStatus(currentStatus);
            for (String listModel : beats) {
                beatPlayer(listModel);
            }

            int[] station = stringToArrayInt(beats.get(beats.size() - 1));

            landingRow = station[2];
            landingColumn = station[3];

            while (isNextBeatPossibleByAndroid(landingRow, landingColumn)) {
                beats.add(applyBeatPossibleByPhone(landingRow, landingColumn));
            }
        }

        // Restores the given position, discarding the replay.
        status = getPositionStatus(currentStatus);


        MORE.clear();
        MORE.addAll(beats);

        return beats;
    }

    /**
     * Phone captures whose start equals the landing cell of currentBeat, in random order; the
     * shuffle also decides which of several equally long chains ends up last in the search list.
     */
    private static String[] getNextAvailableBeatLocationForAndroid(String currentBeat) {
        List<String> list = new ArrayList<>();

        for (int i = 0; i < Data.validBeatPosition.length; i++) {
            String temp = Data.validBeatPosition[i];
            if (currentBeat.substring(2, 4).equals(temp.substring(0, 2))) {
                if (isBeatableByAndroid(temp)) {
                    list.add(temp);
                }
            }
        }

        Collections.shuffle(list);


        return list.toArray(new String[0]);
    }

    /**
     * Parses position text with rows split on "-" and cells on ",". For example "3,1,3-2,3,3"
     * fills row 0 with 3,1,3 and row 1 with 2,3,3; cells not reached stay 0, more than 9 rows or 5
     * cells throws ArrayIndexOutOfBoundsException, and a non-integer cell throws
     * NumberFormatException.
     */
    private static int[][] getPositionStatus(String text) {
        int[][] board = new int[9][5];
        String[] rows = text.split("-");

        for (int i = 0; i < rows.length; i++) {
            String[] columns = rows[i].split(",");
            for (int j = 0; j < columns.length; j++) {
                board[i][j] = Integer.parseInt(columns[j]);
            }
        }

        return board;
    }

    /**
     * Counts the human's beads into count[0] and the phone's into count[1].
     */
    public static int[] getRemainBeadStatus() {
        // Counts whatever the grid holds at call time, so it follows the last parse or applied
        // step.
        int[] count = new int[2];

        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 5; j++) {
                if (status[i][j] == MY_PLAYER) {
                    count[0]++;
                } else if (status[i][j] == OPP_PLAYER) {
                    count[1]++;
                }
            }
        }

        return count;
    }

    /**
     * Expression length picks the scorer: 4 characters is a move, 7 is a capture, and any other
     * length scores -10.
     */
    private static int getWeight(String temp) {

        if (temp.length() == 4) {
            return measureMove(temp);
        } else if (temp.length() == 7) {
            return measureBeat(temp);
        }

        return -10;
    }

    public static boolean isAndroidPlayer(int r, int l) {
        return status[r][l] == OPP_PLAYER;
    }

    /**
     * True for a legal capture by either side: the start holds one side's piece, the landing is
     * empty and the captured cell holds the other side's piece.
     */
    private static boolean isBeatable(String temp) {
        int[] beat = stringToArrayInt(temp);
        if (isAndroidPlayer(beat[0], beat[1]) && isEmpty(beat[2], beat[3]) && isHumanPlayer(beat[5], beat[6])) {
            return true;
        }

        return isHumanPlayer(beat[0], beat[1]) && isEmpty(beat[2], beat[3]) && isAndroidPlayer(beat[5], beat[6]);
    }

    private static boolean isBeatableByAndroid(String temp) {
        int[] beat = stringToArrayInt(temp);
        return (isAndroidPlayer(beat[0], beat[1]) && isEmpty(beat[2], beat[3]) && isHumanPlayer(beat[5], beat[6]));
    }

    private static boolean isBeatableByHuman(String temp) {
        int[] beat = stringToArrayInt(temp);

        return (isHumanPlayer(beat[0], beat[1]) && isEmpty(beat[2], beat[3]) && isAndroidPlayer(beat[5], beat[6]));
    }

    /**
     * With player 1, returns true when some open human capture lands on the move's target cell;
     * otherwise false.
     */
    private static boolean isDefencedMove(String temp, int player) {

        for (String beat : Data.validBeatPosition
        ) {
            if (temp.substring(2, 4).equals(beat.substring(2, 4)) && player == 1) {
                if (isBeatableByHuman(beat)) {
                    return true;
                }
                if (player == 2 && isBeatableByAndroid(beat)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Empty means code 3; a cell left 0 by a short position text does not count as empty.
     */
    public static boolean isEmpty(int r, int l) {
        return status[r][l] == NOT_PLAYER;
    }

    public static boolean isHumanPlayer(int r, int l) {
        return status[r][l] == MY_PLAYER;
    }

    /**
     * True when the start holds the given player code and the target is empty.
     */
    private static boolean isMovable(String temp, int player) {
        int[] move = stringToArrayInt(temp);
        if (status[move[0]][move[1]] == player && isEmpty(move[2], move[3])) {
            return true;
        }

        return false;
    }

    /**
     * Reports whether any phone capture can start at (row, column) on the current grid; the scan
     * continues after a hit without changing the answer.
     */
    private static boolean isNextBeatPossibleByAndroid(int row, int column) {

        boolean possible = false;

        for (String beat : Data.validBeatPosition) {
            if (beat.substring(0, 2).equals("" + row + column)) {
                if (isBeatableByAndroid(beat)) {
                    possible = true;
                }
            }
        }

        return possible;
    }

    /**
     * Reparses currentStatus, applies the capture and leaves the grid changed. With player 1 it is
     * true when a human capture could take the piece on its landing cell or land on the cell it
     * vacated; player 2 runs the same test for phone captures; any other player gives false.
     */
    private static boolean isNotSafeToBeat(String move, int player) {
        status = getPositionStatus(currentStatus);

        beatPlayer(move);

        boolean notsafe = false;
        for (String temp : Data.validBeatPosition) {
            if (player == 1) {
                if (move.substring(2, 4).equals(temp.split("-")[1]) && isBeatableByHuman(temp)) {
                    notsafe = true;
                    break;
                } else if (move.substring(0, 2).equals(temp.substring(2, 4)) && isBeatableByHuman(temp)) {
                    notsafe = true;
                    break;
                }
            } else if (player == 2) {
                if ((move.substring(2, 4).equals(temp.split("-")[1]) && isBeatableByAndroid(temp)) || (move.substring(0, 2).equals(temp.substring(2, 4)) && isBeatableByAndroid(temp))) {
                    notsafe = true;
                    break;
                }
            }
        }


        return notsafe;
    }

    /**
     * Reparses positionStatusData, applies the capture and, leaving the grid changed, reports
     * whether the human could then take the piece on its landing cell or capture into the vacated
     * start.
     */
    private static boolean isNotSafeToBeatForPhone(String move, int player) {
        status = getPositionStatus(positionStatusData);

        beatPlayer(move);

        boolean notsafe = false;
        for (String temp : Data.validBeatPosition) {
            if ((move.substring(2, 4).equals(temp.split("-")[1]) && isBeatableByHuman(temp)) || (move.substring(0, 2).equals(temp.substring(2, 4)) && isBeatableByHuman(temp))) {
                notsafe = true;
                break;
            }
        }


        return notsafe;
    }

    /**
     * Same test as isNotSafeToBeatForPhone, for a plain move applied on a fresh parse of
     * positionStatusData.
     */
    private static boolean isNotSafeToMove(String move) {
        status = getPositionStatus(positionStatusData);

        movePlayer(move);

        boolean notsafe = false;
        for (String temp : Data.validBeatPosition) {

            if ((move.substring(2, 4).equals(temp.split("-")[1]) && isBeatableByHuman(temp)) || (move.substring(0, 2).equals(temp.substring(2, 4)) && isBeatableByHuman(temp))) {
                notsafe = true;
                break;
            }
        }


        return notsafe;
    }

    public static boolean isPlayerNotExist(int r, int l) {
        return status[r][l] == NOT_PLAYER;
    }

    /**
     * Applies the capture and marks it unsafe if any capture by either side could take the piece
     * on its landing cell or land on the vacated start, then undoes it. The undo restores the grid
     * only if the capture was legal on it.
     */
    private static boolean isSafeBeat(String move) {

        beatPlayer(move);
        boolean safe = true;
        for (String possible : Data.validBeatPosition) {
            //read remaining steps for beating
            if (move.substring(0, 2).equals(possible.substring(2, 4))) {
                if (isBeatable(possible)) {
                    safe = false;
                    break;
                }
            }

            if (move.substring(2, 4).equals(possible.split("-")[1])) {
                if (isBeatable(possible)) {
                    safe = false;
                    break;
                }
            }

        }

        beatReversePlayer(move);


        return safe;
    }

    /**
     * True only when isSafeBeat holds and, on the restored grid, some open capture by either side
     * also ends on the same landing cell.
     */
    private static boolean isSafeDefencedBeat(String temp) {
        boolean safe = false;
        if (isSafeBeat(temp)) {
            for (String beat : Data.validBeatPosition
            ) {
                if (temp.substring(2, 4).equals(beat.substring(2, 4))) {
                    if (isBeatable(beat)) {
                        safe = true;
                        break;
                    }
                }
            }
        }
        return safe;
    }

    /**
     * Applies the move and checks every capture pattern without stopping early: one by either side
     * that would take the moved piece or land on the vacated start makes the move unsafe. The move
     * is undone before returning.
     */
    private static boolean isSafeMove(String move) {
        boolean safe = true;
        movePlayer(move);


        for (String temp : Data.validBeatPosition) {
            if (move.substring(0, 2).equals(temp.substring(2, 4))) {
                if (isBeatable(temp)) {
                    safe = false;
                }
            }

            if (move.substring(2, 4).equals(temp.split("-")[1])) {
                if (isBeatable(temp)) {
                    safe = false;
                }
            }
        }

        moveReversePlayer(move);

        return safe;
    }

    /**
     * With player 1, true when an open human capture would take the piece on the move's start
     * cell; otherwise false.
     */
    private static boolean isSelfDefencedMove(String temp, int player) {
        boolean defenced = false;
        for (String beat : Data.validBeatPosition
        ) {
            if (temp.substring(0, 2).equals(beat.split("-")[1]) && player == 1) {
                if (isBeatableByHuman(beat)) {
                    defenced = true;
                    break;
                }
                if (player == 2 && isBeatableByAndroid(beat)) {
                    defenced = true;
                    break;
                }
            }
        }

        return defenced;
    }

    /**
     * Score for a capture: SAFE_BEAT if isSafeBeat holds, else ONE_ONE_BEAT, plus MORE_BEAT when a
     * chain of two or more exists and SAFE_DEFENCE_BEAT when isSafeDefencedBeat holds.
     */
    private static int measureBeat(String temp) {
        boolean safe = isSafeBeat(temp);

        int weight = 0;

        //looked for more beat
        List<String> more = getMoreBeat(currentStatus);
        // getMoreBeat searches from the stored position rather than from temp, and resets the grid
        // to that position before isSafeDefencedBeat runs.
        if (more.size() > 1) {
            weight += Value.MORE_BEAT;

            for (String m : more) {
                Log.e("more", m);
            }
        }

        weight += safe ? Value.SAFE_BEAT : Value.ONE_ONE_BEAT;

        if (isSafeDefencedBeat(temp)) {
            weight += Value.SAFE_DEFENCE_BEAT;
        }

        return weight;
    }

    /**
     * Score for a move: SAFE_MOVE if isSafeMove holds, else BEAT_MOVE, plus SAFE_SELF_DEFENCE_MOVE
     * when isSelfDefencedMove holds.
     */
    private static int measureMove(String temp) {

        //check if safe and self defenced move
        int weight = 0;

        if (isSafeMove(temp)) {
            // Subtracting the negated value adds SAFE_MOVE.
            weight -= -Value.SAFE_MOVE;
        } else {
            weight += Value.BEAT_MOVE;
        }

        if (isSelfDefencedMove(temp)) {
            weight += Value.SAFE_SELF_DEFENCE_MOVE;
        }

        return weight;
    }

    /**
     * Pairs each expression with its score, keeping list order.
     */
    private static List<Choice> measureStepsWeight(List<String> list) {
        List<Choice> choices = new ArrayList<>();
        for (String item : list
        ) {
            choices.add(new Choice(item, getWeight(item)));
        }

        return choices;
    }

    /**
     * Sums scores over the 4-character steps of a list, taking the player code from the first
     * step's start cell; an empty list scores 0.
     */
    private static int measureWeight(List<String> choice) {
        int weight = 0;
        if (choice.size() == 0) return 0;

        String position = choice.get(0);
        int player = whichPlayer(position.substring(0, 2));
        for (String step : choice) {

            boolean notSafe;
            if (step.length() == 4) {
                //for moving
                notSafe = isNotSafeToMove(step, player);
                if (!notSafe) {
                    weight -= -Value.SAFE_MOVE;
                } else {
                    if (notSafe) {
                        weight += Value.BEAT_MOVE;
                    } else if (isDefencedMove(step, player)) {
                        weight += Value.DEFENCE_MOVE;
                    }
                }

            }
        }

        return weight;
    }

    /**
     * Applies a 4-character move expression to the grid.
     */
    public static void movePlayer(String move) {
        int[] temp = stringToArrayInt(move);
        movePlayer(temp[0], temp[1], temp[2], temp[3]);
    }

    /**
     * Moves the piece back from the target to the start; this restores the grid only right after
     * the same move was applied.
     */
    public static void moveReversePlayer(String move) {
        int[] temp = stringToArrayInt(move);
        movePlayer(temp[2], temp[3], temp[0], temp[1]);
    }

    /**
     * Sorts in place by descending weight and returns the same list; Collections.sort is stable,
     * so ties keep the shuffled order. Weights 5, 9, 9 end as 9, 9, 5.
     */
    private static List<Choice> sortByWeight(List<Choice> temp) {
        Collections.sort(temp, new Comparator<Choice>() {
            @Override
            public int compare(Choice o1, Choice o2) {
                if (o1.getWeight() < o2.getWeight()) {
                    return 1;
                } else if (o1.getWeight() > o2.getWeight()) {
                    return -1;
                }
                return 0;
            }
        });

        return temp;
    }

    /**
     * Turns each character into one digit at the same index, leaving a '-' slot as 0. For
     * "4321-32" the result is {4, 3, 2, 1, 0, 3, 2}: start (4, 3), landing (2, 1), captured cell
     * (3, 2). Only single-digit rows and columns fit, and any other non-digit character throws
     * NumberFormatException.
     */
    public static int[] stringToArrayInt(String move) {

        int[] a = new int[move.length()];

        for (int i = 0; i < move.length(); i++) {
            if (!("" + move.charAt(i)).equals("-")) {
                a[i] = Integer.parseInt("" + move.charAt(i));
            }
        }

        return a;
    }

    /**
     * Returns the raw cell code: 1, 2, 3, or 0 for a cell the position text did not fill.
     */
    public static int whichPlayer(int row, int column) {

        return status[row][column];
    }

    public static boolean isAndroidPlayer(String move) {
        int[] temp = stringToArrayInt(move);
        return status[temp[0]][temp[1]] == OPP_PLAYER;
    }

    public static boolean isHumanPlayer(String move) {
        int[] temp = stringToArrayInt(move);
        return status[temp[0]][temp[1]] == MY_PLAYER;
    }

    /**
     * The vacated cell is set to NOT_PLAYER, the empty code 3.
     */
    public static void movePlayer(int r1, int l1, int r2, int l2) {
        // The piece is copied before the start is cleared; with the same cell as start and target
        // the piece is lost and the cell becomes empty.
        status[r2][l2] = status[r1][l1];
        status[r1][l1] = NOT_PLAYER;
    }

    public static int whichPlayer(String move) {
        int[] temp = stringToArrayInt(move);

        return status[temp[0]][temp[1]];
    }

    /**
     * Any code below 3 at the start passes, so either side's piece counts, as does an unfilled 0;
     * the target must be empty.
     */
    private static boolean isMovable(String temp) {

        int[] move = stringToArrayInt(temp);
        if (status[move[0]][move[1]] < 3 && isEmpty(move[2], move[3])) {

            return true;
        }

        return false;
    }

    /**
     * Moves listed by Data.getMove for each given cell that pass isMovable, kept in cell order.
     */
    public static List<String> getAvailableMoveLocations(List<XY> possibleLocations) {
        List<String> temp = new ArrayList<>();

        for (XY location : possibleLocations) {
            String[] stepsForMove = Data.getMove(location.getX(), location.getY());

            for (String step : stepsForMove
            ) {
                if (isMovable(step)) {
                    temp.add(step);
                }
            }
        }

        return temp;
    }

    /**
     * Player 1 tests a phone capture and player 2 a human capture; any other code gives false.
     */
    private static boolean isBeatable(String step, int player) {
        if (player == 1) {
            return isBeatableByAndroid(step);
        }
        if (player == 2) {
            return isBeatableByHuman(step);
        }

        return false;
    }

    /**
     * Same body as isNotSafeToBeat: reparses currentStatus, applies the capture without undoing
     * it, and returns true when the opposing side could then take the moved piece or capture into
     * the vacated start.
     */
    private static boolean isSafeDefencedBeat(String move, int player) {

        status = getPositionStatus(currentStatus);

        beatPlayer(move);

        boolean notsafe = false;
        for (String temp : Data.validBeatPosition) {
            if (player == 1) {
                if (move.substring(2, 4).equals(temp.split("-")[1]) && isBeatableByHuman(temp)) {
                    notsafe = true;
                    break;
                } else if (move.substring(0, 2).equals(temp.substring(2, 4)) && isBeatableByHuman(temp)) {
                    notsafe = true;
                    break;
                }
            } else if (player == 2) {
                if ((move.substring(2, 4).equals(temp.split("-")[1]) && isBeatableByAndroid(temp)) || (move.substring(0, 2).equals(temp.substring(2, 4)) && isBeatableByAndroid(temp))) {
                    notsafe = true;
                    break;
                }
            }
        }


        return notsafe;
    }

    /**
     * Starts as defended and turns false only when the piece on the move's start can be captured
     * now and, after the move, some capture could take it on the target. A piece under no threat
     * counts as defended.
     */
    private static boolean isSelfDefencedMove(String move) {
        boolean defenced = true;

        for (String temp : Data.validBeatPosition) {
            if (move.substring(0, 2).equals(temp.split("-")[1])) {
                if (isBeatable(temp)) {
                    // The move is applied and undone around the inner scan for each threat found,
                    // so the grid is the same on return.
                    movePlayer(move);

                    for (String tt : Data.validBeatPosition) {
                        if (move.substring(2, 4).equals(tt.split("-")[1])) {
                            if (isBeatable(tt)) {
                                defenced = false;
                            }
                        }
                    }

                    moveReversePlayer(move);
                }
            }
        }

        return defenced;
    }

    /**
     * Applies the move on the current grid, checks whether the side opposing the given player
     * could then take the moved piece or capture into the vacated start, and undoes the move.
     */
    private static boolean isNotSafeToMove(String move, int player) {
        movePlayer(move);

        boolean notsafe = false;

        for (String temp : Data.validBeatPosition) {

            if (player == 1) {
                if ((move.substring(2, 4).equals(temp.split("-")[1]) && isBeatableByHuman(temp)) || (move.substring(0, 2).equals(temp.substring(2, 4)) && isBeatableByHuman(temp))) {
                    notsafe = true;
                    break;
                }
            } else if (player == 2) {

                if ((move.substring(2, 4).equals(temp.split("-")[1]) && isBeatableByAndroid(temp)) || (move.substring(0, 2).equals(temp.substring(2, 4)) && isBeatableByAndroid(temp))) {
                    notsafe = true;
                    break;
                }
            }
        }

        moveReversePlayer(move);

        return notsafe;
    }

    /**
     * Captures listed by Data.getBeat for each given cell that are open for either side, in cell
     * order.
     */
    public static List<String> getAvailableBeatLocations(List<XY> possibleLocations) {
        List<String> temp = new ArrayList<>();
        for (XY location : possibleLocations) {
            String[] stepsForBeat = Data.getBeat(location.getX(), location.getY());

            for (String beat : stepsForBeat
            ) {
                if (isBeatable(beat)) {
                    temp.add(beat);
                }
            }
        }

        return temp;
    }
}
