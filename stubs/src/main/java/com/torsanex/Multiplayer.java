package com.torsanex;

import java.net.Socket;
import java.util.Map;

/**
 * Stand-in for the client library's multiplayer service (Client.multiplayer): rooms on the
 * stand-in game server. Callbacks run on a background thread.
 */
public class Multiplayer {
	private final TorsaNexChannelGenerated channel;

	Multiplayer(TorsaNexChannelGenerated channel) {
		this.channel = channel;
	}

	/**
	 * Creates the room if it is missing, then joins it.
	 */
	public void createJoinRoom(String roomId, String roomType, boolean visible, Map<String, String> roomData, Map<String, String> joinData, Callback<Connection> callback) {
		TorsaNexChannelGenerated.JoinRoomInput in = new TorsaNexChannelGenerated.JoinRoomInput();
		in.RoomId = roomId;
		in.RoomType = roomType;
		in.Visible = visible;
		in.RoomData = Converter.fromMap(roomData);
		in.JoinData = Converter.fromMap(joinData);
		join("createJoinRoom", in, callback);
	}

	/**
	 * Fails with UnknownRoom or RoomIsFull.
	 */
	public void joinRoom(String roomId, Map<String, String> joinData, Callback<Connection> callback) {
		TorsaNexChannelGenerated.JoinRoomInput in = new TorsaNexChannelGenerated.JoinRoomInput();
		in.RoomId = roomId;
		in.JoinData = Converter.fromMap(joinData);
		join("joinRoom", in, callback);
	}

	/**
	 * Visible rooms of the type whose room data holds every search criterion; the server keeps
	 * "roomPlayer", the number of players, in each room's data.
	 */
	public void listRooms(String roomType, Map<String, String> searchCriteria, int limit, int offset, Callback<RoomInfo[]> callback) {
		TorsaNexChannelGenerated.ListRoomsInput in = new TorsaNexChannelGenerated.ListRoomsInput();
		in.RoomType = roomType;
		in.SearchCriteria = Converter.fromMap(searchCriteria);
		in.ResultLimit = limit;
		in.ResultOffset = offset;
		TorsaNexChannelGenerated.async(() -> channel.call("listRooms", in, new TorsaNexChannelGenerated.ListRoomsOutput()).Rooms.toArray(new RoomInfo[0]), callback);
	}

	/**
	 * The connection reads its messages only once the callback has returned, so none is lost
	 * before the callback has added its listeners.
	 */
	private void join(String method, TorsaNexChannelGenerated.JoinRoomInput in, Callback<Connection> callback) {
		new Thread(() -> {
			Connection connection;
			try {
				Socket socket = channel.open(method, in, new TorsaNexChannelGenerated.JoinRoomOutput());
				connection = new Connection(socket);
			} catch (TorsaNexError e) {
				callback.onError(e);
				return;
			} catch (java.io.IOException e) {
				callback.onError(new TorsaNexError(ErrorCode.GeneralError, e.toString()));
				return;
			}
			callback.onSuccess(connection);
			connection.start();
		}).start();
	}
}
