/*
 * Runs the link with three threads. AcceptThread waits on a server socket, ConnectThread opens a
 * socket to a chosen device, and ConnectedThread reads and writes the linked socket. Both routes
 * end in connected, which cancels the other threads and starts ConnectedThread. A failed connect
 * or a lost link posts a toast and calls start to listen again. The thread fields and the state
 * are changed under the service's lock, and each state change is posted to the handler.
 */
package circle.game.services;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import circle.game.bead16.GameBluetooth;
import circle.game.bead16.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The RFCOMM link between two phones of a Bluetooth game. One side listens, the other connects,
 * both with the same service UUID; once linked, every read is handed to the handler as one
 * message. States: 0 none, 1 listening, 2 connecting, 3 connected. The handler's what codes and
 * Bundle keys are the MESSAGE_* and key constants of GameBluetooth.
 */
@SuppressLint("MissingPermission")
public class BluetoothChatService {

    private static final String NAME = "Bead16Bluetooth";
    /**
     * Both phones must use this UUID, or the connecting side cannot find the listener's service
     * record.
     */
    private static final UUID SERVICE_UUID = UUID.fromString("6f1d2a52-3c7e-4b1a-9e55-16b3ad160016");

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private final BluetoothAdapter adapter;
    private final Handler handler;
    private final Context context;
    private AcceptThread acceptThread;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    private int state;

    public BluetoothChatService(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        adapter = BluetoothAdapter.getDefaultAdapter();
        state = STATE_NONE;
    }

