/*
 * Computes encoded byte counts for protobuf values by delegating to CodedOutputStream's NoTag
 * helpers, so results exclude field tags, which callers add with getTagSize; getMessageSize
 * recurses through a message's own calculateSize.
 */
package com.torsanex;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

/**
 * @hide
 */
class _ProtobufSizeCalculator
{
	public static int getBoolSize(boolean member) {
		return CodedOutputStream.computeBoolSizeNoTag(member);
	}

	public static int getBytesSize(byte[] member) {
		// Copies the array into a ByteString only to measure it; the result is a varint length
		// prefix plus the data, e.g. 3 bytes gives 1 + 3 = 4.
		return CodedOutputStream.computeBytesSizeNoTag(ByteString.copyFrom(member));
	}

	public static int getDoubleSize(double member) {
		return CodedOutputStream.computeDoubleSizeNoTag(member);	}

	public static int getFixed32Size(int member) {
		return CodedOutputStream.computeFixed32SizeNoTag(member);
	}

	public static int getFixed64Size(long member) {
		return CodedOutputStream.computeFixed64SizeNoTag(member);
	}

	public static int getFloatSize(float member) {
		return CodedOutputStream.computeFloatSizeNoTag(member);
	}

	/**
	 * Negative values are sign-extended and take 10 bytes, whereas getSInt32Size zigzag-encodes so
	 * -1 takes 1.
	 */
	public static int getInt32Size(int member) {
		return CodedOutputStream.computeInt32SizeNoTag(member);
	}

	public static int getInt64Size(long member) {
		return CodedOutputStream.computeInt64SizeNoTag(member);
	}

	public static int getMessageSize(_IProtobufMessage member, final Object passDownInfo) {
		// Mirrors _ProtobufWriter.writeMessage, a varint length prefix then the body, e.g. a
		// 200-byte body needs a 2-byte prefix, giving 202.
		int memSize = member.calculateSize(passDownInfo);
		return getInt32Size(memSize) + memSize;
	}

	public static int getSFixed32Size(int member) {
		return CodedOutputStream.computeSFixed32SizeNoTag(member);
	}

	public static int getSFixed64Size(long member) {
		return CodedOutputStream.computeSFixed64SizeNoTag(member);
	}

	public static int getSInt32Size(int member) {
		return CodedOutputStream.computeSInt32SizeNoTag(member);
	}

	public static int getSInt64Size(long member) {
		return CodedOutputStream.computeSInt64SizeNoTag(member);
	}

	public static int getStringSize(String member) {
		return CodedOutputStream.computeStringSizeNoTag(member);
	}

	/**
	 * The argument is used as the field number; tag size depends only on it, so fields 1 to 15
	 * take one byte.
	 */
	public static int getTagSize(int type) {
		return CodedOutputStream.computeTagSize(type);
	}

	public static int getUInt32Size(int member) {
		return CodedOutputStream.computeUInt32SizeNoTag(member);
	}

	public static int getUInt64Size(long member) {
		return CodedOutputStream.computeUInt64SizeNoTag(member);
	}
}
