package circle.game.ai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import circle.game.ai.single.AdvancedAI;
import circle.game.database.ml.LearningRecord;
import circle.game.database.ml.MachineLearning;

/**
 * The board rules that every game mode rests on: the move and capture tables and the phone's choice.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /** A board with every point empty and the disabled cells marked 4. */
    static int[][] emptyBoard() {
        int[][] board = new int[9][5];
        for (int[] row : board) Arrays.fill(row, Value.EMPTY);
        for (String cell : new String[]{"01", "03", "10", "14", "70", "74", "81", "83"}) {
            board[cell.charAt(0) - '0'][cell.charAt(1) - '0'] = 4;
        }
        return board;
    }

    @Test
    public void movesFollowTheLinesAndCapturesJumpOverTheMiddleBead() {
        // Row 2 col 2 (the top apex) reaches its eight neighbours; the square's side points only four.
        assertEquals(8, Data.getMove(2, 2).length);
        assertArrayEquals(new String[]{"2120", "2122", "2131"}, Data.getMove(2, 1));
        // Odd points have no diagonals: 21 cannot step to 32.
        assertFalse(Arrays.asList(Data.getMove(2, 1)).contains("2132"));
        // A capture from 20 to 22 jumps over 21; each half of it is a legal move.
        assertTrue(Arrays.asList(Data.getBeat(2, 0)).contains("2022-21"));
        for (String beat : Data.validBeatPosition) {
            String from = beat.substring(0, 2), to = beat.substring(2, 4), over = beat.substring(5, 7);
            List<String> moves = Arrays.asList(Data.validMovingPath);
            assertTrue(beat, moves.contains(from + over) && moves.contains(over + to));
        }
        assertEquals("2022-21", Data.getFullBeat(2, 0, 2, 2));
    }

    @Test
    public void phoneTakesTheCaptureThatWins() {
        int[][] board = emptyBoard();
        board[2][2] = 1;   // the phone's last bead
        board[3][2] = 2;   // a human bead it can jump
        AdvancedAI ai = new AdvancedAI(Utilities.getPositionStatus(board));
        assertEquals("2242-32", ai.analysis(1, true));
    }

    @Test
    public void aBoardLearnedAfterAnUndoneOneKeepsItsOwnMoves() {
        String first = "10,10,10,10,10,10,10,10,10", undone = "20,20,20,20,20,20,20,20,20", next = "30,30,30,30,30,30,30,30,30";
        LearningRecord record = new LearningRecord(RuntimeEnvironment.getApplication());
        record.addBoard(first, "2232,", false);
        record.addBoard(undone, "4252,", false);
        // Undoing the last board keeps the '_' that ends the one before, so the next operation and
        // board stay apart from it in the row that the phone reads back.
        record.removeLastBoard();
        record.addOperation("2242");
        record.addBoard(next, "6272,", false);
        record.saveToDatabase();
        MachineLearning learned = new MachineLearning(RuntimeEnvironment.getApplication());
        assertEquals("2232,2242", learned.search(first, first));
        assertEquals("", learned.search(undone, undone));
        assertEquals("6272", learned.search(next, next));
    }

    @Test
    public void aChainCaptureContinuesFromTheLandingPointAndRemovesTheJumpedBead() {
        int[][] board = emptyBoard();
        board[2][2] = 1;
        board[3][2] = 2;
        board[5][2] = 2;
        new AdvancedAI(Utilities.getPositionStatus(board));
        // After 22 jumps to 42 over 32, the bead at 42 can jump 52 to 62.
        AdvancedAI.movePlayer(2, 2, 4, 2);
        AdvancedAI.setPlayer(Value.EMPTY, 3, 2);
        assertEquals("4262-52", AdvancedAI.applyNextBeat(1, "2242-32"));
        assertEquals(1, AdvancedAI.BEADS[6][2]);
        assertEquals(Value.EMPTY, AdvancedAI.BEADS[5][2]);
    }
}
