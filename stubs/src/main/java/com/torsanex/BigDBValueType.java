package com.torsanex;

/**
 * Stand-in for the client library's BigDB value types, one per BigDBValue subclass. The ordinal
 * travels as the ValueType of a channel value.
 */
enum BigDBValueType {
	String,
	Int,
	UInt,
	Long,
	Bool,
	Float,
	Double,
	ByteArray,
	DateTime,
	Array,
	Obj
}
