/*
 * Holds one typed BigDB value and converts it both ways. get turns a channel ValueObject into the
 * subclass picked by its ValueType ordinal, while toValueObject and properties turn values and
 * object cores back, recursing into nested arrays and objects. Each typed getter goes through as,
 * which throws GeneralError when the stored type is not the one asked for.
 */
package com.torsanex;

import java.util.ArrayList;
import java.util.Map;

/**
 * Stand-in for the client library's typed BigDB value. Each nested class holds one type; a
 * getter of another type fails with GeneralError. The nested names shadow java.lang.String,
 * Object, Long, Double and Float inside this file.
 */
abstract class BigDBValue {
	final BigDBValueType type;
	private final java.lang.Object value;

	private BigDBValue(BigDBValueType type, java.lang.Object value) {
		this.type = type;
		this.value = value;
	}

	/**
	 * Converts a value received from the server. Objects and arrays get loaded (attached)
	 * cores built from their nested property lists.
	 */
	static BigDBValue get(TorsaNexChannelGenerated.ValueObject v) {
		switch (BigDBValueType.values()[v.ValueType]) {
		case String: return new String(v.String);
		case Int: return new Int(v.Int32);
		case UInt: return new UInt(v.UInt);
		case Long: return new Long(v.Long);
		case Bool: return new Bool(v.Bool);
		case Float: return new Float(v.Float);
		case Double: return new Double(v.Double);
		case ByteArray: return new ByteArray(v.ByteArray);
		case DateTime: return new DateTime(new java.util.Date(v.DateTime));
		case Array: return new Array(new DatabaseArray(v.ArrayProperties));
		default: return new Object(new DatabaseObject(null, null, null, null, false, v.ObjectProperties));
		}
	}

	/**
	 * The value as the channel carries it; objects and arrays carry their entries.
	 */
	TorsaNexChannelGenerated.ValueObject toValueObject() {
		TorsaNexChannelGenerated.ValueObject v = new TorsaNexChannelGenerated.ValueObject();
		v.ValueType = type.ordinal();
		switch (type) {
		case String: v.String = (java.lang.String) value; break;
		case Int: v.Int32 = (Integer) value; break;
		case UInt: v.UInt = (Integer) value; break;
		case Long: v.Long = (java.lang.Long) value; break;
		case Bool: v.Bool = (Boolean) value; break;
		case Float: v.Float = (java.lang.Float) value; break;
		case Double: v.Double = (java.lang.Double) value; break;
		case ByteArray: v.ByteArray = (byte[]) value; break;
		case DateTime: v.DateTime = ((java.util.Date) value).getTime(); break;
		case Array:
			for (Map.Entry<Integer, BigDBValue> e : ((DatabaseArray) value).core.getEntries().entrySet()) {
				v.ArrayProperties.add(new TorsaNexChannelGenerated.ArrayProperty(e.getKey(), e.getValue().toValueObject()));
			}
			break;
		case Obj: v.ObjectProperties = properties(((DatabaseObject) value).core); break;
		}
		return v;
	}

	/**
	 * The entries of an object core as the channel carries them.
	 */
	static ArrayList<TorsaNexChannelGenerated.ObjectProperty> properties(DatabaseCore.ObjectDatabaseCore core) {
		ArrayList<TorsaNexChannelGenerated.ObjectProperty> list = new ArrayList<TorsaNexChannelGenerated.ObjectProperty>();
		for (Map.Entry<java.lang.String, BigDBValue> e : ((Map<java.lang.String, BigDBValue>) core.getEntries()).entrySet()) {
			list.add(new TorsaNexChannelGenerated.ObjectProperty(e.getKey(), e.getValue().toValueObject()));
		}
		return list;
	}

	private java.lang.Object as(BigDBValueType wanted) throws TorsaNexError {
		if (type != wanted) {
			throw new TorsaNexError(ErrorCode.GeneralError, "Value is of type " + type + ", not " + wanted);
		}
		return value;
	}

	DatabaseObject getObject() throws TorsaNexError {
		return (DatabaseObject) as(BigDBValueType.Obj);
	}

	DatabaseArray getArray() throws TorsaNexError {
		return (DatabaseArray) as(BigDBValueType.Array);
	}

	java.lang.String getString() throws TorsaNexError {
		return (java.lang.String) as(BigDBValueType.String);
	}

	byte[] getBytes() throws TorsaNexError {
		return (byte[]) as(BigDBValueType.ByteArray);
	}

	boolean getBool() throws TorsaNexError {
		return (Boolean) as(BigDBValueType.Bool);
	}

	java.util.Date getDateTime() throws TorsaNexError {
		return (java.util.Date) as(BigDBValueType.DateTime);
	}

	double getDouble() throws TorsaNexError {
		return (java.lang.Double) as(BigDBValueType.Double);
	}

	float getFloat() throws TorsaNexError {
		return (java.lang.Float) as(BigDBValueType.Float);
	}

	int getInt() throws TorsaNexError {
		return (Integer) as(BigDBValueType.Int);
	}

	long getLong() throws TorsaNexError {
		return (java.lang.Long) as(BigDBValueType.Long);
	}

	int getUInt() throws TorsaNexError {
		return (Integer) as(BigDBValueType.UInt);
	}

	java.lang.Object getAsObject() {
		return value;
	}

	/**
	 * Objects and arrays print their contents one level deeper than indent.
	 */
	void appendTo(java.lang.String indent, StringBuilder sb) {
		if (type == BigDBValueType.Obj) {
			((DatabaseObject) value).core.appendContents(indent, sb);
		} else if (type == BigDBValueType.Array) {
			((DatabaseArray) value).core.appendContents(indent, sb);
		} else if (type == BigDBValueType.ByteArray) {
			sb.append(java.util.Arrays.toString((byte[]) value));
		} else {
			sb.append(value);
		}
	}

	static class Bool extends BigDBValue {
		Bool(boolean value) { super(BigDBValueType.Bool, value); }
	}

	static class ByteArray extends BigDBValue {
		ByteArray(byte[] value) { super(BigDBValueType.ByteArray, value); }
	}

	static class DateTime extends BigDBValue {
		DateTime(java.util.Date value) { super(BigDBValueType.DateTime, value); }
	}

	static class Double extends BigDBValue {
		Double(double value) { super(BigDBValueType.Double, value); }
	}

	static class Float extends BigDBValue {
		Float(float value) { super(BigDBValueType.Float, value); }
	}

	static class Int extends BigDBValue {
		Int(int value) { super(BigDBValueType.Int, value); }
	}

	static class Array extends BigDBValue {
		Array(DatabaseArray value) { super(BigDBValueType.Array, value); }
	}

	static class Long extends BigDBValue {
		Long(long value) { super(BigDBValueType.Long, value); }
	}

	static class Object extends BigDBValue {
		Object(DatabaseObject value) { super(BigDBValueType.Obj, value); }
	}

	static class String extends BigDBValue {
		String(java.lang.String value) { super(BigDBValueType.String, value); }
	}

	static class UInt extends BigDBValue {
		UInt(int value) { super(BigDBValueType.UInt, value); }
	}
}
