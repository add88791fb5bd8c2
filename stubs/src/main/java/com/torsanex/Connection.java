package com.torsanex;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the client library's room connection: a socket to the stand-in game server
 * carrying Message frames both ways. Sends go out in order on one writer thread; messages are
 * handed to the listeners of their type and to "*" listeners on one reader thread.
 */
public class Connection {
	private final Socket socket;
	private final DataInputStream in;
	private final DataOutputStream out;
	private final ExecutorService writer = Executors.newSingleThreadExecutor();
	private final Map<String, List<MessageListener>> listeners = new ConcurrentHashMap<String, List<MessageListener>>();
	private final List<DisconnectListener> disconnectListeners = new CopyOnWriteArrayList<DisconnectListener>();

	Connection(Socket socket) throws IOException {
		this.socket = socket;
		this.in = new DataInputStream(socket.getInputStream());
		this.out = new DataOutputStream(socket.getOutputStream());
	}

	/**
	 * Starts reading; until then, arriving messages wait in the socket.
	 */
	void start() {
		new Thread(() -> {
			try {
				for (Message m; (m = TorsaNexChannelGenerated.readFrame(in, new Message())) != null; ) {
					for (String type : new String[] { m.getType(), "*" }) {
						for (MessageListener l : listeners.getOrDefault(type, new CopyOnWriteArrayList<MessageListener>())) {
							l.onMessage(m);
						}
					}
				}
			} catch (IOException ignored) {
				// A broken socket ends the connection like the end of the stream.
			}
			try {
				socket.close();
			} catch (IOException ignored) {
			}
			for (DisconnectListener l : disconnectListeners) {
				l.onDisconnect();
			}
		}).start();
	}

	/**
	 * @param type The message type, "*" for every message
	 */
	public void addMessageListener(String type, MessageListener listener) {
		listeners.computeIfAbsent(type, t -> new CopyOnWriteArrayList<MessageListener>()).add(listener);
	}

	public void addDisconnectListener(DisconnectListener listener) {
		disconnectListeners.add(listener);
	}

	/**
	 * Queues a message; the arguments travel as strings.
	 */
	public void send(String type, Object... args) {
		Message m = new Message(type, args);
		writer.execute(() -> {
			try {
				TorsaNexChannelGenerated.writeFrame(out, m);
			} catch (IOException ignored) {
				// The reader sees the broken socket and tells the disconnect listeners.
			}
		});
	}

	/**
	 * Ends the sending side once the messages queued before this call have gone out; the server
	 * then closes the room connection, and the reader closes the socket.
	 */
	public void disconnect() {
		writer.execute(() -> {
			try {
				socket.shutdownOutput();
			} catch (IOException ignored) {
			}
		});
		writer.shutdown();
	}
}
