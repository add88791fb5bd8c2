package com.torsanex;

/**
 * Stand-in for the client library's listener told when a Connection's socket closes.
 */
public interface DisconnectListener {
	void onDisconnect();
}
