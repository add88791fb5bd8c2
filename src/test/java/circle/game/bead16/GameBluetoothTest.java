package circle.game.bead16;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Set;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import circle.game.dialogs.GameOverBluetooth;
import circle.game.gameboards.bluetooth.GameBoard;
import circle.game.help.HelpBluetooth;
import circle.game.services.BluetoothChatService;

/**
 * The Bluetooth game on Robolectric's shadow radio: this phone connects and hosts; the other phone
 * is the far end of the shadow socket, which the test writes to and reads from in its own
 * (mirrored) orientation.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBluetoothTest {

    private static final String ADDRESS = "00:11:22:33:44:55";
    private ActivityController<GameBluetooth> controller;
    private GameBluetooth game;
    private BluetoothSocket link;

    /** The adapter as on a device: it listens only with BLUETOOTH_CONNECT, and keeps the socket it listens on. */
    @Implements(BluetoothAdapter.class)
    public static class GuardedAdapter extends ShadowBluetoothAdapter {
        volatile BluetoothServerSocket listening;

        @Override
        @Implementation
        protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED) throw new SecurityException("BLUETOOTH_CONNECT");
            return listening = super.listenUsingRfcommWithServiceRecord(name, uuid);
        }
    }

    @Before
    public void radio() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The rush rings animate; at duration scale 0 their frames don't run the clock ahead.
        ValueAnimator.setDurationScale(0);
    }

    @After
    public void close() {
        if (controller != null && !game.isDestroyed()) controller.pause().stop().destroy();
    }

    private void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        grantOthers();
    }

    private void grantOthers() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits (at most 20 s) for the link's threads to post to the main looper. */
    private void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private ViewGroup root() {
        return (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    private GameBoard board() {
        return (GameBoard) root().getChildAt(0);
    }

    private void surface() {
        GameBoard board = board();
        board.holder = new GameSingleTest.BitmapHolder();
        for (SurfaceHolder.Callback callback : shadowOf(board).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(board.holder);
    }

    private void tap(int row, int col) {
        GameBoard board = board();
        board.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                board.gameAI.positionX[row][col], board.gameAI.positionY[row][col], 0));
    }

    /** What this phone has sent since the last call. */
    private String sent() throws Exception {
        InputStream sink = shadowOf(link).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes);
    }

    /** The other phone sends one message. */
    private void receive(String message) throws Exception {
        shadowOf(link).getInputStreamFeeder().write(message.getBytes());
        shadowOf(link).getInputStreamFeeder().flush();
    }

    /** Opens the game, picks the paired device from the list and connects; the board is up. */
    private void connect() throws Exception {
        connectInCountdown();
        idle(3000);
    }

    /** As connect, with the board's 3-second opening countdown not yet run. */
    private void connectInCountdown() throws Exception {
        grantAll();
        controller = Robolectric.buildActivity(GameBluetooth.class).setup();
        game = controller.get();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        link = device.createRfcommSocketToServiceRecord(UUID.randomUUID());

        game.findViewById(R.id.btn_connect).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(BluetoothDevices.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putExtra(BluetoothDevices.EXTRA_DEVICE_NAME, "Friend")
                .putExtra(BluetoothDevices.EXTRA_DEVICE_ADDRESS, ADDRESS));
        until(() -> root().getChildAt(0) instanceof GameBoard);
        surface();
    }

    @Test
    public void bluetoothOffAsksPermissionThenEnableAndHelpOpens() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        grantOthers();
        controller = Robolectric.buildActivity(GameBluetooth.class).setup();
        game = controller.get();
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);

        grantAll();
        game.onRequestPermissionsResult(12, new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(game).getNextStartedActivity().getAction());

        game.findViewById(R.id.btn_discoverable).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(game).getNextStartedActivity().getAction());

        game.findViewById(R.id.btn_help).performClick();
        assertEquals(HelpBluetooth.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // A later visit, the permission granted and Bluetooth still off, asks to turn it on again.
        controller.pause().stop().restart().resume();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    @Config(shadows = GuardedAdapter.class)
    public void firstTimeGuestIsConnectedToOnceConnectIsGranted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        grantOthers();
        controller = Robolectric.buildActivity(GameBluetooth.class).setup();
        game = controller.get();
        BluetoothChatService service = ReflectionHelpers.getField(game, "mChatService");
        until(() -> service.getState() == 0); // the listen was refused

        // The user grants the permission; its dialog closing resumes the game.
        grantAll();
        game.onRequestPermissionsResult(12, new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.pause().resume();
        GuardedAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
        until(() -> adapter.listening != null);

        // The other phone connects: this phone is the guest and the board comes up.
        link = shadowOf(adapter.listening).deviceConnected(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS));
        until(() -> root().getChildAt(0) instanceof GameBoard);
        assertFalse(game.isHostPhone);
    }

    @Test
    public void deviceListShowsPairedThenFoundAndReturnsThePick() {
        grantAll();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice paired = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
        shadowOf(paired).setName("Paired");
        shadowOf(paired).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Set.of(paired));
        BluetoothDevices devices = Robolectric.buildActivity(BluetoothDevices.class).setup().get();
        ListView list = devices.findViewById(R.id.bluetooth_list);
        assertEquals(3, list.getAdapter().getCount()); // header, device, blank
        assertEquals(devices.getString(R.string.title_paired_devices),
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.header)).getText());

        devices.findViewById(R.id.button_scan).performClick();
        assertTrue(adapter.isDiscovering());
        BluetoothDevice found = adapter.getRemoteDevice("AA:BB:CC:DD:EE:02");
        shadowOf(found).setName("Found");
        devices.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, list.getAdapter().getCount());

        list.performItemClick(null, 4, 4);
        assertTrue(devices.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(devices).getResultCode());
        assertEquals("Found", shadowOf(devices).getResultIntent().getStringExtra(BluetoothDevices.EXTRA_DEVICE_NAME));
        assertEquals("AA:BB:CC:DD:EE:02", shadowOf(devices).getResultIntent().getStringExtra(BluetoothDevices.EXTRA_DEVICE_ADDRESS));
    }

    @Test
    public void hostMovesFirstAndMovesCrossMirrored() throws Exception {
        connect();
        GameBoard board = board();
        assertTrue(game.isHostPhone);
        assertTrue(board.isMyTurn);

        tap(5, 0);
        tap(4, 0);
        assertEquals("505040", sent());
        assertFalse(board.isMyTurn);

        // The other phone moves its bead from its 5,1 to 4,1: here that is 3,3 to 4,3.
        receive("5141");
        until(() -> board.gameAI.positionStatus[4][3] == 1);
        assertEquals(3, board.gameAI.positionStatus[3][3]);
        assertTrue(board.isMyTurn);
        assertEquals("2", ((TextView) ((ViewGroup) root().getChildAt(1)).getChildAt(4)).getText());
    }

    @Test
    public void theOpponentsMoveIsAppliedWithNoSurface() throws Exception {
        connect();
        GameBoard board = board();
        // This phone is in the background: no surface, lockCanvas gives null.
        board.holder = shadowOf(board).getFakeSurfaceHolder();
        receive("5141");    // the other phone moves its bead 5,1 to 4,1
        until(() -> board.gameAI.positionStatus[4][3] == 1);
        assertEquals(3, board.gameAI.positionStatus[3][3]);
    }

    @Test
    public void chainIsAppliedAndPauseResumeRestoresBoardAndLives() throws Exception {
        connect();
        // My rush time runs out: one of my lives is gone and the turn passes.
        idle(31000);
        ViewGroup me = (ViewGroup) root().getChildAt(2);
        assertEquals(View.INVISIBLE, me.getChildAt(5).getVisibility());
        // The opponent takes two of my beads in one chain, sent as hops in its own orientation.
        int[][] status = board().gameAI.positionStatus;
        status[3][2] = 2;
        status[6][2] = 3;
        receive("morebeat_6242-52_4222-32");
        until(() -> status[6][2] == 1);
        assertEquals(3, status[3][2]);
        assertEquals(3, status[5][2]);

        controller.pause();
        assertEquals("pause", sent());
        controller.resume();
        assertEquals("resume", sent());
        surface();
        assertEquals(1, board().gameAI.positionStatus[6][2]);
        assertEquals(3, board().gameAI.positionStatus[5][2]);
        me = (ViewGroup) root().getChildAt(2);
        assertEquals(View.INVISIBLE, me.getChildAt(5).getVisibility());
        assertEquals(View.VISIBLE, me.getChildAt(4).getVisibility());
    }

    @Test
    public void pauseInTheOpeningCountdownHoldsTheTurnSendsPauseAndLostLinkLeaves() throws Exception {
        connectInCountdown();
        // The other phone leaves: my turn is held.
        receive("pause");
        until(() -> !board().isMyTurn);
        // This phone leaves too, then the link is lost.
        controller.pause();
        assertEquals("pause", sent());
        shadowOf(link).getInputStreamFeeder().close();
        until(game::isFinishing);
    }

    @Test
    public void gameOverThenPlaySendsNewgameAndLostLinkLeaves() throws Exception {
        connect();
        // Five turns run out (me, opponent, me, opponent, me): this phone has lost.
        for (int i = 0; i < 5; i++) idle(31000);
        Dialog over = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof GameOverBluetooth) over = dialog;
        assertTrue(over.isShowing());

        over.findViewById(R.id.btn_play).performClick();
        assertEquals("newgame", sent());
        assertFalse(board().isMyTurn); // the other side starts the next game

        shadowOf(link).getInputStreamFeeder().close();
        until(game::isFinishing);
    }
}
