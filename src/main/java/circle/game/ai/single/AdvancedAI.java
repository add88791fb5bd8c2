/*
 * Picks the next action for one side of a two-player capture game on a 9 by 5 board: either a
 * plain step from Data.validMovingPath or a chain of capturing jumps. All state lives in the
 * static BEADS array, where 1 and 2 mark the two sides and 3 marks an empty cell. The constructor
 * loads BEADS and keeps the starting position string for reset. analysis combines two scores:
 * beatAnalysis scores every prefix of every jump chain found by a breadth-first search, and
 * moveAnalysis scores each step from board features weighed in checkup. Every probe changes BEADS
 * and then reverses the move or restores a string snapshot, so probes cannot overlap.
 */
package circle.game.ai.single;

import circle.game.ai.Data;
import circle.game.ai.Utilities;
import circle.game.ai.Value;
import circle.game.pojo.AnalyseValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * A step string holds four single digits: origin row, origin column, destination row and
 * destination column. A jump string adds a separator and the captured cell, which stringToArrayInt
 * places at indexes 5 and 6 and getMaxFarBeaten reads after the dash. Single digits are enough
 * because rows run 0 to 8 and columns 0 to 4.
 */
public class AdvancedAI {

    /**
     * Cell codes stored in BEADS: ANDROID and HUMAN are the two sides and NOT_PLAYER marks an
     * empty cell. ROW and COLUMN give the board size.
     */
    private static final int    HUMAN         = 2;
    private static final int    ANDROID       = 1;
    private static final int    NOT_PLAYER    = 3;
    private static final int    ROW           = 9;
    private static final int    COLUMN        = 5;

    /**
     * Starting position kept as a string so that reset and moveAnalysis can rebuild BEADS after
     * trial moves. The field is static, so a new AdvancedAI replaces it for every caller.
     */
    private static String positionStatusData;

    /**
     * BEADS and the reset snapshot are both static, so building a second instance overwrites the
     * position the first one analyses.
     */
    public AdvancedAI(String positionStatusData) {
        BEADS = Utilities.getPositionStatus(positionStatusData);
        AdvancedAI.positionStatusData = positionStatusData;
    }

    /*Application Beat Judgment*/
    public static String applyNextBeat(int player, String beatExpression) {
        // The continuation must start from the landing cell of beatExpression (its characters 2
        // and 3) on the current BEADS. The chosen jump is applied to BEADS before returning, and
        // "" comes back when no continuation exists.
        List<String> dataList = getNextAvailableBeatExpression(player, beatExpression);
        String next = "";
        if (dataList.size() > 0) {
            // Get one of the found out method randomly:
            next = dataList.get(new Random().nextInt(dataList.size()));
            beat(next);
        }
        return next;
    }

    /**
     * Applies one jump: moves the jumper from cells 0-1 to cells 2-3 and empties the captured cell
     * at 5-6. It checks no legality of its own.
     */
    private static void beat(String expression) {
        int[] vertical = Utilities.stringToArrayInt(expression);
        movePlayer(vertical[0], vertical[1], vertical[2], vertical[3]);
        setPlayer(NOT_PLAYER, vertical[5], vertical[6]);
    }

    /**
     * Replays a whole chain in order; each jump relies on the board left by the jump before it.
     */
    private static void beat(List<String> beatPath) {
        for (String expression : beatPath) {
            beat(expression);
        }
    }

    /**
     * Returns the board after the jump as a snapshot string, which getAllPathToBeat and
     * getMaxBeatPath store in each tree node. BEADS itself stays changed until the caller restores
     * it.
     */
    private static String beatPlayer(String expression) {
        beat(expression);
        return Utilities.getPositionStatus(BEADS);
    }

    /**
     * Any code other than ANDROID, including NOT_PLAYER, maps to ANDROID.
     */
    private static int getOppositePlayer(int player) {
        return player == ANDROID ? HUMAN : ANDROID;
    }

    /**
     * Scores a jump chain lst for side next, always against the starting position. selfValue is
     * the chain's jump count; before and after are the lengths of the opponent's longest chain
     * without and with lst applied. Example: two jumps that cut the opponent's best chain from 3
     * to 1 give (2 - 1) * 5 + (3 - 1) = 7.
     */
    private static int calculateBeatValue(int next, List<String> lst) {
        int selfValue = lst.size();
        int player = getOppositePlayer(next);
        // Because the board is reset before measuring, lst must be a chain that starts from the
        // constructor's position, not from whatever BEADS holds.
        reset();
        int before = getMaxBeatPath(player, getAllPathToBeatExpressionOnly(player)).size();
        beat(lst);
        int after = getMaxBeatPath(player, getAllPathToBeatExpressionOnly(player)).size();
        // Restores the starting position so the next prefix in beatAnalysis is scored from the
        // same board.
        reset();
        return (selfValue - after) * 5 + (before - after);
    }

    /**
     * Reads one digit of a move string; a non-digit character makes parseInt throw
     * NumberFormatException.
     */
    private static int charToInt(char text) {
        return Integer.parseInt("" + text);
    }

    /**
     * True when, after the move, the opponent has no legal jump that captures the destination
     * cell. The move is made on BEADS and reversed before returning.
     */
    private static boolean isSafeMove(int player, String move) {
        // Candidates are fetched before the move because they depend only on the destination cell;
        // their legality is tested on the moved board.
        List<String> allBeaters = Data.getBeatByBeatingPosition(move.substring(2, 4));
        movePlayer(move);
        boolean status = true;
        for (String beater : allBeaters) {
            if (isBeatableByOppositeFromLocation(player, beater)) {
                status = false;
                break;
            }
        }
        moveReverse(move);
        return status;
    }

