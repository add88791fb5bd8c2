package com.torsanex;

/**
 * Stand-in for the client library's signed-in client, which TorsaNex.authenticate hands out. Its
 * services share one channel to the stand-in game server.
 */
public class Client {
	public final Multiplayer multiplayer;
	public final BigDB bigDB;
	public final ErrorLog errorLog;
	public final GameRequests gameRequests;
	private final TorsaNexChannelGenerated channel;

	Client(TorsaNexChannelGenerated channel) {
		this.channel = channel;
		this.multiplayer = new Multiplayer(channel);
		this.bigDB = new BigDB(channel);
		this.errorLog = new ErrorLog(channel);
		this.gameRequests = new GameRequests(channel);
	}

	/**
	 * Ends the session. The client stays usable: its next call signs in again with the same
	 * arguments.
	 */
	public void logout() {
		channel.logout();
	}
}
