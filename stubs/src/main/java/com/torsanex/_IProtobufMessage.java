package com.torsanex;

import java.io.IOException;

/**
 * Stand-in for the client library's protobuf message interface, implemented by the messages of
 * TorsaNexChannelGenerated.
 * @hide
 */
interface _IProtobufMessage {
	/**
	 * Size of the body, without its own tag and length prefix.
	 */
	int calculateSize(Object passDownInfo);

	void serialize(_ProtobufWriter writer, Object passDownInfo) throws IOException;

	void deserialize(_ProtobufReader reader) throws IOException;
}
