package circle.game.ai;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import circle.game.ai.single.AdvancedAI;
import circle.game.ai.two.ExtendedGameAI;

/**
 * The rules under the game against the phone: the one-tap chain capture and the phone's last resort.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleRulesTest {

    @Test
    public void oneTapOnTheLastPointFindsTheWholeChain() {
        int[][] board = RulesTest.emptyBoard();
        board[4][2] = 2;   // the human bead
        board[3][2] = 1;
        board[1][2] = 1;
        // 42 jumps 32 to 22, then 12 to 02; a tap on 02 names the whole chain.
        assertEquals(Arrays.asList("4222-32", "2202-12"),
                ExtendedGameAI.getMaxPathToBeat(Utilities.getPositionStatus(board), "4202"));
    }

    @Test
    public void phoneWithNoPlainMoveStillCaptures() {
        int[][] board = RulesTest.emptyBoard();
        board[0][0] = 1;   // the phone's only bead, hemmed in at the corner
        board[0][2] = 2;
        board[0][4] = 2;
        board[1][1] = 2;
        board[3][2] = 2;   // takes the bead back once it lands on 22
        board[4][2] = 2;
        assertEquals("0022-11", new AdvancedAI(Utilities.getPositionStatus(board)).analysis(1, true));
    }
}
