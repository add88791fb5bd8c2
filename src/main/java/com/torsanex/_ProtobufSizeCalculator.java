package com.torsanex;

/**
 * @hide
 */
class _ProtobufSizeCalculator
{
	/**
	 * Every size here excludes the field tag, which callers add through getTagSize. Each result
	 * must equal the bytes _ProtobufWriter emits for the same value.
	 */
	public static int getBoolSize(boolean member) {
		return _CodedOutputStream.computeBoolSizeNoTag(member);
	}

	public static int getBytesSize(byte[] member) {
		return _CodedOutputStream.computeBytesSizeNoTag(_ByteString.copyFrom(member));
	}

	public static int getDoubleSize(double member) {
		return _CodedOutputStream.computeDoubleSizeNoTag(member);	}

	public static int getFixed32Size(int member) {
		return _CodedOutputStream.computeFixed32SizeNoTag(member);
	}

	public static int getFixed64Size(long member) {
		return _CodedOutputStream.computeFixed64SizeNoTag(member);
	}

	public static int getFloatSize(float member) {
		return _CodedOutputStream.computeFloatSizeNoTag(member);
	}

	public static int getInt32Size(int member) {
		return _CodedOutputStream.computeInt32SizeNoTag(member);
	}

	public static int getInt64Size(long member) {
		return _CodedOutputStream.computeInt64SizeNoTag(member);
	}

	public static int getMessageSize(_IProtobufMessage member, final Object passDownInfo) {
		// Pass the same passDownInfo later given to serialize, or the computed size may not match
		// what is written.
		int memSize = member.calculateSize(passDownInfo);
		// Length prefix plus body: a 300-byte body needs a 2-byte varint, giving 302.
		return getInt32Size(memSize) + memSize;
	}

	public static int getSFixed32Size(int member) {
		return _CodedOutputStream.computeSFixed32SizeNoTag(member);
	}

	public static int getSFixed64Size(long member) {
		return _CodedOutputStream.computeSFixed64SizeNoTag(member);
	}

	public static int getSInt32Size(int member) {
		return _CodedOutputStream.computeSInt32SizeNoTag(member);
	}

	public static int getSInt64Size(long member) {
		return _CodedOutputStream.computeSInt64SizeNoTag(member);
	}

	public static int getStringSize(String member) {
		return _CodedOutputStream.computeStringSizeNoTag(member);
	}

	public static int getTagSize(int type) {
		return _CodedOutputStream.computeTagSize(type);
	}

	public static int getUInt32Size(int member) {
		return _CodedOutputStream.computeUInt32SizeNoTag(member);
	}

	public static int getUInt64Size(long member) {
		return _CodedOutputStream.computeUInt64SizeNoTag(member);
	}
}
