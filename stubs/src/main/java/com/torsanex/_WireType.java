package com.torsanex;

/**
 * Stand-in for the client library's protobuf wire types; value is the number that goes into a
 * field's tag.
 * @hide
 */
enum _WireType {
	Varint(0),
	Fixed64(1),
	LengthDelimited(2),
	Fixed32(5);

	final int value;

	_WireType(int value) {
		this.value = value;
	}
}
