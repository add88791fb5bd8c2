package com.torsanex;

import java.io.IOException;

/**
 * Stand-in for the client library's room description, as listRooms returns it; it travels as
 * a channel message.
 */
public class RoomInfo extends TorsaNexChannelGenerated.Msg {
	private String id;

	public String getId() {
		return id;
	}

	@Override
	void fields(TorsaNexChannelGenerated.Fields f) throws IOException {
		id = f.str(1, id);
	}
}