    /**
     * Turns each candidate's AnalyseValue into one float score, a sum of its counts times the
     * Value weights plus two small tie breakers. It returns the top entry after sorting, or null
     * for an empty map.
     */
    private static Map.Entry<String, Float> checkup(Map<String, AnalyseValue> checkFor, boolean criticalAnalysis) {
        Map<String, Float> packet = new HashMap<>();
        AnalyseValue value;
        String key;
        boolean safe;
        int defencingBefore;
        int defencingAfter;
        int trap;
        int selfTrap;
        int inDanger;
        int canBeat;
        int canBeBeatedThen;
        int farBeaten;
        int totalBeaten;
        float opponentSafe;
        for (HashMap.Entry<String, AnalyseValue> entry : checkFor.entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            safe = value.isSafe();
            defencingBefore = value.getDefencingBefore();
            defencingAfter = value.getDefencingAfter();
            trap = value.getTrap();
            selfTrap = value.getSelfTrap();
            inDanger = value.getInDanger();
            canBeat = value.getCanBeat();
            canBeBeatedThen = value.getCanBeBeatedThen();
            farBeaten = value.getFarBeaten();
            totalBeaten = value.getTotalBeaten();
            opponentSafe = value.getOpponentSafeMove();
            float val;
            val = Value.SAFE_MOVE +
                  defencingBefore * Value.DEFENCING_BEFORE_MOVE +
                  defencingAfter * Value.DEFENCING_AFTER_MOVE +
                  trap * Value.TRAP_MOVE +
                  selfTrap * Value.SELF_TRAP_MOVE +
                  inDanger * Value.IN_DANGER_MOVE +
                  canBeat * Value.MOVE_WILL_BEAT +
                  canBeBeatedThen * Value.MOVE_WILL_Be_BEAT_THEN +
                  farBeaten * Value.FAR_BEATEN;
            // Tie breaker: fewer safe replies for the opponent adds more. For example, 4 replies
            // add 1 / 4000 = 0.00025, so this term rarely outweighs a whole weighted count.
            if (opponentSafe != 0)
                val += 1.0f / (opponentSafe * 1000f);
            // totalBeaten * 10 is integer arithmetic done before the float division; 5 opponent
            // jumps add 1 / 50 = 0.02.
            if (totalBeaten != 0)
                val += 1.0f / (totalBeaten * 10);
            // SAFE_MOVE was already added once at the start of the sum, so a candidate marked safe
            // receives it twice, and any other candidate receives SAFE_MOVE plus BEATEN_MOVE.
            val += safe ? Value.SAFE_MOVE : Value.BEATEN_MOVE;
            packet.put(key, val);
        }
        List<Map.Entry<String, Float>> list = new LinkedList<>(packet.entrySet());
        // Shuffling before the stable Collections.sort makes the pick among equal scores random.
        Collections.shuffle(list);
        // criticalAnalysis true sorts the highest score first and false sorts the lowest first;
        // element 0 is then returned.
        Collections.sort(list, (o1, o2) -> criticalAnalysis ? (o2.getValue()).compareTo(o1.getValue()) : (o1.getValue()).compareTo(o2.getValue()));
        if (list.size() > 0)
            return list.get(0);
        return null;
    }

    /**
     * Lists every legal opening jump for player. For each of its beads, it keeps the candidates
     * Data.getBeat gives for that cell when isBeatableFrom holds on the current board. The result
     * is shuffled.
     */
    public static List<String> getAllFirstBeatExpression(int player) {
        List<String> expressions = new ArrayList<>();
        List<int[]> locationList = Utilities.getPlayerLocation(player, BEADS);
        for (int[] playerPosition : locationList) {
            String[] beatData = Data.getBeat(playerPosition[0], playerPosition[1]);
            for (String beatLoc : beatData) {
                if (isBeatableFrom(player, beatLoc)) {
                    expressions.add(beatLoc);
                }
            }
        }
        Collections.shuffle(expressions);
        return expressions;
    }

    /**
     * Breadth-first search of all jump chains for player from the current board. Each ListModel
     * holds a jump, the board after it and its own index as ID; continuation nodes also hold the
     * ID of the jump they follow. prepareExpression stops its parent walk at -1. Since the ID is
     * the list size at insertion, IDs equal positions and parents always sit before their
     * children.
     */
    public static List<ListModel> getAllPathToBeat(int player) {
        // Snapshot of the caller's board, restored after each root jump and again before
        // returning.
        String bead = Utilities.getPositionStatus(BEADS);
        List<ListModel> beatExpression = new ArrayList<>();
        int index = 0;
        int i = 0;
        for (String beatLocation : getAllFirstBeatExpression(player)) {
            // beatPlayer applies the jump and records the resulting board; the caller's board
            // (bead) is then put back for the next root.
            beatExpression.add(new ListModel(beatLocation, beatPlayer(beatLocation), index));
            BEADS = Utilities.getPositionStatus(bead);
            index++;
        }
        // i walks the list while new nodes are appended behind it, so each node is expanded once.
        // The loop ends when no remaining jump has a continuation.
        while (i < beatExpression.size()) {
            ListModel value = beatExpression.get(i);
            String expression = value.getExpression();
            // Continuations must be found on the board after this node's jump. The board is put
            // back after each child because beatPlayer changes it.
            BEADS = Utilities.getPositionStatus(value.getData());
            int parentID = value.getID();
            i++;
            List<String> nextBeats = getNextAvailableBeatExpression(player, expression);
            for (String beatLocation : nextBeats) {
                beatExpression.add(new ListModel(beatLocation, beatPlayer(beatLocation), beatExpression.size(),
                        parentID));
                BEADS = Utilities.getPositionStatus(value.getData());
            }
        }
        // Leaves BEADS as it was on entry.
        BEADS = Utilities.getPositionStatus(bead);
        return beatExpression;
    }

