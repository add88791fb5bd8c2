/*
 * Drives the two-player GameTwo activity under Robolectric: both sides tap one board, and
 * electedPlayer (1 or 2) says whose move it is. Each test waits out the starter's 3 s "your turn"
 * dialog, then often rewrites positionStatus in place with arrange to set up a position. Dialogs
 * are found through ShadowDialog, and the test reads which side they face from the rotation of
 * R.id.parent: 180 toward player 1, 0 toward player 2. Lifecycle tests stop and restart the same
 * activity and check that the board, turn, lives and countdown come back as they were saved.
 */
package circle.game.bead16;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import circle.game.dialogs.GameOverTwo;
import circle.game.dialogs.YourTurn;
import circle.game.gameboards.two.GameBoard;
import circle.game.utils.Prefs;

/**
 * Two players on one device, played on the board with taps; the surface is created by hand and
 * draws on a bitmap, as Robolectric gives a SurfaceView no surface.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTwoTest {

    /**
     * The activity reads lives and saves from these preferences; tests plant a life count in them
     * and read the saves back.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private ActivityController<GameTwo> controller;

    @Before
    public void setUp() {
        // The rush rings animate for minutes, and Robolectric's choreographer would move the clock
        // along with them; without animator durations they end at once.
        ValueAnimator.setDurationScale(0);
        // Every media data source is reported as 100 ms long and ready at once, so the game's
        // sounds can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void close() {
        // A null controller or an activity a test already destroyed is skipped.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    private GameTwo open() {
        // No intent extras are needed; whether to resume is decided by the activity itself.
        controller = Robolectric.buildActivity(GameTwo.class).setup();
        return controller.get();
    }

    /** The board on screen, with its surface created. */
    private GameBoard board() {
        ViewGroup root = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        GameBoard board = (GameBoard) root.getChildAt(0);
        // Reuses the single-player bitmap holder. Once gameAI exists, the surface is not created
        // again, and a rebuilt board gets one of its own.
        if (board.gameAI == null) {
            board.holder = new GameSingleTest.BitmapHolder();
            for (SurfaceHolder.Callback callback : shadowOf(board).getFakeSurfaceHolder().getCallbacks())
                callback.surfaceCreated(board.holder);
        }
        return board;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void tap(GameBoard board, int row, int col) {
        board.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                board.gameAI.positionX[row][col], board.gameAI.positionY[row][col], 0));
    }

    /** Clears the board but for the given beads ("RC=p") and gives the turn to player. */
    private static void arrange(GameBoard board, int player, String... beads) {
        // Writes straight into the live positionStatus array, so the board and its move checks see
        // the new position at once. Points holding 4 stay disabled, and every other point is
        // emptied to 3 before the beads are placed.
        int[][] cells = board.gameAI.positionStatus;
        for (int[] row : cells)
            for (int c = 0; c < 5; c++) if (row[c] != 4) row[c] = 3;
        for (String bead : beads)
            cells[bead.charAt(0) - '0'][bead.charAt(1) - '0'] = bead.charAt(3) - '0';
        // Handing over the turn directly skips any timer or dialog change that a real turn pass
        // would bring.
        board.electedPlayer = player;
    }

    private static GameOverTwo gameOver() {
        // Only a result dialog still showing counts, so one dismissed by an earlier Play is passed
        // over.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof GameOverTwo && dialog.isShowing()) return (GameOverTwo) dialog;
        return null;
    }

    private static float rotation(Dialog dialog) {
        return dialog.findViewById(R.id.parent).getRotation();
    }

    private String hits(GameTwo game, String field) {
        // Reads the activity's private hit-count TextView by field name.
        return ((TextView) ReflectionHelpers.getField(game, field)).getText().toString();
    }

    @Test
    public void theStarterIsGreetedFacingThemThenEachSideMovesInTurn() {
        GameTwo game = open();
        GameBoard board = board();
        int first = board.electedPlayer;
        // The players are 1 and 2, so 3 - first gives the other side.
        int second = 3 - first;
        YourTurn turn = (YourTurn) ShadowDialog.getLatestDialog();
        assertTrue(turn.isShowing());
        // The greeting faces the starter: turned 180 for player 1 and left at 0 for player 2.
        assertEquals(first == 1 ? 180f : 0f, rotation(turn), 0);
        idle(3000);
        assertFalse(turn.isShowing());

        // The starter steps a bead of the front row onto the empty middle row, then the other side.
        int front = first == 1 ? 3 : 5;
        tap(board, front, 2);
        tap(board, 4, 2);
        assertEquals(first, board.gameAI.whichPlayer(4, 2));
        assertEquals(second, board.electedPlayer);
        tap(board, 8 - front, 0);
        tap(board, 4, 0);
        assertEquals(second, board.gameAI.whichPlayer(4, 0));
        assertEquals(first, board.electedPlayer);
        // After one move by each side, both counters read "2".
        assertEquals("2", hits(game, "txtHitTop"));
        assertEquals("2", hits(game, "txtHitBottom"));
    }

    @Test
    public void aCaptureThatCanGoOnKeepsTheTurnAndRefusesPlainMoves() {
        open();
        GameBoard board = board();
        idle(3000);
        // 00 and 80 keep a bead on each side, so the capture chain does not end the game.
        arrange(board, 2, "42=2", "32=1", "12=1", "00=1", "80=2");
        tap(board, 4, 2);
        tap(board, 2, 2);   // jumps 32; 12 can be jumped next from 22
        assertEquals(3, board.gameAI.whichPlayer(3, 2));
        assertTrue(board.isNextBeatable);
        assertEquals(2, board.electedPlayer);
        tap(board, 8, 0);
        // The step from 80 to 71 is refused while a further jump is open.
        tap(board, 7, 1);   // a plain move is refused meanwhile
        assertEquals(2, board.gameAI.whichPlayer(8, 0));
        assertEquals(3, board.gameAI.whichPlayer(7, 1));
        tap(board, 2, 2);
        tap(board, 0, 2);
        assertEquals(3, board.gameAI.whichPlayer(1, 2));
        assertFalse(board.isNextBeatable);
        // The chain ends at 02, the turn passes to player 1, and player 1's bead at 00 means no
        // result yet.
        assertEquals(1, board.electedPlayer);
        assertEquals(null, gameOver());
    }

    @Test
    public void theFollowUpWindowTicksWithNoSurfaceAndAChainThatEndsTheGameClosesIt() {
        GameTwo game = open();
        GameBoard board = board();
        idle(3000);
        // 52, 32 and 12 are player 1's only beads, so finishing the chain takes all of them.
        arrange(board, 2, "62=2", "52=1", "32=1", "12=1", "80=2");
        tap(board, 6, 2);
        tap(board, 4, 2);   // jumps 52; the window for the next jump opens
        assertTrue(board.isTimerOn);
        // The app goes to the background for a second: no surface, lockCanvas gives null.
        SurfaceHolder drawn = board.holder;
        board.holder = shadowOf(board).getFakeSurfaceHolder();
        idle(1500);
        board.holder = drawn;
        tap(board, 4, 2);
        tap(board, 0, 2);   // one touch jumps 32 and 12: player 1 has no bead left
        assertTrue(gameOver() != null);
        // The window closed with the game: it passes no turn, so no side loses a life later.
        idle(306_000);
        assertFalse(board.isTimerOn);
        for (String side : new String[]{"leftTopLife", "rightTopLife"})
            assertEquals(View.VISIBLE, ((ImageView[]) ReflectionHelpers.getField(game, side))[2].getVisibility());
    }

    @Test
    public void aTouchMovesNoBeadOfTheSideThatIsNotToMove() {
        open();
        GameBoard board = board();
        idle(3000);
        arrange(board, 2, "42=2", "32=1", "12=1", "00=1", "80=2");
        tap(board, 4, 2);   // player 2 selects, then the turn passes
        // Forcing the turn to player 1 leaves player 2's 42 selected while it is not player 2's
        // turn.
        board.electedPlayer = 1;
        String before = board.gameAI.getPositionStatus();
        tap(board, 0, 2);   // 42 could jump 32 and 12 to here
        assertEquals(before, board.gameAI.getPositionStatus());
    }

    @Test
    public void aSideLeftWithFewBeadsAndNoMoveLosesFacingTheWinnerBelow() {
        open();
        GameBoard board = board();
        idle(3000);
        // Player 1's only bead is at 00, hemmed in by 02, 11 and 04; moving 32 to 22 closes its
        // last jump, so it has no move.
        arrange(board, 2, "00=1", "02=2", "11=2", "04=2", "32=2");
        tap(board, 3, 2);
        tap(board, 2, 2);   // closes the last jump of the bead at 00
        // Player 2 wins, and the dialog faces it at 0.
        assertEquals(0f, rotation(gameOver()), 0);
    }

    @Test
    public void takingTheLastBeadWinsFacingTheWinnerAndPlayStartsWithTheOtherSide() {
        GameTwo game = open();
        GameBoard board = board();
        idle(3000);
        // Recorded before arrange changes electedPlayer, since Play must start the next game with
        // the other side.
        int starter = board.firstSelectedPlayer;
        arrange(board, 1, "22=1", "32=2", "00=1");
        tap(board, 2, 2);
        tap(board, 4, 2);
        GameOverTwo over = gameOver();
        // Player 1 took player 2's last bead, and the result is turned 180 toward player 1.
        assertEquals(180f, rotation(over), 0);

        over.btnPlay.performClick();
        assertFalse(over.isShowing());
        assertEquals(3 - starter, board.electedPlayer);
        assertEquals(16, board.gameAI.getRemainBeadStatus()[0]);
        assertEquals(16, board.gameAI.getRemainBeadStatus()[1]);
        assertEquals("0", hits(game, "txtHitTop"));
        assertFalse(game.isFinishing());
    }

    @Test
    public void aRushTimeoutCostsALifeAndPassesTheTurn() {
        GameTwo game = open();
        GameBoard board = board();
        idle(3000);
        int side = board.electedPlayer;
        // Lets one rush turn run out. The side to move loses its third life (index 2), and the
        // turn passes to the other side.
        idle(300_500);
        // leftTopLife holds player 2's lives and rightTopLife player 1's.
        ImageView[] lives = ReflectionHelpers.getField(game, side == 2 ? "leftTopLife" : "rightTopLife");
        assertEquals(View.INVISIBLE, lives[2].getVisibility());
        assertEquals(View.VISIBLE, lives[1].getVisibility());
        assertEquals(3 - side, board.electedPlayer);
    }

    @Test
    public void leavingAndComingBackRebuildsTheSameBoardAndALastTimeoutLoses() {
        GameTwo game = open();
        GameBoard board = board();
        idle(3000);
        int first = board.electedPlayer;
        tap(board, first == 1 ? 3 : 5, 2);
        tap(board, 4, 2);
        String position = board.gameAI.getPositionStatus();
        int next = board.electedPlayer;
        // Stop without destroy; restart then brings the same activity back, which must build a new
        // board from its save.
        controller.pause().stop();
        // The side to move comes back on its last life.
        prefs.edit().putInt(next == 2 ? Prefs.DOUBLE_PLAYER_LIFE_ME : Prefs.DOUBLE_PLAYER_LIFE_OPP, 0).apply();
        controller.restart().resume();

        GameBoard rebuilt = board();
        assertNotSame(board, rebuilt);
        assertEquals(position, rebuilt.gameAI.getPositionStatus());
        assertEquals(next, rebuilt.electedPlayer);
        assertEquals("1", hits(game, "txtHitTop"));
        ImageView[] lives = ReflectionHelpers.getField(game, next == 2 ? "leftTopLife" : "rightTopLife");
        assertEquals(View.INVISIBLE, lives[1].getVisibility());
        assertEquals(View.VISIBLE, lives[0].getVisibility());
        // Another rush timeout on the last life loses the game for the side to move, and the
        // result faces the other side.
        idle(303_500);
        GameOverTwo over = gameOver();
        assertEquals(next == 2 ? 180f : 0f, rotation(over), 0);   // turned to the other side

        over.btnExit.performClick();
        assertTrue(game.isFinishing());
        controller.pause();
        // Pausing after Exit stores Prefs.EMPTY as the two-player save.
        assertEquals(Prefs.EMPTY, prefs.getString(Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER, ""));
    }

    @Test
    public void leavingInTheTurnCountdownStartsNoClockAndComingBackCountsDownAgain() {
        GameTwo game = open();
        // Leaves one second into the 3 s turn countdown.
        idle(1000);
        controller.pause().stop();
        idle(3000);
        // While stopped, the countdown runs out without starting the stopwatch.
        assertTrue(ReflectionHelpers.getField(game, "stopwatchTimer") == null);

        controller.restart().resume();
        // Back in the foreground, the full countdown runs again before the stopwatch starts, and
        // the turn dialog is gone afterwards.
        idle(3100);
        assertTrue(ReflectionHelpers.getField(game, "stopwatchTimer") != null);
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog instanceof YourTurn && dialog.isShowing());
    }

    @Test
    public void leavingBeforeTheBoardIsDrawnLeavesTheSingleGameSaveAlone() {
        // Single-player values that pausing a two-player game must not touch.
        prefs.edit().putInt(Prefs.SINGLE_PLAYER_LIFE_ME, 1).putLong(Prefs.SINGLE_PLAYER_TIMESTAMP, 5000L).apply();
        open();
        controller.pause();
        assertEquals(1, prefs.getInt(Prefs.SINGLE_PLAYER_LIFE_ME, -1));
        assertEquals(5000L, prefs.getLong(Prefs.SINGLE_PLAYER_TIMESTAMP, -1));
        // Leaving before the board is drawn writes no two-player timestamp either.
        assertEquals(0L, prefs.getLong(Prefs.DOUBLE_PLAYER_TIMESTAMP, -1));
    }
}
