/*
 * Writes protobuf values through a wrapped CodedOutputStream into a byte array or an output
 * stream. A field is written as writeTag followed by the matching value method, mirroring the
 * sizes _ProtobufSizeCalculator reports. Stream output is buffered, so flush must follow the last
 * write.
 */
package com.torsanex;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * @hide
 */
class _ProtobufWriter
{
	private CodedOutputStream output;
	
	/**
	 * Writes into the given array from its start; running past its end makes CodedOutputStream
	 * raise an exception.
	 */
	public _ProtobufWriter(byte[] output) {
		this.output = CodedOutputStream.newInstance(output);
	}
	
	public _ProtobufWriter(OutputStream output) {
		this.output = CodedOutputStream.newInstance(output);
	}
	
	public void flush() throws IOException {
		output.flush();
	}
	
	public void writeBool(boolean member) throws IOException {
		output.writeBoolNoTag(member);		
	}

	public void writeBytes(byte[] member) throws IOException {
		output.writeBytesNoTag(ByteString.copyFrom(member));
	}

	public void writeDouble(double member) throws IOException {
		output.writeDoubleNoTag(member);
	}

	public void writeFixed32(int member) throws IOException {
		output.writeFixed32NoTag(member);		
	}

	public void writeFixed64(long member) throws IOException {
		output.writeFixed64NoTag(member);	
	}

	public void writeFloat(float member) throws IOException {
		output.writeFloatNoTag(member);		
	}

	public void writeInt32(int member) throws IOException {
		output.writeInt32NoTag(member);		
	}

	public void writeInt64(long member) throws IOException {
		output.writeInt64NoTag(member);	
	}
	
	public void writeMessage(_IProtobufMessage member, final Object passDownInfo) throws IOException {
		// The size is computed with the same passDownInfo that serialize receives, so the varint
		// prefix matches the bytes actually written; a mismatch would make readers misplace the
		// next field.
		int memSize = member.calculateSize(passDownInfo);
		output.writeRawVarint32(memSize);
		member.serialize(this, passDownInfo);
	}

	public void writeSFixed32(int member) throws IOException {
		output.writeSFixed32NoTag(member);	
	}

	public void writeSFixed64(long member) throws IOException {
		output.writeSFixed64NoTag(member);
	}

	public void writeSInt32(int member) throws IOException {
		output.writeSInt32NoTag(member);	
	}

	public void writeSInt64(long member) throws IOException {
		output.writeSInt64NoTag(member);	
	}

	public void writeString(String member) throws IOException {
		output.writeStringNoTag(member);	
	}
	
	public void writeTag(int fieldId, _WireType wireType) throws IOException {
		// Packs fieldId and the wire type code into one varint, e.g. field 2 with code 2 yields (2
		// << 3) | 2 = 18.
		output.writeTag(fieldId, wireType.value);
	}

	public void writeUInt32(int member) throws IOException {
		output.writeUInt32NoTag(member);	
	}

	public void writeUInt64(long member) throws IOException {
		output.writeUInt64NoTag(member);
	}
}
