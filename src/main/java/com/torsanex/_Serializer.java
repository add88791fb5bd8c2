/*
 * Runs a whole message through a writer or reader: serialize flushes after writing so buffered
 * bytes reach the stream, and deserialize fills and returns the given message.
 */
package com.torsanex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @hide
 */
class _Serializer
{
	public static void serialize(OutputStream output, _IProtobufMessage message) throws IOException {
		_ProtobufWriter writer = new _ProtobufWriter(output);
		message.serialize(writer, new Object());
		writer.flush();
	}
	
	public static <O extends _IProtobufMessage> O deserialize(InputStream input, O message) throws IOException {
		_ProtobufReader reader = new _ProtobufReader(input);
		message.deserialize(reader);
		return message;
		
	}

}