    /**
     * Flattens the search tree into its jump strings, roots and continuations alike, in search
     * order. calculateBeatValue passes all of them to getMaxBeatPath as starting jumps.
     */
    private static List<String> getAllPathToBeatExpressionOnly(int player) {
        List<String> beatExpression = new ArrayList<>();
        List<ListModel> modelList = getAllPathToBeat(player);
        for (ListModel listModel : modelList) {
            beatExpression.add(listModel.getExpression());
        }
        return beatExpression;
    }

    /**
     * Makes move, a step by the other side, then lists player's steps that isSafeMove accepts on
     * the resulting board, and finally reverses move. moveAnalysis calls it with the opponent to
     * count the replies left to them.
     */
    public static List<String> getAllSafeMoves(int player, String move) {
        List<String> safe = new ArrayList<>();
        movePlayer(move);
        for (String moveLoc : getAvailableMoveLocations(player)) {
            if (isSafeMove(player, moveLoc)) {
                safe.add(moveLoc);
            }
        }
        moveReverse(move);
        return safe;
    }

    /**
     * The opponent's legal jumps that land on cell first, tested on the current board.
     */
    private static List<String> getAvailableBeatExpressionByDestinationsByOpponent(int player, String first) {
        return getAvailableBeatExpressionsByDestination(getOppositePlayer(player), first);
    }

    /**
     * Legal jumps for player out of cell (row, col), shuffled; getNextAvailableBeatExpression uses
     * it to continue a chain.
     */
    private static List<String> getAvailableBeatExpressions(int player, int row, int col) {
        List<String> data = new ArrayList<>();
        String[] beatLocations = Data.getBeat(row, col);
        for (String beatLoc : beatLocations) {
            if (isBeatableFrom(player, beatLoc)) {
                data.add(beatLoc);
            }
        }
        Collections.shuffle(data);
        return data;
    }

    /**
     * Filters the jumps Data lists for a captured cell: the jumper must be player's, the landing
     * cell empty and the captured cell the other side's. Codes other than HUMAN and ANDROID give
     * an empty list.
     */
    private static List<String> getAvailableBeatExpressionsByBeatingPosition(int player, String lastBeatingPosition) {
        List<String> dataList = new ArrayList<>();
        List<String> beatData = Data.getBeatByBeatingPosition(lastBeatingPosition);
        int[] temp;
        for (String beatDatum : beatData) {
            temp = Utilities.stringToArrayInt(beatDatum);
            if (player == HUMAN &&
                isHumanPlayer(temp[0], temp[1]) &&
                isPlayerNotExist(temp[2], temp[3]) &&
                isAndroidPlayer(temp[5], temp[6])) {
                dataList.add(beatDatum);
            } else if (player == ANDROID &&
                       isAndroidPlayer(temp[0], temp[1]) &&
                       isPlayerNotExist(temp[2], temp[3]) &&
                       isHumanPlayer(temp[5], temp[6])) {
                dataList.add(beatDatum);
            }
        }
        return dataList;
    }

    /**
     * Same filter as getAvailableBeatExpressionsByBeatingPosition, applied to the jumps Data lists
     * for a landing cell.
     */
    private static List<String> getAvailableBeatExpressionsByDestination(int player, String destination) {
        List<String> dataList = new ArrayList<>();
        List<String> beatData = Data.getBeatByDestination(destination);
        int[] temp;
        for (String beatDatum : beatData) {
            temp = Utilities.stringToArrayInt(beatDatum);
            if (player == HUMAN &&
                isHumanPlayer(temp[0], temp[1]) &&
                isPlayerNotExist(temp[2], temp[3]) &&
                isAndroidPlayer(temp[5], temp[6])) {
                dataList.add(beatDatum);
            } else if (player == ANDROID &&
                       isAndroidPlayer(temp[0], temp[1]) &&
                       isPlayerNotExist(temp[2], temp[3]) &&
                       isHumanPlayer(temp[5], temp[6])) {
                dataList.add(beatDatum);
            }
        }
        return dataList;
    }

    /**
     * Every step in Data.validMovingPath whose origin holds player's bead and whose destination is
     * empty, shuffled.
     */
    public static List<String> getAvailableMoveLocations(int player) {
        List<String> dataList = new ArrayList<>();
        for (String data : Data.validMovingPath) {
            if (isMovable(player, data)) {
                dataList.add(data);
            }
        }
        Collections.shuffle(dataList);
        return dataList;
    }

    public static boolean isAndroidPlayer(int row, int col) {
        return BEADS[row][col] == ANDROID;
    }

    private static boolean isBeatableByAndroid(String expression) {
        int[] data = Utilities.stringToArrayInt(expression);
        return isAndroidPlayer(data[0], data[1]) && isPlayerNotExist(data[2], data[3]) &&
               isHumanPlayer(data[5], data[6]);
    }

    private static boolean isBeatableByHuman(String expression) {
        int[] data = Utilities.stringToArrayInt(expression);
        return isHumanPlayer(data[0], data[1]) && isPlayerNotExist(data[2], data[3]) &&
               isAndroidPlayer(data[5], data[6]);
    }

    /**
     * For any code other than ANDROID, the test is made for ANDROID.
     */
    private static boolean isBeatableByOppositeFromLocation(int player, String data) {
        return isBeatableFrom(player == ANDROID ? HUMAN : ANDROID, data);
    }

    /**
     * An empty expression, or any code other than ANDROID or HUMAN, gives false without reading
     * BEADS.
     */
    private static boolean isBeatableFrom(int player, String expression) {
        if (expression.length() == 0) {
            return false;
        }
        if (player == ANDROID) {
            return isBeatableByAndroid(expression);
        } else if (player == HUMAN) {
            return isBeatableByHuman(expression);
        }
        return false;
    }

    public static boolean isHumanPlayer(int row, int col) {
        return BEADS[row][col] == HUMAN;
    }

