package circle.game.bead16;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import circle.game.activities.WebApi;
import circle.game.dialogs.ChatMessageTemplate;
import circle.game.dialogs.ChatPanel;
import circle.game.dialogs.ChatReceive;
import circle.game.dialogs.EmoticonDisplayDialog;
import circle.game.dialogs.EmoticonPanel;
import circle.game.gameboards.online.GameBoard;
import circle.game.help.HelpOnline;
import circle.game.utils.ChatMessage;
import circle.game.utils.Constants;
import circle.game.utils.Emoji;
import circle.game.utils.Prefs;
import com.torsanex.Callback;
import com.torsanex.Client;
import com.torsanex.RoomInfo;
import com.torsanex.TorsaNex;
import com.torsanex.TorsaNexError;
import gameserver.GameServer;
import webapi.WebApiServer;

/**
 * Two players, each a GameOnline with its own device id, meet through the stand-in game server
 * and play; results go to the stand-in web API.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameOnlineTest.DrawnSurfaceView.class)
public class GameOnlineTest {
    @ClassRule
    public static final WebApi webApi = new WebApi();
    private static GameServer gameServer;
    private final List<ActivityController<GameOnline>> opened = new ArrayList<>();

    /** A SurfaceView whose holder hands out a canvas, so that the boards draw as on a device. */
    @Implements(SurfaceView.class)
    public static class DrawnSurfaceView extends ShadowSurfaceView {
        private static final Canvas CANVAS = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                return CANVAS;
            }
        };

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }

        /** The surface is there once the view is attached, as on a device. */
        @Override
        @Implementation
        protected void onAttachedToWindow() {
            for (SurfaceHolder.Callback callback : holder.getCallbacks())
                callback.surfaceCreated(holder);
        }
    }

    @BeforeClass
    public static void startServers() throws Exception {
        gameServer = GameServer.start(0);
        System.setProperty("torsanex.server", "127.0.0.1:" + gameServer.port());
    }

    @AfterClass
    public static void stopServers() throws Exception {
        gameServer.close();
    }

    /** Closes both screens and waits until the server has dropped their rooms, so that none is left to join. */
    @After
    public void closeScreens() throws Exception {
        for (ActivityController<GameOnline> c : opened)
            c.pause().stop().destroy();
        idle();
        CompletableFuture<Client> client = new CompletableFuture<>();
        TorsaNex.authenticate(null, Constants.PLAYER_IO_GAME_ID, "public", Collections.singletonMap("userId", "probe"), null, callback(client));
        for (int i = 0; i < 50; i++, Thread.sleep(100)) {
            CompletableFuture<RoomInfo[]> rooms = new CompletableFuture<>();
            client.get(5, TimeUnit.SECONDS).multiplayer.listRooms(Constants.ROOM_TYPE, Collections.emptyMap(), 50, 0, callback(rooms));
            if (rooms.get(5, TimeUnit.SECONDS).length == 0)
                return;
        }
        fail("rooms left open");
    }

    private static <T> Callback<T> callback(CompletableFuture<T> result) {
        return new Callback<T>() {
            @Override
            public void onSuccess(T value) {
                result.complete(value);
            }

            @Override
            public void onError(TorsaNexError error) {
                result.completeExceptionally(error);
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (for at most 20 s), while the clients' threads deliver. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private GameOnline open(String deviceId) throws InterruptedException {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        ActivityController<GameOnline> controller = Robolectric.buildActivity(GameOnline.class).setup();
        GameOnline game = controller.get();
        opened.add(controller);
        waitFor(() -> game.findViewById(R.id.panel_menu).getVisibility() == View.VISIBLE);
        return game;
    }

    private static GameBoard board(Activity game) {
        return find(game.getWindow().getDecorView(), GameBoard.class);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** A waits in a new room, B joins it; both boards open and the 3 s intro passes. */
    private GameOnline[] match() throws InterruptedException {
        GameOnline[] ab = meet();
        pass(3100);
        return ab;
    }

    /** A waits in a new room, B joins it; both boards open, in their 3 s intro. */
    private GameOnline[] meet() throws InterruptedException {
        // Frames only when the clock is moved: else the turn rings, animating for a whole turn, would move it to their end.
        android.animation.ValueAnimator.setDurationScale(0);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        GameOnline a = open("devA");
        GameOnline b = open("devB");
        a.findViewById(R.id.btn_connect_player).performClick();
        waitFor(() -> ShadowLog.getLogsForTag("test").stream().anyMatch(l -> l.msg.equals("joined[devA]")));
        b.findViewById(R.id.btn_connect_player).performClick();
        waitFor(() -> board(a) != null && board(b) != null);
        return new GameOnline[]{a, b};
    }

    private static void tap(GameBoard board, int row, int col) {
        long t = SystemClock.uptimeMillis();
        board.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP,
                board.gameAI.positionX[row][col], board.gameAI.positionY[row][col], 0));
    }

    private static String text(Activity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private static int prefInt(String key) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt(key, 0);
    }

    @Test
    public void twoPlayersMeetPlayToAWinAndRematch() throws Exception {
        GameOnline[] ab = match();
        GameBoard a = board(ab[0]), b = board(ab[1]);
        // The host, A, moves first; the guest waits.
        assertTrue(a.isMyTurn);
        assertFalse(b.isMyTurn);

        // A moves 52 to 42: B sees the opponent's bead go from 32 to 42.
        tap(a, 5, 2);
        tap(a, 4, 2);
        waitFor(() -> b.gameAI.positionStatus[4][2] == GameBoard.OPP_PLAYER);
        assertEquals(3, b.gameAI.positionStatus[3][2]);

        // B captures from 52 over 42 onto 32: A loses its bead on 42 to a bead landing on 52.
        tap(b, 5, 2);
        tap(b, 3, 2);
        waitFor(() -> a.gameAI.positionStatus[5][2] == GameBoard.OPP_PLAYER);
        assertEquals(3, a.gameAI.positionStatus[4][2]);

        // B is left with two beads in one line, mirrored on both boards: A(52) = B(32), A(32) = B(52).
        for (int r = 0; r < 9; r++)
            for (int c = 0; c < 5; c++) {
                if (a.gameAI.positionStatus[r][c] == GameBoard.OPP_PLAYER) a.gameAI.positionStatus[r][c] = 3;
                if (b.gameAI.positionStatus[r][c] == GameBoard.MY_PLAYER) b.gameAI.positionStatus[r][c] = 3;
            }
        a.gameAI.positionStatus[5][2] = a.gameAI.positionStatus[3][2] = GameBoard.OPP_PLAYER;
        b.gameAI.positionStatus[3][2] = b.gameAI.positionStatus[5][2] = GameBoard.MY_PLAYER;

        // A chat line reaches B, whose history goes to the web API with B's result.
        ab[0].sendChat("mychat_gg");
        // A's chain capture with one tap on its end takes both, and ends the match on both sides.
        tap(a, 6, 2);
        tap(a, 2, 2);
        waitFor(() -> ab[1].findViewById(R.id.txt_win_lose) != null && text(ab[1], R.id.txt_win_lose).equals("YOU LOSE!"));
        assertEquals("YOU WIN!", text(ab[0], R.id.txt_win_lose));
        assertEquals(GameBoard.OPP_PLAYER, b.gameAI.positionStatus[6][2]);

        // Both results reach the web API (guest endpoint: no permanent id), whose totals land in op_*.
        waitFor(() -> prefInt(Prefs.ONLINE_PLAYER_WIN) + prefInt(Prefs.ONLINE_PLAYER_LOSE) == 1);
        assertEquals(16, Math.abs(prefInt(Prefs.ONLINE_PLAYER_TOTAL_POINTS)));
        // B's history goes once B's own result is answered, which may come after A's.
        waitFor(() -> webApi.server.rows("chat").stream().anyMatch(row -> row.get("messages").equals("gg_")));

        // Rematch: A asks, B accepts; both boards reopen with B now the host.
        ab[0].findViewById(R.id.btn_newplay_replay).performClick();
        ab[1].findViewById(R.id.btn_newplay_replay).performClick();
        waitFor(() -> board(ab[0]) != null && board(ab[1]) != null);
        assertTrue(board(ab[1]).isHostPhone);
        assertFalse(board(ab[0]).isHostPhone);
    }

    @Test
    public void aSelectionLeftFromATimedOutTurnMovesNothingAndNoSurfaceDrawsNothing() throws Exception {
        GameOnline[] ab = match();
        GameBoard a = board(ab[0]), b = board(ab[1]);
        // On A's board the bead at 52 could jump 42 and 22 in one touch on 12, or step to 51.
        int[][] status = a.gameAI.positionStatus;
        status[4][2] = GameBoard.OPP_PLAYER;
        status[3][2] = status[1][2] = status[5][1] = 3;
        tap(a, 5, 2);
        // A's turn runs out with the bead selected; the turn is B's.
        pass(55000);
        for (int i = 0; i < 100 && hiddenLives(ab[1]) == 0; i++) {
            pass(200);
            Thread.sleep(20);
        }
        waitFor(() -> hiddenLives(ab[1]) == 1);
        assertFalse(a.isMyTurn);
        String before = a.gameAI.getPositionStatus();
        tap(a, 1, 2);
        tap(a, 5, 1);
        assertEquals(before, a.gameAI.getPositionStatus());

        // A is in the background (no surface, lockCanvas gives null) when B moves 50 to 40.
        a.holder = new ShadowSurfaceView.FakeSurfaceHolder();
        tap(b, 5, 0);
        tap(b, 4, 0);
        waitFor(() -> status[4][4] == GameBoard.OPP_PLAYER);
        assertTrue(a.isMyTurn);
    }

    /** Taps a point of the board's canvas, such as its chat or emoticon icon. */
    private static void tapAt(GameBoard board, int x, int y) {
        long t = SystemClock.uptimeMillis();
        board.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The chat icon sits between points 60 and 61, the emoticon icon between 63 and 64, below row 6. */
    private static void tapIcon(GameBoard board, int col) {
        tapAt(board, (board.gameAI.positionX[6][col] + board.gameAI.positionX[6][col + 1]) / 2,
                (board.screenHeight + board.gameAI.positionY[6][2]) / 2);
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (type.isInstance(d) && d.isShowing())
                return type.cast(d);
        return null;
    }

    private static int hiddenLives(Activity game) {
        int n = 0;
        for (ImageView v : all(game.getWindow().getDecorView(), new ArrayList<>()))
            if (v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.life
                    && v.getVisibility() != View.VISIBLE)
                n++;
        return n;
    }

    private static List<ImageView> all(View view, List<ImageView> found) {
        if (view instanceof ImageView)
            found.add((ImageView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                all(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    @Test
    public void chatTemplatesAndEmoticonsReachTheOtherSideAndBackEndsTheMatch() throws Exception {
        GameOnline[] ab = match();
        // A types a line in its chat panel: B gets a bubble and the line in its panel.
        tapIcon(board(ab[0]), 0);
        ChatPanel panelA = shown(ChatPanel.class);
        ((EditText) panelA.findViewById(R.id.txt_chat_send)).setText("hello B");
        panelA.findViewById(R.id.btn_chat_send).performClick();
        panelA.dismiss();
        waitFor(() -> shown(ChatReceive.class) != null);
        assertEquals("hello B", ((TextView) shown(ChatReceive.class).findViewById(R.id.message)).getText().toString());

        // B sends a template line (empty field): it reaches A's panel, after A's own line.
        ShadowDialog.reset();
        tapIcon(board(ab[1]), 0);
        ChatPanel panelB = shown(ChatPanel.class);
        assertEquals("hello B", panelB.getChatList().get(0).getMessage());
        panelB.findViewById(R.id.btn_chat_send).performClick();
        ListView templates = shown(ChatMessageTemplate.class).findViewById(R.id.list_chat);
        templates.performItemClick(templates, 0, 0);
        waitFor(() -> panelA.getChatList().size() == 2);
        assertEquals(ChatMessage.MESSAGE[0], panelA.getChatList().get(1).getMessage());

        // A picks the second emoticon: it shows on both sides.
        ShadowDialog.reset();
        tapIcon(board(ab[0]), 3);
        GridView grid = shown(EmoticonPanel.class).findViewById(R.id.grid);
        grid.performItemClick(grid, 1, 0);
        waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof EmoticonDisplayDialog).count() == 2);
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof EmoticonDisplayDialog)
                assertEquals((int) Emoji.EMO[1], shadowOf(find(d.getWindow().getDecorView(), ImageView.class)
                        .getDrawable()).getCreatedFromResId());

        // A goes back: B is told that A left and ends the match too.
        ab[0].onBackPressed();
        waitFor(() -> ab[1].findViewById(R.id.txt_win_lose) != null && text(ab[1], R.id.txt_win_lose).equals("Match Abandoned!"));
    }

    @Test
    public void aTimeoutCostsALifeOnBothSidesChatOffHidesChatAndBackStillEndsTheMatch() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Prefs.IS_TURN_OFF_CHAT_MESSAGE, true).commit();
        GameOnline[] ab = match();
        ab[0].sendChat("mychat_unseen");
        // A, to move first, lets its turn run out: one of its lives goes, on its screen and on B's.
        // The clock goes on in small steps, so that the messages of each step are delivered.
        pass(55000);
        for (int i = 0; i < 100 && hiddenLives(ab[1]) == 0; i++) {
            pass(200);
            Thread.sleep(20);
        }
        waitFor(() -> hiddenLives(ab[1]) == 1);
        assertEquals(1, hiddenLives(ab[0]));
        assertTrue(board(ab[1]).isMyTurn);
        assertEquals(null, shown(ChatReceive.class));
        assertTrue(board(ab[1]).isTurnOffChat);

        // B's mediator countdown, started as A's turn ran out, was stopped by the timeout: A's going
        // back still ends the match on B.
        ab[0].onBackPressed();
        waitFor(() -> ab[1].findViewById(R.id.txt_win_lose) != null && text(ab[1], R.id.txt_win_lose).equals("Match Abandoned!"));
    }

    @Test
    public void aNameWithAnUnderscoreReachesTheOtherSideAndLeavingInTheIntroEndsTheMatch() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Prefs.PLAYER_NAME, "Ann_Lee").commit();
        GameOnline[] ab = meet();
        GameOnline a = ab[0], b = ab[1];
        waitFor(() -> "Ann_Lee".equals(org.robolectric.util.ReflectionHelpers.getField(b, "playerTwoName")));

        // A goes back before the 3 s intro is over: the match ends on both sides.
        a.onBackPressed();
        assertEquals("Match Abandoned!", text(a, R.id.txt_win_lose));
        waitFor(() -> b.findViewById(R.id.txt_win_lose) != null && text(b, R.id.txt_win_lose).equals("Match Abandoned!"));
    }

    @Test
    public void offlineAtTheEndTheResultIsAddedToTheLocalRecord() throws Exception {
        GameOnline[] ab = match();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ab[0].switchToGameOverScreen("win");
        assertEquals(1, prefInt(Prefs.ONLINE_PLAYER_WIN));
        assertTrue(prefInt(Prefs.ONLINE_PLAYER_TOTAL_POINTS) > 0);
    }

    @Test
    public void aResultTheServerDoesNotTakeIsAddedToTheLocalRecord() throws Exception {
        GameOnline[] ab = match();
        int port = webApi.server.port();
        webApi.server.close();
        try {
            ab[0].switchToGameOverScreen("win");
            waitFor(() -> prefInt(Prefs.ONLINE_PLAYER_WIN) == 1);
        } finally {
            webApi.server = WebApiServer.start(port);
        }
    }

    @Test
    public void backOnTheConnectPanelReturnsToTheMenu() throws Exception {
        GameOnline game = open("devC");
        game.findViewById(R.id.btn_connect_player).performClick();
        waitFor(() -> ShadowLog.getLogsForTag("test").stream().anyMatch(l -> l.msg.equals("joined[devC]")));
        game.onBackPressed();
        assertFalse(game.isFinishing());
        assertEquals(View.VISIBLE, game.findViewById(R.id.panel_menu).getVisibility());
    }

    @Test
    public void helpOpensHelpOnline() throws Exception {
        GameOnline game = open("devH");
        game.findViewById(R.id.btn_help).performClick();
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(HelpOnline.class.getName(), next.getComponent().getClassName());
    }
}


