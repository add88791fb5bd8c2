/*
 * Checks the two-player rules engine by writing beads straight into a GameAI's positionStatus,
 * then asserting what makeBeat returns, who holds each point afterwards, whether a follow-up jump
 * exists, and when a side counts as surrounded.
 */
package circle.game.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import circle.game.ai.two.GameAI;

/**
 * The rules under the two-player board: captures, the follow-up capture and a blocked side.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoRulesTest {

    /**
     * Beads come as "RC=p", so "42=2" puts player 2 at row 4, column 2, and the '=' at index 2 is
     * never read.
     */
    private static GameAI board(String... beads) {
        GameAI ai = new GameAI(null);
        ai.positionStatus = RulesTest.emptyBoard();
        for (String bead : beads)   // "RC=p"
            ai.positionStatus[bead.charAt(0) - '0'][bead.charAt(1) - '0'] = bead.charAt(3) - '0';
        return ai;
    }

    @Test
    public void aCaptureRemovesTheJumpedBeadAndOffersTheNextOne() {
        GameAI ai = board("42=2", "32=1", "12=1");
        // The result reads from, to, then the jumped point; after it whichPlayer gives 3 at 32,
        // the value of an empty point.
        assertEquals("4222-32", ai.makeBeat(4, 2, 2, 2));
        assertEquals(3, ai.whichPlayer(3, 2));
        assertEquals(2, ai.whichPlayer(2, 2));
        assertTrue(ai.isBeatableFromLocation(2, 2));
        ai.makeBeat(2, 2, 0, 2);
        assertFalse(ai.isBeatableFromLocation(0, 2));
        // A jump over an own bead changes nothing.
        GameAI own = board("42=2", "32=2");
        // Jumping an own bead reports "00" as the jumped point and leaves 32 with player 2.
        assertEquals("4222-00", own.makeBeat(4, 2, 2, 2));
        assertFalse(own.isBeatable(4, 2, 2, 2));
        assertEquals(2, own.whichPlayer(3, 2));
    }

    @Test
    public void aSideIsSurroundedOnlyWithNeitherStepNorJumpLeft() {
        GameAI ai = board("00=1", "02=2", "11=2", "04=2");
        assertFalse(ai.isSurrounded(1));   // it can still jump 11 to 22
        ai.positionStatus[2][2] = 2;
        assertTrue(ai.isSurrounded(1));
        assertFalse(ai.isSelectable(0, 0));
        assertFalse(ai.isSurrounded(2));
    }
}