    /**
     * A legal step needs the player's bead at the origin and an empty destination; unknown codes
     * give false.
     */
    private static boolean isMovable(int player, String data) {
        if (player == ANDROID) {
            return isMovableByAndroid(data);
        } else if (player == HUMAN) {
            return isMovableByHuman(data);
        }
        return false;
    }

    private static boolean isMovableByAndroid(String data) {
        int[] position = Utilities.stringToArrayInt(data);
        return isAndroidPlayer(position[0], position[1]) && isPlayerNotExist(position[2], position[3]);
    }

    private static boolean isMovableByHuman(String data) {
        int[] position = Utilities.stringToArrayInt(data);
        return isHumanPlayer(position[0], position[1]) && isPlayerNotExist(position[2], position[3]);
    }

    /**
     * Checked on the unmoved board: true when the opponent can now make a jump that lands on this
     * move's destination, a cell the moving bead would then fill.
     */
    private static boolean willDefencingAfterMove(int player, String move) {
        List<String> willAttack = Data.getBeatByDestination(move.substring(2, 4));
        for (String data : willAttack) {
            if (isBeatableByOppositeFromLocation(player, data)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks whether the bead that just landed, at characters 2 and 3 of the jump, can jump again.
     */
    private static boolean isNextBeatPossible(int player, String moveLocation) {
        return isBeatPossible(player, charToInt(moveLocation.charAt(2)), charToInt(moveLocation.charAt(3)));
    }

    private static boolean isBeatPossible(int player, int row, int col) {
        String[] beatPosition = Data.getBeat(row, col);
        for (String beat : beatPosition) {
            if (isBeatableFrom(player, beat)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPlayerNotExist(int row, int col) {
        return BEADS[row][col] == NOT_PLAYER;
    }

    /**
     * The live board, indexed [row][column], which every method reads and writes. Restores
     * reassign this field rather than writing into the old array.
     */
    public static int[][] BEADS = new int[ROW][COLUMN];

    public static void movePlayer(String data) {
        int[] arr = Utilities.stringToArrayInt(data);
        movePlayer(arr[0], arr[1], arr[2], arr[3]);
    }

    /**
     * No checks are made: whatever sits at the origin, even the empty code, is copied to the
     * destination and overwrites it.
     */
    public static void movePlayer(int fromX, int fromY, int toX, int toY) {
        int player = BEADS[fromX][fromY];
        setPlayer(NOT_PLAYER, fromX, fromY);
        setPlayer(player, toX, toY);
    }

    /**
     * Undoes a step by moving the bead back. It is correct only when the destination was empty
     * before the move and nothing else has changed since.
     */
    private static void moveReverse(String data) {
        int[] arr = Utilities.stringToArrayInt(data);
        movePlayer(arr[2], arr[3], arr[0], arr[1]);
    }

    /**
     * Turns a search tree from getAllPathToBeat into one root-to-leaf chain per leaf. Walking from
     * the end meets children before parents, and every ancestor of a processed node is marked so
     * it is skipped later. Example: roots 0 and 1 with node 2 under 0 give [e0, e2], marking 0,
     * then [e1]; node 0 is then skipped. It sets the marked flags on the list it is given.
     */
    private static List<List<String>> prepareExpression(List<ListModel> pathList) {
        List<List<String>> arr = new ArrayList<>();
        ListModel firstModel;
        ListModel parentModel;
        int parentIndex;
        int index;
        for (index = pathList.size(); index > 0; ) {
            List<String> temp = new ArrayList<>();
            index--;
            firstModel = pathList.get(index);
            if (firstModel.isMarked()) {
                continue;
            }
            parentIndex = firstModel.getParentID();
            temp.add(firstModel.getExpression());
            while (parentIndex != -1) {
                parentModel = pathList.get(parentIndex);
                // Marking stops prefixes such as [e0] from being emitted as chains of their own.
                pathList.get(parentIndex).setMarked(true);
                temp.add(0, parentModel.getExpression());
                parentIndex = parentModel.getParentID();
            }
            arr.add(temp);
        }
        return arr;
    }

    /**
     * Joins the chain with commas, so ["A", "B"] becomes "A,B". The list needs at least one
     * element, since an empty one makes substring(0, -1) throw.
     */
    private static String prepareListToString(List<String> lst) {
        StringBuilder sb = new StringBuilder();
        for (String s : lst) {
            sb.append(s);
            sb.append(",");
        }
        return new StringBuilder(sb.substring(0, sb.length() - 1)).toString();
    }

    /**
     * Returns to the position given to the constructor, discarding every trial move.
     */
    private static void reset() {
        BEADS = Utilities.getPositionStatus(positionStatusData);
    }

    public static void setPlayer(int player, int x, int y) {
        BEADS[x][y] = player;
    }

    /**
     * True when vacating the origin lets the opponent make a jump that lands there. The move is
     * made, the test is run and the move is reversed.
     */
    private static boolean isDefencingBeforeMove(int player, String move) {
        boolean penalty = false;
        List<String> weAttack = Data.getBeatByDestination(move.substring(0, 2));
        movePlayer(move);
        for (String data : weAttack) {
            if (isBeatableByOppositeFromLocation(player, data)) {
                penalty = true;
                break;
            }
        }
        moveReverse(move);
        return penalty;
    }

    /**
     * After the move, finds the longest chain player can start by jumping out of the destination
     * cell. The move is reversed before returning.
     */
    private static List<String> getMaxBeatPathForMove(int player, String move) {
        List<String> moves = new ArrayList<>();
        String[] beatingPositions = Data.getBeat(move.substring(2, 4));
        movePlayer(move);
        for (String beat : beatingPositions) {
            if (isBeatableFrom(player, beat)) {
                moves.add(beat);
            }
        }
        List<String> data = getMaxBeatPath(player, moves);
        moveReverse(move);
        return data;
    }

    /**
     * Finds the longest capture chain that starts with any of the given jumps, which are applied
     * without a legality check. An empty list gives an empty result. BEADS is restored to its
     * entry state before returning.
     */
    private static List<String> getMaxBeatPath(int player, List<String> path) {
        String bead = Utilities.getPositionStatus(BEADS);
        List<String> pack = new ArrayList<>();
        List<ListModel> list = new ArrayList<>();
        int index = 0;
        for (String beatLocation : path) {
            list.add(new ListModel(beatLocation, beatPlayer(beatLocation), index));
            BEADS = Utilities.getPositionStatus(bead);
            index++;
        }
        int i = 0;
        while (i < list.size()) {
            ListModel value = list.get(i);
            String expression = value.getExpression();
            BEADS = Utilities.getPositionStatus(value.getData());
            int parentID = value.getID();
            i++;
            List<String> nextBeats = getNextAvailableBeatExpression(player, expression);
            for (String beatLocation : nextBeats) {
                list.add(new ListModel(beatLocation, beatPlayer(beatLocation), list.size(),
                        parentID));
                BEADS = Utilities.getPositionStatus(value.getData());
            }
        }
        if (list.size() == 0) {
            return pack;
        }
        // Nodes are appended level by level, so the last one added has the greatest depth.
        // Example: roots 0 and 1, node 2 under 0 and node 3 under 2 give the chain [e0, e2, e3].
        ListModel firstModel = list.get(list.size() - 1);
        int parentIndex = firstModel.getParentID();
        pack.add(firstModel.getExpression());
        while (parentIndex != -1) {
            ListModel parentModel = list.get(parentIndex);
            pack.add(0, parentModel.getExpression());
            parentIndex = parentModel.getParentID();
        }
        // Check if there is another beat:
        if (pack.size() > 1) {
            // A chain longer than one jump is replayed on the entry board and extended with random
            // continuations from applyNextBeat for as long as isNextBeatPossible finds one.
            BEADS = Utilities.getPositionStatus(bead);
            beat(pack);
            String lastBeat = pack.get(pack.size() - 1);
            while (isNextBeatPossible(player, lastBeat)) {
                lastBeat = applyNextBeat(player, lastBeat);
                pack.add(lastBeat);
            }
        }
        BEADS = Utilities.getPositionStatus(bead);
        return pack;
    }

    /**
     * Checked on the current board: true when the opponent has a legal jump that captures the bead
     * still standing on the move's origin.
     */
    private static boolean isInDanger(int player, String move) {
        boolean penalty = false;
        // The check is whether the bead can be captured where it stands now, on its origin cell.
        String origin = move.substring(0, 2);
        List<String> willAttack = Data.getBeatByBeatingPosition(origin);
        for (String data : willAttack) {
            if (isBeatableByOppositeFromLocation(player, data)) {
                penalty = true;
                break;
            }
        }
        return penalty;
    }

    private static List<String> getMaxDangerPathForMove(int player, String move) {
        // The chain is measured for the opponent, starting from the jumps it can make now over the
        // origin cell, on the unmoved board.
        player = player == ANDROID ? HUMAN : ANDROID;
        String origin = move.substring(0, 2);
        // These are the opponent's legal jumps that capture the origin cell, and they seed the
        // longest-chain search.
        List<String> weAttack = getAvailableBeatExpressionsByBeatingPosition(player, origin);
        return getMaxBeatPath(player, weAttack);
    }

    /**
     * Makes the move and reports whether any legal jump leads out of the destination. The loop
     * checks every candidate rather than stopping at the first, and the move is reversed.
     */
    private static boolean isMoveCanBeat(int player, String move) {
        String[] loc = Data.getBeat(move.substring(2, 4));
        movePlayer(move);
        boolean canBeat = false;
        for (String beatLoc : loc) {
            if (isBeatableFrom(player, beatLoc)) {
                canBeat = true;
            }
        }
        moveReverse(move);
        return canBeat;
    }

    /**
     * Makes the move and builds the two jumps the moved bead gets from each matching trapped line.
     * It returns player's longest chain starting from them, then restores the snapshot.
     */
    private static List<String> getMaxPathForTrapMove(int player, String move) {
        String bead = Utilities.getPositionStatus(BEADS);
        String destination = move.substring(2, 4);
        movePlayer(move);
        List<String> pack = getTrappedBeatExpressions(player, destination);
        List<String> finPack = getMaxBeatPath(player, pack);
        BEADS = Utilities.getPositionStatus(bead);
        return finPack;
    }

    /**
     * Each line from Data.getTrappedLine holds five cells, their row and column digits at indexes
     * 0-1, 3-4, 6-7, 9-10 and 12-13. A match needs empty end cells, the other side's beads in the
     * second and fourth cells and player's bead in the middle. For each match, two jumps are built
     * from the middle. Example: middle 44, ends 24 and 64, enemies at 34 and 54 give "4424-34" and
     * "4464-54".
     */
    private static List<String> getTrappedBeatExpressions(int player, String destination) {
        List<String> pack = new ArrayList<>();
        int[] temp;
        List<String> allLocation = Data.getTrappedLine(destination);
        boolean isMatch = false;
        for (String data : allLocation) {
            temp = Utilities.stringToArrayInt(data);
            if (player == ANDROID &&
                isPlayerNotExist(temp[0], temp[1]) &&
                isHumanPlayer(temp[3], temp[4]) &&
                isAndroidPlayer(temp[6], temp[7]) &&
                isHumanPlayer(temp[9], temp[10]) &&
                isPlayerNotExist(temp[12], temp[13])) {
                isMatch = true;
            }
            else if (player == HUMAN &&
                     isPlayerNotExist(temp[0], temp[1]) &&
                     isAndroidPlayer(temp[3], temp[4]) &&
                     isHumanPlayer(temp[6], temp[7]) &&
                     isAndroidPlayer(temp[9], temp[10]) &&
                     isPlayerNotExist(temp[12], temp[13])) {
                isMatch = true;
            }
            if (isMatch) {
                pack.add("" + temp[6] + temp[7] + temp[0] + temp[1] + "-" + temp[3] + temp[4]);
                pack.add("" + temp[6] + temp[7] + temp[12] + temp[13] + "-" + temp[9] + temp[10]);
                // Cleared so the next line is tested on its own.
                isMatch = false;
            }
        }
        return pack;
    }

    /**
     * Makes the move, then finds the opponent's legal jumps that land on the vacated origin. It
     * returns the opponent's longest chain from them and restores the snapshot afterwards.
     */
    private static List<String> getMaxDefencePathForBeforeMove(int player, String move) {
        String bead = Utilities.getPositionStatus(BEADS);
        // The position the bead moves away from:
        String lastBeatingPosition = move.substring(0, 2);
        movePlayer(move);
        List<String> pack = getMaxBeatPath(player == ANDROID ? HUMAN : ANDROID,
                getAvailableBeatExpressionByDestinationsByOpponent(player, lastBeatingPosition));
        BEADS = Utilities.getPositionStatus(bead);
        return pack;
    }

    /**
     * Works like getMaxDefencePathForBeforeMove, but on the unmoved board and for jumps that land
     * on the destination cell.
     */
    private static List<String> getMaxDefencePathForAfterMove(int player, String data) {
        String bead = Utilities.getPositionStatus(BEADS);
        List<String> pack = getMaxBeatPath(player == ANDROID ? HUMAN : ANDROID,
                getAvailableBeatExpressionByDestinationsByOpponent(player, data.substring(2, 4)));
        BEADS = Utilities.getPositionStatus(bead);
        return pack;
    }

    /**
     * Makes the move, then measures, for the opponent, the longest chain that starts from the
     * jumps built from the self-trapped lines of the destination.
     */
    private static List<String> getMaxPathForSelfTrapMove(int player, String move) {
        String bead = Utilities.getPositionStatus(BEADS);
        String destination = move.substring(2, 4);
        movePlayer(move);
        List<String> pack = getSelfTrappedBeatExpressions(player, destination);
        List<String> finPack = getMaxBeatPath(getOppositePlayer(player), pack);
        BEADS = Utilities.getPositionStatus(bead);
        return finPack;
    }

    /**
     * A line matches when its cells are empty, own, empty, own, empty and the opponent has a legal
     * step into the middle cell (characters 6 and 7 of the line string). For each match, it builds
     * the two jumps a bead in the middle would make over player's beads to the line's ends, in the
     * same format as getTrappedBeatExpressions.
     */
    private static List<String> getSelfTrappedBeatExpressions(int player, String destination) {
        List<String> pack = new ArrayList<>();
        int[] temp;
        List<String> allLocation = Data.getSelfTrappedLine(destination);
        boolean isMatch = false;
        int op = player == ANDROID ? HUMAN : ANDROID;
        for (String data : allLocation) {
            boolean isBlock = false;
            // isBlock becomes true if any opponent step ends in the middle cell; the loop checks
            // every such step.
            List<String> blocks = Data.getMoveByDestination(data.substring(6, 8));
            for (String block : blocks) {
                if (isMovable(op, block)) {
                    isBlock = true;
                }
            }
            temp = Utilities.stringToArrayInt(data);
            if (player == ANDROID) {
                if (isBlock &&
                    isPlayerNotExist(temp[0], temp[1]) &&
                    isAndroidPlayer(temp[3], temp[4]) &&
                    isPlayerNotExist(temp[6], temp[7]) &&
                    isAndroidPlayer(temp[9], temp[10]) &&
                    isPlayerNotExist(temp[12], temp[13])) {
                    isMatch = true;
                }
            }
            else if (player == HUMAN) {
                if (isBlock &&
                    isPlayerNotExist(temp[0], temp[1]) &&
                    isHumanPlayer(temp[3], temp[4]) &&
                    isPlayerNotExist(temp[6], temp[7]) &&
                    isHumanPlayer(temp[9], temp[10]) &&
                    isPlayerNotExist(temp[12], temp[13])) {
                    isMatch = true;
                }
            }
            if (isMatch) {
                pack.add("" + temp[6] + temp[7] + temp[0] + temp[1] + "-" + temp[3] + temp[4]);
                pack.add("" + temp[6] + temp[7] + temp[12] + temp[13] + "-" + temp[9] + temp[10]);
                isMatch = false;
            }
        }
        return pack;
    }

    private static boolean isSelfTrapMove(int player, String move) {
        return isSelfTrap(player, move);
    }

    /**
     * Boolean form of the match test in getSelfTrappedBeatExpressions. The move is made, every
     * self-trapped line of the destination is tested and the snapshot is restored; any one match
     * makes the result true.
     */
    private static boolean isSelfTrap(int player, String move) {
        String bead = Utilities.getPositionStatus(BEADS);
        int op = player == ANDROID ? HUMAN : ANDROID;
        boolean isTrapped = false;
        movePlayer(move);
        String destination = move.substring(2, 4);
        List<String> allLocation = Data.getSelfTrappedLine(destination);
        for (String data : allLocation) {
            boolean isBlocked = false;
            List<String> blocks = Data.getMoveByDestination(data.substring(6, 8));
            for (String block : blocks) {
                if (isMovable(op, block)) {
                    isBlocked = true;
                }
            }
            int[] temp = Utilities.stringToArrayInt(data);
            if (player == ANDROID) {
                if (isBlocked &&
                    (isPlayerNotExist(temp[0], temp[1]) &&
                     isAndroidPlayer(temp[3], temp[4]) &&
                     isPlayerNotExist(temp[6], temp[7]) &&
                     isAndroidPlayer(temp[9], temp[10]) &&
                     isPlayerNotExist(temp[12], temp[13]))) {
                    isTrapped = true;
                }
            }
            else if (player == HUMAN) {
                if (isBlocked &&
                    isPlayerNotExist(temp[0], temp[1]) &&
                    isHumanPlayer(temp[3], temp[4]) &&
                    isPlayerNotExist(temp[6], temp[7]) &&
                    isHumanPlayer(temp[9], temp[10]) &&
                    isPlayerNotExist(temp[12], temp[13])) {
                    isTrapped = true;
                }
            }
        }
        BEADS = Utilities.getPositionStatus(bead);
        return isTrapped;
    }

    /**
     * Takes a cell, not a move. True as soon as one trapped line listed for the cell has empty
     * ends and an empty middle, with the other side's beads between them, so a bead of player
     * placed in the middle could jump both ways.
     */
    private static boolean isTrap(int player, String move) {
        boolean isTrapped = false;
        int[] temp;
        List<String> allLocation = Data.getTrappedLine(move);
        for (String data : allLocation) {
            temp = Utilities.stringToArrayInt(data);
            if (player == ANDROID) {
                if (isPlayerNotExist(temp[0], temp[1]) &&
                    isHumanPlayer(temp[3], temp[4]) &&
                    isPlayerNotExist(temp[6], temp[7]) &&
                    isHumanPlayer(temp[9], temp[10]) &&
                    isPlayerNotExist(temp[12], temp[13])) {
                    isTrapped = true;
                }
            }
            else if (player == HUMAN) {
                if (isPlayerNotExist(temp[0], temp[1]) &&
                    isAndroidPlayer(temp[3], temp[4]) &&
                    isPlayerNotExist(temp[6], temp[7]) &&
                    isAndroidPlayer(temp[9], temp[10]) &&
                    isPlayerNotExist(temp[12], temp[13])) {
                    isTrapped = true;
                }
            }
            if (isTrapped) {
                break;
            }
        }
        return isTrapped;
    }

    /**
     * Tested on the unmoved board with the destination cell, which a legal step leaves empty until
     * the move is made.
     */
    private static boolean isTrapMove(int player, String move) {
        return isTrap(player, move.substring(2, 4));
    }

    /**
     * Continuations start from the landing cell at characters 2 and 3 of the last jump.
     */
    private static List<String> getNextAvailableBeatExpression(int player, String lastBeat) {
        return getAvailableBeatExpressions(player, charToInt(lastBeat.charAt(2)), charToInt(lastBeat.charAt(3)));
    }

    /**
     * Returns a comma-joined jump chain from beatAnalysis, a single step from moveAnalysis, or ""
     * when the side has neither. isMax is passed to both, so they choose the highest-scored option
     * rather than the lowest.
     */
    public String analysis(int player, boolean isMax) {
        Map.Entry<String, Integer> beatEntry = beatAnalysis(player, isMax);
        Map.Entry<String, Float> moveEntry = moveAnalysis(player, isMax);
        // With no move the value is -0.0f, which equals zero, so it is neither below nor above 0
        // in the tests that follow. Example: no move and a beat scored 0 skip every branch and
        // reach the null check, which returns the beat.
        float moveValue = moveEntry != null ? moveEntry.getValue() : -0.0f;
        // -1 means no jump chain is available; only the beatValue < 0 branch and the fallbacks
        // handle that case.
        int beatValue = beatEntry != null ? beatEntry.getValue() : -1;
        // A positive beat score always wins. A zero beat score wins only against a negative best
        // move. Otherwise a positive move wins, and every remaining case falls through to the
        // move, or to the best beat when there is no move, or to "" when there is neither.
        if (beatValue > 0) {
            return beatEntry.getKey();
        } else if (beatValue == 0 && moveValue < 0) {
            return beatEntry.getKey();
        } else if (beatValue == 0 && moveValue > 0) {
            return moveEntry.getKey();
        } else if (beatValue < 0 && moveValue > 0) {
            return moveEntry.getKey();
        }
        if (moveEntry == null) {
            return beatEntry != null ? beatEntry.getKey() : "";
        }
        return moveEntry.getKey();
    }

    /**
     * Scores every prefix of every chain from prepareExpression with calculateBeatValue and keys
     * the score by the comma-joined prefix, so a chain A then B yields keys "A" and "A,B". Chains
     * that share an opening jump produce the same key, and the later put replaces the earlier
     * score.
     */
    public Map.Entry<String, Integer> beatAnalysis(int player, boolean changeToNegetive) {
        Map<String, Integer> packet = new HashMap<>();
        List<String> stringList = new ArrayList<>();
        // getAllPathToBeat reads the current BEADS, while calculateBeatValue scores against the
        // starting position, so BEADS is expected to hold that position here.
        List<List<String>> beatLocations = prepareExpression(getAllPathToBeat(player));
        for (List<String> beatLocation : beatLocations) {
            for (String data : beatLocation) {
                stringList.add(data);
                int val = calculateBeatValue(player, stringList);
                packet.put(prepareListToString(stringList), val);
            }
            // Cleared between chains so each chain's prefixes start from its own first jump.
            stringList.clear();
        }
        List<Map.Entry<String, Integer>> list = new LinkedList<>(packet.entrySet());
        // shuffle array to randomly get result incase of similar value matched:
        Collections.shuffle(list);
        // sort list:
        Collections.sort(list, (o1, o2) -> changeToNegetive ? (o2.getValue()).compareTo(o1.getValue()) : (o1.getValue()).compareTo(o2.getValue()));

        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Scores each legal step of player, resetting BEADS to the starting position before the loop
     * and after each step. Each probe records its count in AnalyseValue only when its yes-or-no
     * test passes, so a feature that never fires keeps the AnalyseValue default. checkup then
     * picks the best or worst step.
     */
    public Map.Entry<String, Float> moveAnalysis(int player, boolean isMax) {
        BEADS = Utilities.getPositionStatus(positionStatusData);
        int opposite = player == ANDROID ? HUMAN : ANDROID;
        Map<String, AnalyseValue> checkFor = new HashMap<>();
        for (String moveLocation : getAvailableMoveLocations(player)) {
            AnalyseValue home = new AnalyseValue();
            // Counts the steps the opponent could make after this one that isSafeMove accepts.
            List<String> safeMoves = getAllSafeMoves(opposite, moveLocation);
            int val = safeMoves.size();
            if (val != 0) {
                home.setOpponentSafeMove(val);
            }
            if (isSafeMove(player, moveLocation)) {
                home.setSafe(true);
            }
            else {
                // Only a step that fails isSafeMove gets a beaten length: the opponent's longest
                // chain that starts by capturing the moved bead.
                List<String> paths = getMaxBeatenPathForMove(player, moveLocation);
                home.setBeaten(paths.size());
            }
            if (isDefencingBeforeMove(player, moveLocation)) {
                List<String> path = getMaxDefencePathForBeforeMove(player, moveLocation);
                home.setDefencingBefore(path.size());
            }
            if (willDefencingAfterMove(player, moveLocation)) {
                List<String> path = getMaxDefencePathForAfterMove(player, moveLocation);
                home.setDefencingAfter(path.size());
            }
            if (isTrapMove(player, moveLocation)) {
                List<String> path = getMaxPathForTrapMove(player, moveLocation);
                home.setTrap(path.size());
            }
            if (isSelfTrapMove(player, moveLocation)) {
                List<String> path = getMaxPathForSelfTrapMove(player, moveLocation);
                home.setSelfTrap(path.size());
            }
            if (isInDanger(player, moveLocation)) {
                List<String> path = getMaxDangerPathForMove(player, moveLocation);
                home.setInDanger(path.size());
            }
            boolean canBeat = isMoveCanBeat(player, moveLocation);
            List<String> canBeatPath = new ArrayList<>();
            if (canBeat) {
                canBeatPath = getMaxBeatPathForMove(player, moveLocation);
                home.setCanBeat(canBeatPath.size());
            }
            // Only reached with a non-empty canBeatPath, which getMaxMoveCanBeBeatedThen needs for
            // its last element.
            if (canBeat) {
                List<String> path = getMaxMoveCanBeBeatedThen(player, moveLocation, canBeatPath);
                home.setCanBeBeatedThen(path.size());
            }
            // Looks at the opponent's chains after the move. MAX_BEAT is the length of the longest
            // chain that captures the moved bead, or -1 when none does. TOTOAL_BEAT counts every
            // jump across all chains.
            Map<String, Integer> farBeaten = getMaxFarBeaten(getOppositePlayer(player), moveLocation);
            int first = farBeaten.get("MAX_BEAT");
            int second = farBeaten.get("TOTOAL_BEAT");
            if (first != -1) {
                home.setFarBeaten(first);
            }
            if (second != 0) {
                home.setTotalBeaten(second);
            }
            checkFor.put(moveLocation, home);
            // Restores the starting position before the next candidate, whatever the probes left
            // behind.
            BEADS = Utilities.getPositionStatus(positionStatusData);
        }
        return checkup(checkFor, isMax);
    }

    /**
     * Makes the move data, collects player's root-to-leaf chains, and compares each jump's
     * captured cell (after the dash) with the destination. Example: chains [a, b], where b
     * captures the destination, and [c] give MAX_BEAT 2 and TOTOAL_BEAT 3. The key spelling
     * "TOTOAL_BEAT" must match the one moveAnalysis reads.
     */
    private static Map<String, Integer> getMaxFarBeaten(int player, String data) {
        Map<String, Integer> map = new HashMap<>();
        String bead = Utilities.getPositionStatus(BEADS);
        movePlayer(data);
        String pos = data.substring(2, 4);
        int total = 0;
        int max = -1;
        for (List<String> path : prepareExpression(getAllPathToBeat(player))) {
            for (String p : path) {
                String captured = p.split("-")[1];
                if (captured.equals(pos)) {
                    if (max < path.size()) {
                        max = path.size();
                    }
                }
                total++;
            }
        }
        map.put("MAX_BEAT", max);
        map.put("TOTOAL_BEAT", total);
        BEADS = Utilities.getPositionStatus(bead);
        return map;
    }

    /**
     * After the move, the opponent's legal jumps that capture the destination cell seed a
     * longest-chain search. The move is reversed before returning.
     */
    private static List<String> getMaxBeatenPathForMove(int player, String move) {
        List<String> moves = new ArrayList<>();
        int op = player == ANDROID ? HUMAN : ANDROID;
        List<String> beatingPositions = Data.getBeatByBeatingPosition(move.substring(2, 4));
        movePlayer(move);
        for (String beat : beatingPositions) {
            if (isBeatableFrom(op, beat)) {
                moves.add(beat);
            }
        }
        List<String> data = getMaxBeatPath(op, moves);
        moveReverse(move);
        return data;
    }

    /**
     * Makes the step position, plays player's chain beat after it, then returns the opponent's
     * longest chain that starts by capturing the bead on the chain's final landing cell. beat must
     * be non-empty, and the board is restored from the snapshot.
     */
    private static List<String> getMaxMoveCanBeBeatedThen(int player, String position, List<String> beat) {
        String bead = Utilities.getPositionStatus(BEADS);
        int op = getOppositePlayer(player);
        List<String> loc = new ArrayList<>();
        movePlayer(position);
        for (String temp : beat) {
            beat(temp);
        }
        // The last jump's landing cell is where the capturing bead finishes.
        String destination = beat.get(beat.size() - 1).substring(2, 4);
        loc = getAvailableBeatExpressionsByBeatingPosition(op, destination);
        loc = loc.size() > 0 ? getMaxBeatPath(op, loc) : new ArrayList<>();
        BEADS = Utilities.getPositionStatus(bead);
        return loc;
    }
}
