package circle.game.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A connect that fails tells the game "Unable to connect device" and goes back to listening.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothChatServiceTest {

    @Test
    public void failedConnectToastsAndListensAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // The shadow's socket refuses a connect once it is closed.
        device.createRfcommSocketToServiceRecord(UUID.randomUUID()).close();

        List<String> toasts = new ArrayList<>();
        List<Integer> states = new ArrayList<>();
        BluetoothChatService service = new BluetoothChatService(app, new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 5) toasts.add(msg.getData().getString("toast"));
            if (msg.what == 1) states.add(msg.arg1);
            return true;
        }));
        service.connect(device);
        // The toast comes first, then the state of listening again: stop() only once both are in.
        for (int i = 0; i < 1000 && states.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        service.stop();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("Unable to connect device"), toasts);
        assertEquals(List.of(2, 1, 0), states);
    }
}
