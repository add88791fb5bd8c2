/*
 * Drives the single-player GameSingle activity under Robolectric, with the human as player 2 and
 * the phone as player 1. Each test either builds a fresh game or writes a saved game to the
 * default preferences and opens with isResume true. It then creates the board's surface by hand
 * over a bitmap and taps board points by their pixel positions. Advancing the main looper's clock
 * lets the phone answer, follow-up capture windows close and rush timeouts cost lives. The upload
 * tests also sleep in real time, because web API replies arrive from other threads.
 */
package circle.game.bead16;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import circle.game.activities.WebApi;
import circle.game.ai.Data;
import circle.game.ai.Utilities;
import circle.game.dialogs.GameOverSingle;
import circle.game.gameboards.single.GameBoard;
import circle.game.utils.Prefs;

/**
 * The game against the phone, played on its board with taps; the surface is created by hand and
 * draws on a bitmap, as Robolectric gives a SurfaceView no surface.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSingleTest {

    /**
     * The upload tests rely on this rule's server: one closes it so the result post fails, and
     * another reads totals it replies with.
     */
    @Rule
    public final WebApi webApi = new WebApi();

    /**
     * The same default preferences the activity reads and writes. Tests plant saved games in them
     * and read the stored results back.
     */
    private SharedPreferences prefs;
    /**
     * Set by each open; close and the lifecycle steps in tests act on whatever activity it holds
     * last.
     */
    private ActivityController<GameSingle> controller;

    /** A surface holder whose canvas draws on a bitmap. */
    static class BitmapHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * Every lockCanvas call wraps this one bitmap in a new Canvas, so the board's drawing has
         * a real target without a window surface.
         */
        final Bitmap bitmap = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return new Canvas(bitmap);
        }
    }

    @Before
    public void setUp() {
        // Each test gets its own Robolectric application, so these preferences start empty unless
        // a test writes to them.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The rush ring animates over the whole turn; left running, its frames would move the clock.
        android.animation.ValueAnimator.setDurationScale(0);
        // Gives every media data source a 100 ms length and no preparation delay, so sounds the
        // game sets up can be prepared under Robolectric.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void close() {
        // Skips a null controller (nothing opened yet) and an activity a test already destroyed.
        // aTouchBeforeThePhonesOpeningMoveIsRefused also calls this between attempts, so it must
        // tolerate either state.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    private GameSingle open(boolean resume) {
        // setup() runs create, start, postCreate, resume and visible. isResume true makes the game
        // load the saved position from preferences instead of dealing a new board.
        controller = Robolectric.buildActivity(GameSingle.class,
                new Intent(RuntimeEnvironment.getApplication(), GameSingle.class).putExtra("isResume", resume)).setup();
        return controller.get();
    }

    private ViewGroup root() {
        // The first child of the content frame is the layout root. Tests index it as child 0 the
        // board, children 1 and 2 the two side panels, and the last child the banner.
        return (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The board, with its surface created. */
    private GameBoard board() {
        GameBoard board = (GameBoard) root().getChildAt(0);
        // A null gameAI means surfaceCreated has not run yet. Once it has, later calls return the
        // same board without creating the surface again.
        if (board.gameAI == null) {
            board.holder = new BitmapHolder();
            // Each callback registered on the shadow's holder gets surfaceCreated with the bitmap
            // holder, which is what builds gameAI and its point positions.
            for (SurfaceHolder.Callback callback : shadowOf(board).getFakeSurfaceHolder().getCallbacks())
                callback.surfaceCreated(board.holder);
        }
        return board;
    }

    private TextView hits() {
        // Child 4 of panel 1 shows the hit count; after the human's first move it reads "1".
        return (TextView) ((ViewGroup) root().getChildAt(1)).getChildAt(4);
    }

    private View life(int i) {
        // Lives sit at children 3, 4 and 5 of panel 2 for i = 0, 1 and 2; the tests see life(2)
        // hidden first, then life(1).
        return ((ViewGroup) root().getChildAt(2)).getChildAt(3 + i);
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs every task due by then,
        // including tasks those tasks post if they also fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper while busy holds (a web API reply on its way), for at most 20 s. */
    private static void waitWhile(BooleanSupplier busy) throws InterruptedException {
        // At most 1000 passes of a 20 ms sleep gives the 20 s limit. Each pass lets a background
        // thread work, then idles 10 ms so the reply's main-thread callbacks run. On timeout it
        // simply returns, and the caller's assertions report the failure.
        for (int i = 0; i < 1000 && busy.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(10);
        }
    }

    private static void tap(GameBoard board, int row, int col) {
        // Only an ACTION_UP is sent, at the pixel centre that gameAI holds for the point; a press
        // is not needed for the board to act.
        board.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                board.gameAI.positionX[row][col], board.gameAI.positionY[row][col], 0));
    }

    private static int count(GameBoard board, int player) {
        // getRemainBeadStatus keeps player 2 (the human) at index 0 and player 1 (the phone) at
        // index 1.
        return board.gameAI.getRemainBeadStatus()[player == 2 ? 0 : 1];
    }

    /** A board with every point empty, the disabled points marked 4, and the given beads. */
    private static String position(String... beads) {
        // The grid is 9 rows of 5, and 3 marks an empty point.
        int[][] cells = new int[9][5];
        for (int[] row : cells) java.util.Arrays.fill(row, 3);
        // Each two-digit code is row then column; "81", for instance, disables cells[8][1].
        for (String cell : new String[]{"01", "03", "10", "14", "70", "74", "81", "83"})
            cells[cell.charAt(0) - '0'][cell.charAt(1) - '0'] = 4;
        for (String bead : beads)   // "RC=p"
            cells[bead.charAt(0) - '0'][bead.charAt(1) - '0'] = bead.charAt(3) - '0';
        return Utilities.getPositionStatus(cells);
    }

    /** Saves a game in progress the way leaving it does, for the board to resume from. */
    private void saved(String position, int hits, long clock) {
        // clock is in milliseconds: winTimedGame saves 90_000 and the stored duration must come
        // out at 90 or more. The life value is always 2, and hits becomes the saved hit counter.
        prefs.edit().putString(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER, position)
                .putInt(Prefs.SINGLE_PLAYER_PLAY_HIT_COUNTER, hits).putInt(Prefs.SINGLE_PLAYER_LIFE_ME, 2)
                .putLong(Prefs.SINGLE_PLAYER_TIMESTAMP, clock).apply();
    }

    @Test
    public void newGameTheHumanMovesAndThePhoneAnswers() {
        open(false);
        GameBoard board = board();
        assertEquals(16, count(board, 2));
        assertEquals(16, count(board, 1));
        // If the human was chosen to start, nothing happens here, and the search below still finds
        // a front-row step.
        idle(500);   // the phone's first move, when it starts
        String before = board.gameAI.getPositionStatus();
        // A bead of the front row steps forward onto an empty point.
        String step = null;
        // Row 5 is the human's front row. Data.getMove gives move strings whose third and fourth
        // characters are the target row and column; the first target isMovable accepts is kept.
        for (int c = 0; c < 5 && step == null; c++)
            for (String move : Data.getMove(5, c))
                if (step == null && board.gameAI.isMovable(5, c, move.charAt(2) - '0', move.charAt(3) - '0')) step = move;
        tap(board, 5, step.charAt(1) - '0');
        tap(board, step.charAt(2) - '0', step.charAt(3) - '0');
        assertEquals(2, board.gameAI.whichPlayer(step.charAt(2) - '0', step.charAt(3) - '0'));
        assertEquals("1", hits().getText().toString());
        assertFalse(board.isMyTurn);
        String afterMine = board.gameAI.getPositionStatus();
        // Half a second is enough for the phone's answer to be posted and run.
        idle(500);
        assertTrue(board.isMyTurn);
        assertNotEquals(afterMine, board.gameAI.getPositionStatus());
        // The phone still has 16 beads, so its answer was a plain step and not a capture.
        assertEquals(16, count(board, 1));
        assertNotEquals(before, afterMine);
    }

    @Test
    public void aCaptureThatCanGoOnKeepsTheTurnForFiveSeconds() {
        // The beads at 00 and 80 keep both sides above zero, so the capture does not end the game.
        saved(position("42=2", "32=1", "12=1", "00=1", "80=2"), 0, 0);
        open(true);
        GameBoard board = board();
        tap(board, 4, 2);
        tap(board, 2, 2);   // jumps 32; 12 can be jumped next from 22
        assertEquals(3, board.gameAI.whichPlayer(3, 2));
        assertEquals(2, board.gameAI.whichPlayer(2, 2));
        assertTrue(board.isTimerOn);
        // After 4 s the follow-up window is still open, and the turn stays with the human.
        idle(4000);
        assertTrue(board.isMyTurn);
        assertTrue(board.isTimerOn);
        idle(2500);   // the window closes and the phone takes the bead back
        assertFalse(board.isTimerOn);
        assertTrue(board.isMyTurn);
        // The position right after the capture, with the phone's bead back on 12 untouched, must
        // not remain: the phone has moved since.
        assertNotEquals(position("22=2", "12=1", "00=1", "80=2"), board.gameAI.getPositionStatus());
    }

    @Test
    public void aOneTouchChainCountsOneHitAndThePhoneAnswersOnce() {
        // The phone's 52, 32 and 12 line up for a chain of three jumps down column 2.
        saved(position("62=2", "52=1", "32=1", "12=1", "00=1", "80=2"), 0, 0);
        open(true);
        GameBoard board = board();
        tap(board, 6, 2);
        tap(board, 4, 2);   // jumps 52; the window for the next jump opens
        assertTrue(board.isTimerOn);
        // Selecting 42 again inside the window, then touching 02, crosses two jumps in one touch.
        tap(board, 4, 2);
        tap(board, 0, 2);   // one touch jumps 32 and 12
        assertEquals(3, board.gameAI.whichPlayer(1, 2));
        // The first jump counted one hit and the whole chain one more, giving "2".
        assertEquals("2", hits().getText().toString());
        assertFalse(board.isTimerOn);
        idle(1500);
        String answered = board.gameAI.getPositionStatus();
        // The phone has answered once; 6 s more of idling must leave the position unchanged, so no
        // second answer comes.
        assertNotEquals(position("02=2", "00=1", "80=2"), answered);
        idle(6000);
        assertEquals(answered, board.gameAI.getPositionStatus());
    }

    @Test
    public void aOneTouchChainWithTwoJumpsOpenOnTheWayTakesEveryBead() {
        // From 64, jumps run over 54 to 44, over 43 to 42, and over 33 to 24. At 44 a jump over 33
        // to 22 is also open, and the chain must still follow the path to 24.
        saved(position("64=2", "84=2", "80=2", "60=2", "54=1", "43=1", "33=1", "20=1"), 0, 0);
        open(true);
        GameBoard board = board();
        tap(board, 6, 4);
        tap(board, 2, 4);   // 64x54->44, 44x43->42 (44x33->22 is open too), 42x33->24
        assertEquals(2, board.gameAI.whichPlayer(2, 4));
        // Only the phone's bead at 20 is left, and the whole chain counts as one hit.
        assertEquals(1, count(board, 1));
        assertEquals("1", hits().getText().toString());
    }

    @Test
    public void theFollowUpWindowAndThePhonesAnswerRunOnWithNoSurface() {
        saved(position("62=2", "52=1", "32=1", "00=1", "80=2"), 0, 0);
        open(true);
        GameBoard board = board();
        tap(board, 6, 2);
        tap(board, 4, 2);   // jumps 52; the window for the next jump opens
        assertTrue(board.isTimerOn);
        // The app goes to the background: the surface is gone and lockCanvas gives null.
        board.holder = shadowOf(board).getFakeSurfaceHolder();
        idle(8000);         // the window ticks and runs out, then the phone plays
        assertFalse(board.isTimerOn);
        assertTrue(board.isMyTurn);
    }

    @Test
    public void aTouchOnAnEmptyPointWithNothingSelectedMovesNoBead() {
        // From 00, the phone's bead could jump 11 and then 32 to land on 42.
        String start = position("00=1", "11=2", "32=2", "80=2");
        saved(start, 0, 0);
        open(true);
        GameBoard board = board();
        tap(board, 4, 2);   // 00 could jump 11 and 32 to here, but nothing is selected
        assertEquals(start, board.gameAI.getPositionStatus());
    }

    @Test
    public void aTouchBeforeThePhonesOpeningMoveIsRefused() {
        GameBoard board;
        // Who starts is chosen on each new game, so the activity is reopened until the phone is
        // the one to start.
        do {
            close();
            open(false);
            board = board();
        } while (board.isMeElected);
        String fresh = board.gameAI.getPositionStatus();
        // A front-row step the human would otherwise be allowed to make.
        tap(board, 5, 2);
        tap(board, 4, 2);
        assertEquals(fresh, board.gameAI.getPositionStatus());
        idle(500);
        assertTrue(board.isMyTurn);
        assertNotEquals(fresh, board.gameAI.getPositionStatus());
    }

    @Test
    public void takingTheLastBeadWinsAndPlayStartsAGameWithTheOtherSideFirst() {
        saved(position("42=2", "32=1", "80=2"), 0, 0);
        GameSingle game = open(true);
        GameBoard board = board();
        // Gives the interstitial ad time to load before the win, so it can be shown over the
        // result.
        idle(200);   // the interstitial loads
        tap(board, 4, 2);
        tap(board, 2, 2);
        GameOverSingle over = null;
        // The result dialog is looked up by type among every dialog shown; the interstitial is not
        // it.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof GameOverSingle) over = (GameOverSingle) dialog;
        assertTrue(over.isShowing());
        assertEquals(View.VISIBLE, over.ivWinLose.getVisibility());
        // The interstitial is shown over the result; the banner sits at the bottom.
        assertNotEquals(over, ShadowDialog.getLatestDialog());
        View banner = root().getChildAt(root().getChildCount() - 1);
        assertTrue(banner instanceof com.google.android.gms.ads.AdView);
        assertEquals(RelativeLayout.TRUE,
                ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

        // Play must hand the first move to the other side, so the current starter is recorded
        // before the click.
        boolean humanFirst = board.isMeElected;
        over.btnPlay.performClick();
        assertFalse(over.isShowing());
        assertEquals(!humanFirst, board.isMeElected);
        assertEquals(16, count(board, 2));
        assertEquals(16, count(board, 1));
        assertEquals("0", hits().getText().toString());
        assertFalse(game.isFinishing());
    }

    @Test
    public void withTheTimerOffTheResultIsPlainAndReplayKeepsTheRingHidden() {
        // With the single-play timer turned off, the ring at child 2 of panel 2 stays invisible
        // from the start.
        prefs.edit().putBoolean(Prefs.IS_TURN_ON_TIMER_FOR_SINGLE_PLAY, false).apply();
        saved(position("42=2", "32=1", "80=2"), 0, 0);
        open(true);
        GameBoard board = board();
        View ring = ((ViewGroup) root().getChildAt(2)).getChildAt(2);
        assertEquals(View.INVISIBLE, ring.getVisibility());
        tap(board, 4, 2);
        tap(board, 2, 2);
        GameOverSingle over = (GameOverSingle) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof GameOverSingle).findFirst().get();
        // With the timer off, the win message carries no points or time.
        assertEquals("You have Win This Match.", over.txtScore.getText().toString());
        over.btnPlay.performClick();
        assertEquals(View.INVISIBLE, ring.getVisibility());
    }

    @Test
    public void eachRushTimeoutCostsALifeAndTheThirdLosesThenExitClearsTheSave() {
        GameSingle game = open(false);
        GameBoard board = board();
        // Lets the phone make its opening move if it starts, so the rush clock that follows
        // belongs to the human.
        idle(500);
        // Each 31 s of idling lets one rush timeout expire on the human's turn.
        idle(31_000);
        assertEquals(View.INVISIBLE, life(2).getVisibility());
        assertEquals(View.VISIBLE, life(1).getVisibility());
        idle(31_000);
        assertEquals(View.INVISIBLE, life(1).getVisibility());
        idle(31_000);
        GameOverSingle over = (GameOverSingle) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof GameOverSingle).findFirst().get();
        // Three timeouts lose the game. The human's 16 beads are still on the board, so the loss
        // is not a capture.
        assertEquals("You Have Lost 16 Points.", over.txtScore.getText().toString());
        assertEquals(16, count(board, 2));

        over.btnExit.performClick();
        assertTrue(game.isFinishing());
        // Pausing the finishing activity writes the save, and a finished game leaves Prefs.EMPTY
        // there.
        controller.pause();
        assertEquals(Prefs.EMPTY, prefs.getString(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER, ""));
    }

    @Test
    public void leavingSavesTheGameAndResumingRestoresItExactly() {
        open(false);
        GameBoard board = board();
        idle(500);
        // After one timeout, the save must also carry the lost life, which is checked after
        // resuming.
        idle(31_000);   // one life lost
        String position = board.gameAI.getPositionStatus();
        // A full destroy, so the reopened activity has to rebuild everything from preferences.
        controller.pause().stop().destroy();

        open(true);
        board = board();
        assertEquals(position, board.gameAI.getPositionStatus());
        assertEquals(View.INVISIBLE, life(2).getVisibility());
        assertEquals(View.VISIBLE, life(1).getVisibility());
        assertTrue(board.isMyTurn);
    }

    @Test
    public void leavingBeforeTheBoardIsDrawnStillResumes() {
        // board() is never called here, so no surface is created and gameAI is still null when the
        // activity is left.
        open(false);
        controller.pause().stop().destroy();
        assertEquals(Prefs.EMPTY, prefs.getString(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER, ""));
        open(true);
        // Resuming from the empty save still gives a full board with the phone's 16 beads.
        assertEquals(16, count(board(), 1));
    }

    /** Takes the phone's last bead after 11 earlier hits and 90 s of play. */
    private GameSingle winTimedGame() throws InterruptedException {
        saved(position("42=2", "32=1", "80=2"), 11, 90_000);
        GameSingle game = open(true);
        GameBoard board = board();
        // Child 3 of panel 1 is the play clock. Waiting until it leaves "00:00:00" (2000 passes of
        // 10 ms at most) proves the saved 90 s is running before the win.
        TextView clock = (TextView) ((ViewGroup) root().getChildAt(1)).getChildAt(3);
        for (int i = 0; i < 2000 && clock.getText().toString().equals("00:00:00"); i++) {   // it ticks on its own thread
            Thread.sleep(10);
            idle(0);
        }
        assertFalse("the clock never ticked", clock.getText().toString().equals("00:00:00"));
        tap(board, 4, 2);
        tap(board, 2, 2);
        return game;
    }

    @Test
    public void offlineTheResultIsQueuedAndSentOnTheNextStart() throws Exception {
        // A profile id makes the game report the result to the server.
        prefs.edit().putString(Prefs.PROFILE_ID, "p1").apply();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the result is kept locally instead of being sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        winTimedGame();
        assertEquals(1, prefs.getInt(Prefs.SINGLE_PLAYER_WIN, 0));
        // One win is stored, worth 16 points (the phone's full set), and also counted as pending
        // along with the game's duration in seconds.
        assertEquals(16, prefs.getInt(Prefs.SINGLE_PLAYER_TOTAL_POINTS, 0));
        assertEquals(1, prefs.getInt(Prefs.SINGLE_PLAYER_TEMPORARY_WIN, 0));
        int duration = prefs.getInt(Prefs.SINGLE_PLAYER_TEMPORARY_DURATION, 0);
        assertTrue(duration >= 90);
        controller.pause().stop().destroy();

        shadowOf(cm).setActiveNetworkInfo(online);
        // The next start, now online, sends the pending result; both pending fields clear once the
        // reply is handled.
        open(false);
        waitWhile(() -> prefs.getInt(Prefs.SINGLE_PLAYER_TEMPORARY_DURATION, 0) != 0);
        assertEquals(0, prefs.getInt(Prefs.SINGLE_PLAYER_TEMPORARY_WIN, -1));
        assertEquals(0, prefs.getInt(Prefs.SINGLE_PLAYER_TEMPORARY_DURATION, -1));
    }

    @Test
    public void signedInAndOnlineTheResultIsPostedAndTheReplyStored() throws Exception {
        prefs.edit().putString(Prefs.PROFILE_ID, "p2").putInt(Prefs.SINGLE_PLAYER_WIN, 5).apply();
        winTimedGame();
        // The win is added to the local total at once: 5 becomes 6.
        assertEquals(6, prefs.getInt(Prefs.SINGLE_PLAYER_WIN, 0));   // the local total first
        // Waits until the reply overwrites the local total with the server's value for this
        // profile.
        waitWhile(() -> prefs.getInt(Prefs.SINGLE_PLAYER_WIN, 0) == 6);
        // The server's totals for this profile replace the local ones.
        assertEquals(1, prefs.getInt(Prefs.SINGLE_PLAYER_WIN, 0));
        assertEquals(0, prefs.getInt(Prefs.SINGLE_PLAYER_TEMPORARY_WIN, 0));
    }

    @Test
    public void signedInWhenTheUploadFailsTheResultIsQueued() throws Exception {
        prefs.edit().putString(Prefs.PROFILE_ID, "p3").apply();
        // With the server down, the post fails, the win stays pending, and the local total holds
        // at 1.
        webApi.server.close();
        winTimedGame();
        waitWhile(() -> prefs.getInt(Prefs.SINGLE_PLAYER_TEMPORARY_WIN, 0) == 0);
        assertEquals(1, prefs.getInt(Prefs.SINGLE_PLAYER_TEMPORARY_WIN, 0));
        assertEquals(1, prefs.getInt(Prefs.SINGLE_PLAYER_WIN, 0));
    }

    @Test
    public void theStoredBannerNetworkShowsItsBanner() {
        // The stored network name decides which banner is added as the root's last child.
        prefs.edit().putString(Prefs.NETWORK_NAME_BANNER, Prefs.ADS_NETWORK_FACEBOOK).apply();
        open(false);
        ViewGroup root = root();
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof com.facebook.ads.AdView);
    }
}
