package com.torsanex;

import com.google.protobuf.ByteString;

/**
 * Stand-in for the client library's copy of protobuf's ByteString: it hands on to the served
 * protobuf-java ByteString.
 * @hide
 */
final class _ByteString {
	final ByteString value;

	private _ByteString(ByteString value) {
		this.value = value;
	}

	static _ByteString copyFrom(byte[] bytes) {
		return new _ByteString(ByteString.copyFrom(bytes));
	}
}
