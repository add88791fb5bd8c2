package circle.game.ai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import circle.game.ai.single.AdvancedAI;
import circle.game.ai.single.GameAI;
import circle.game.ai.single.Hard;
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
    public void phoneLeavesACaptureThatOpensAFourBeadChainForTheHuman() {
        int[][] board = RulesTest.emptyBoard();
        for (String cell : new String[]{"21", "23", "41", "53"}) board[cell.charAt(0) - '0'][cell.charAt(1) - '0'] = 1;
        for (String cell : new String[]{"40", "43", "60", "73", "80"}) board[cell.charAt(0) - '0'][cell.charAt(1) - '0'] = 2;
        // 53x43 lands on 33, and then 40 takes 41, 33, 23 and 21 in one chain; 53 steps to 42 instead.
        assertEquals("5342", new AdvancedAI(Utilities.getPositionStatus(board)).analysis(1, true));
    }

    @Test
    public void phoneWeighsTheDangerToABeadByTheJumpsThatCanBeMade() {
        int[][] board = RulesTest.emptyBoard();
        for (String cell : new String[]{"20", "40", "53", "62", "71"}) board[cell.charAt(0) - '0'][cell.charAt(1) - '0'] = 1;
        for (String cell : new String[]{"24", "52", "63", "72"}) board[cell.charAt(0) - '0'][cell.charAt(1) - '0'] = 2;
        // Only 63 can take 62 (onto 61): 52 and 72 each stand on the other's landing point.
        assertEquals("5343", new AdvancedAI(Utilities.getPositionStatus(board)).analysis(1, true));
    }

    @Test
    public void aBeadWhoseOnlyJumpsLandOnBeadsCannotBeSelected() {
        GameAI ai = new GameAI(null);
        ai.positionStatus = RulesTest.emptyBoard();
        ai.positionStatus[0][0] = 2;   // hemmed in by the phone's 02 and 11; 04 and 22 are taken
        ai.positionStatus[0][2] = 1;
        ai.positionStatus[1][1] = 1;
        ai.positionStatus[0][4] = 2;
        ai.positionStatus[2][2] = 2;
        assertFalse(ai.isContainBlankAroundMe(0, 0));
        ai.positionStatus[0][4] = 3;   // now it can jump 02
        assertTrue(ai.isContainBlankAroundMe(0, 0));
    }

    @Test
    public void theHardPhoneCountsTheBeadsAndHasNoStepWhenHemmedIn() {
        int[][] board = RulesTest.emptyBoard();
        board[0][0] = 1;
        board[0][2] = 2;
        board[1][1] = 2;
        board[0][4] = 2;
        board[2][2] = 2;
        String position = Utilities.getPositionStatus(board);
        Hard.loadPosition(position);
        assertArrayEquals(new int[]{4, 1}, Hard.getRemainBeadStatus());
        assertEquals(Collections.emptyList(), Hard.getDecision(position));
    }

    @Test
    public void theHardPhonesChainsMayEndWhereTheyStartedAndEachBranchKeepsItsOwnBoard() {
        int[][] board = RulesTest.emptyBoard();
        board[2][2] = 1;   // jumps 32, 33 and 23 (or the other way round) back onto 22
        board[3][2] = 2;
        board[3][3] = 2;
        board[2][3] = 2;
        List<String> loop = Hard.getMoreBeat(Utilities.getPositionStatus(board));
        assertEquals(3, loop.size());
        assertEquals("22", loop.get(2).substring(2, 4));

        board = RulesTest.emptyBoard();
        board[0][2] = 1;   // jumps 12 to 22; then 31 to 40 ends it, but 21 to 20 goes on over 31
        board[1][2] = 2;
        board[2][1] = 2;
        board[3][1] = 2;
        for (int i = 0; i < 20; i++)   // the two jumps from 22 are tried in either order
            assertEquals(Arrays.asList("0222-12", "2220-21", "2042-31"),
                    Hard.getMoreBeat(Utilities.getPositionStatus(board)));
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
