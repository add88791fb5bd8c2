package com.torsanex;

/**
 * Stand-in for the client library's listener of one message type (or of all, as "*") on a
 * Connection.
 */
public interface MessageListener {
	void onMessage(Message message);
}