    private synchronized void setState(int state) {
        this.state = state;
        // The new state travels as arg1, so the screen learns of it only through this message.
        handler.obtainMessage(GameBluetooth.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * Leaves the accept thread running; callers that also end listening cancel it themselves. Each
     * caller holds the lock.
     */
    private void cancelLinks() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }

    /**
     * Drops any link and listens for the other phone.
     */
    public synchronized void start() {
        cancelLinks();
        // An accept thread that is already waiting is kept, so repeated start calls do not open a
        // second server socket.
        if (acceptThread == null) {
            acceptThread = new AcceptThread();
            acceptThread.start();
        }
        setState(STATE_LISTEN);
    }

    public synchronized void connect(BluetoothDevice device) {
        // Only an attempt still in progress is cancelled. The accept thread keeps running, so this
        // phone can still take an incoming link while it connects out.
        if (state == STATE_CONNECTING && connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
        connectThread = new ConnectThread(device);
        connectThread.start();
        setState(STATE_CONNECTING);
    }

    /**
     * Called from the accept or connect thread. The lock is held for the whole hand-over, so no
     * other thread sees a half-built link.
     */
    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        cancelLinks();
        if (acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }
        connectedThread = new ConnectedThread(socket);
        connectedThread.start();

        // The peer's name is posted before the connected state, so it reaches the handler first.
        Message msg = handler.obtainMessage(GameBluetooth.MESSAGE_DEVICE_NAME);
        Bundle bundle = new Bundle();
        bundle.putString(GameBluetooth.DEVICE_NAME, device.getName());
        msg.setData(bundle);
        handler.sendMessage(msg);
        setState(STATE_CONNECTED);
    }

    public synchronized void stop() {
        cancelLinks();
        if (acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }
        setState(STATE_NONE);
    }

    /**
     * Writes on the connected link; does nothing unless connected.
     */
    public void write(byte[] out) {
        ConnectedThread link;
        // The link is picked under the lock but written outside it, so a slow write does not block
        // state changes from other threads.
        synchronized (this) {
            if (state != STATE_CONNECTED) return;
            link = connectedThread;
        }
        link.write(out);
    }

    private void toast(String text) {
        Message msg = handler.obtainMessage(GameBluetooth.MESSAGE_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString(GameBluetooth.TOAST, text);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * By this point the failing thread has already closed its own socket. This step only clears
     * the field and listens again.
     */
    private void connectionFailed() {
        toast("Unable to connect device");
        synchronized (this) {
            connectThread = null;
        }
        start();
    }

    private void connectionLost(ConnectedThread link) {
        synchronized (this) {
            // A link that was closed on purpose (stop, a new connect) is not a loss.
            if (link != connectedThread) return;
            connectedThread = null;
        }
        toast(context.getString(R.string.connection_lost));
        // Listening again lets the other phone reconnect without the screen calling start.
        start();
    }

    private class AcceptThread extends Thread {
        private BluetoothServerSocket serverSocket;

        public void run() {
            try {
                serverSocket = adapter.listenUsingRfcommWithServiceRecord(NAME, SERVICE_UUID);
                while (true) {
                    // accept blocks until a phone connects, or until cancel closes the server
                    // socket, which throws and leaves the loop.
                    BluetoothSocket socket = serverSocket.accept();
                    synchronized (BluetoothChatService.this) {
                        // A socket accepted while already connected, or after stop, is closed, and
                        // the loop waits for the next one.
                        if (state == STATE_LISTEN || state == STATE_CONNECTING) {
                            connected(socket, socket.getRemoteDevice());
                            return;
                        }
                        socket.close();
                    }
                }
            } catch (IOException | SecurityException e) {
                // closed by cancel(), or no BLUETOOTH_CONNECT yet: no listening, so the state goes
                // back to none and the next start() listens again
                synchronized (BluetoothChatService.this) {
                    // A thread that has already been replaced or cancelled leaves the shared
                    // fields alone.
                    if (acceptThread != this) return;
                    acceptThread = null;
                    if (state == STATE_LISTEN) setState(STATE_NONE);
                }
            }
        }

        void cancel() {
            interrupt();
            try {
                if (serverSocket != null) serverSocket.close();
            } catch (IOException e) {
            }
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice device;
        private BluetoothSocket socket;

        ConnectThread(BluetoothDevice device) {
            this.device = device;
        }

        public void run() {
            adapter.cancelDiscovery();
            try {
                socket = device.createRfcommSocketToServiceRecord(SERVICE_UUID);
                socket.connect();
            } catch (IOException e) {
                cancel();
                connectionFailed();
                return;
            }
            synchronized (BluetoothChatService.this) {
                // The field is cleared before calling connected, so connected's cancelLinks does
                // not close the socket just opened.
                connectThread = null;
            }
            connected(socket, device);
        }

        void cancel() {
            try {
                if (socket != null) socket.close();
            } catch (IOException e) {
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private final InputStream in;
        private final OutputStream out;

        ConnectedThread(BluetoothSocket socket) {
            this.socket = socket;
            InputStream i = null;
            OutputStream o = null;
            try {
                i = socket.getInputStream();
                o = socket.getOutputStream();
            } catch (IOException e) {
            }
            in = i;
            out = o;
        }

        public void run() {
            // Each read is posted with its byte count as arg1 and a copy of the buffer. Only the
            // first arg1 bytes are valid, and the copy keeps the next read from overwriting bytes
            // the handler has not yet taken.
            byte[] buffer = new byte[1024];
            while (true) {
                try {
                    int bytes = in.read(buffer);
                    // End of stream is handled like a read error, so a peer that closes counts as
                    // a lost link.
                    if (bytes < 0) throw new IOException("closed");
                    handler.obtainMessage(GameBluetooth.MESSAGE_READ, bytes, -1, buffer.clone()).sendToTarget();
                } catch (IOException e) {
                    connectionLost(this);
                    return;
                }
            }
        }

        void write(byte[] bytes) {
            try {
                out.write(bytes);
                out.flush();
                // Bytes that were written are also posted to the handler as MESSAGE_WRITE.
                handler.obtainMessage(GameBluetooth.MESSAGE_WRITE, -1, -1, bytes).sendToTarget();
            } catch (IOException e) {
            }
        }

        void cancel() {
            try {
                // Closing the socket makes a blocked read fail, which sends run to connectionLost.
                // That call finds the thread is no longer current and does nothing.
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}
