package com.torsanex;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the client library's entry point. The game server's address is the system
 * property "torsanex.server" (host:port), by default the stand-in game server on this machine,
 * 127.0.0.1:9400.
 */
public class TorsaNex {
	/**
	 * Signs in on a background thread and hands the Client to callback there.
	 * @param authArgs the server takes "userId" as the player's id
	 * @param extra not used by the stand-in server
	 */
	public static void authenticate(Context context, String gameId, String connectionId, Map<String, String> authArgs, Object extra, Callback<Client> callback) {
		TorsaNexChannelGenerated channel = new TorsaNexChannelGenerated(System.getProperty("torsanex.server", "127.0.0.1:9400"), gameId, connectionId, authArgs);
		TorsaNexChannelGenerated.async(() -> {
			channel.authenticate();
			return new Client(channel);
		}, callback);
	}
}
