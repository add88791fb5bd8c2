package com.torsanex;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the client library's protobuf reader: it hands on to the served protobuf-java
 * CodedInputStream and reads until the end of the given stream.
 * @hide
 */
class _ProtobufReader {
	private final CodedInputStream input;

	public _ProtobufReader(InputStream input) {
		this.input = CodedInputStream.newInstance(input);
	}

	/**
	 * Returns 0 at the end of the input.
	 */
	public int readTag() throws IOException {
		return input.readTag();
	}

	public long readInt64() throws IOException {
		return input.readInt64();
	}

	public long readFixed64() throws IOException {
		return input.readFixed64();
	}

	public int readFixed32() throws IOException {
		return input.readFixed32();
	}

	public byte[] readBytes() throws IOException {
		return input.readByteArray();
	}
}
