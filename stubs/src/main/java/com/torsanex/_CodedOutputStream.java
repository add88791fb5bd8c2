package com.torsanex;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the client library's copy of protobuf's CodedOutputStream: it hands on to the served
 * protobuf-java CodedOutputStream.
 * @hide
 */
final class _CodedOutputStream {
	private final CodedOutputStream output;

	private _CodedOutputStream(CodedOutputStream output) {
		this.output = output;
	}

	static _CodedOutputStream newInstance(byte[] buffer) {
		return new _CodedOutputStream(CodedOutputStream.newInstance(buffer));
	}

	static _CodedOutputStream newInstance(OutputStream stream) {
		return new _CodedOutputStream(CodedOutputStream.newInstance(stream));
	}

	static int computeTagSize(int fieldNumber) {
		return CodedOutputStream.computeTagSize(fieldNumber);
	}

	static int computeBoolSizeNoTag(boolean value) {
		return CodedOutputStream.computeBoolSizeNoTag(value);
	}

	static int computeBytesSizeNoTag(_ByteString value) {
		return CodedOutputStream.computeBytesSizeNoTag(value.value);
	}

	static int computeDoubleSizeNoTag(double value) {
		return CodedOutputStream.computeDoubleSizeNoTag(value);
	}

	static int computeFixed32SizeNoTag(int value) {
		return CodedOutputStream.computeFixed32SizeNoTag(value);
	}

	static int computeFixed64SizeNoTag(long value) {
		return CodedOutputStream.computeFixed64SizeNoTag(value);
	}

	static int computeFloatSizeNoTag(float value) {
		return CodedOutputStream.computeFloatSizeNoTag(value);
	}

	static int computeInt32SizeNoTag(int value) {
		return CodedOutputStream.computeInt32SizeNoTag(value);
	}

	static int computeInt64SizeNoTag(long value) {
		return CodedOutputStream.computeInt64SizeNoTag(value);
	}

	static int computeSFixed32SizeNoTag(int value) {
		return CodedOutputStream.computeSFixed32SizeNoTag(value);
	}

	static int computeSFixed64SizeNoTag(long value) {
		return CodedOutputStream.computeSFixed64SizeNoTag(value);
	}

	static int computeSInt32SizeNoTag(int value) {
		return CodedOutputStream.computeSInt32SizeNoTag(value);
	}

	static int computeSInt64SizeNoTag(long value) {
		return CodedOutputStream.computeSInt64SizeNoTag(value);
	}

	static int computeStringSizeNoTag(String value) {
		return CodedOutputStream.computeStringSizeNoTag(value);
	}

	static int computeUInt32SizeNoTag(int value) {
		return CodedOutputStream.computeUInt32SizeNoTag(value);
	}

	static int computeUInt64SizeNoTag(long value) {
		return CodedOutputStream.computeUInt64SizeNoTag(value);
	}

	void flush() throws IOException {
		output.flush();
	}

	void writeTag(int fieldNumber, int wireType) throws IOException {
		output.writeTag(fieldNumber, wireType);
	}

	void writeRawVarint32(int value) throws IOException {
		output.writeUInt32NoTag(value);
	}

	void writeBoolNoTag(boolean value) throws IOException {
		output.writeBoolNoTag(value);
	}

	void writeBytesNoTag(_ByteString value) throws IOException {
		output.writeBytesNoTag(value.value);
	}

	void writeDoubleNoTag(double value) throws IOException {
		output.writeDoubleNoTag(value);
	}

	void writeFixed32NoTag(int value) throws IOException {
		output.writeFixed32NoTag(value);
	}

	void writeFixed64NoTag(long value) throws IOException {
		output.writeFixed64NoTag(value);
	}

	void writeFloatNoTag(float value) throws IOException {
		output.writeFloatNoTag(value);
	}

	void writeInt32NoTag(int value) throws IOException {
		output.writeInt32NoTag(value);
	}

	void writeInt64NoTag(long value) throws IOException {
		output.writeInt64NoTag(value);
	}

	void writeSFixed32NoTag(int value) throws IOException {
		output.writeSFixed32NoTag(value);
	}

	void writeSFixed64NoTag(long value) throws IOException {
		output.writeSFixed64NoTag(value);
	}

	void writeSInt32NoTag(int value) throws IOException {
		output.writeSInt32NoTag(value);
	}

	void writeSInt64NoTag(long value) throws IOException {
		output.writeSInt64NoTag(value);
	}

	void writeStringNoTag(String value) throws IOException {
		output.writeStringNoTag(value);
	}

	void writeUInt32NoTag(int value) throws IOException {
		output.writeUInt32NoTag(value);
	}

	void writeUInt64NoTag(long value) throws IOException {
		output.writeUInt64NoTag(value);
	}
}
