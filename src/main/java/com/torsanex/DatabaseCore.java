/*
 * Holds the property tree behind database objects and arrays: each core keeps a map from keys to
 * BigDBValue, keyed by String for objects and by Integer for arrays. resolveProperty splits a
 * dotted expression, and accessPath walks it one segment at a time. It recurses into child cores
 * and gets, sets or removes at the last segment. The attached flag marks a core already placed in
 * a tree; putValue refuses cores that are attached or that reach this core, and removal clears the
 * flag. appendContents renders the tree as indented text for toString.
 */
package com.torsanex;

import java.util.ArrayList;
import java.util.Map;

abstract class DatabaseCore<K extends Comparable<K>> {
	static class ArrayDatabaseCore extends DatabaseCore<Integer> {
		private ArrayList<TorsaNexChannelGenerated.ArrayProperty> properties;
		/**
		 * Cores built from loaded properties start attached, and the map stays null until
		 * getEntries first runs.
		 */
		protected ArrayDatabaseCore(ArrayList<TorsaNexChannelGenerated.ArrayProperty> properties) {
			this.properties = properties;
			this.attached = true;
			this.entries = null;
		}

		@Override
		protected Map<Integer, BigDBValue> getEntries() {
			// The map is built once, in list order, and then reused; a repeated index keeps the
			// value that comes later in the list.
			if (this.entries == null) {
				if (this.properties == null) {
					this.entries = new java.util.LinkedHashMap<Integer, BigDBValue>();
				} else {
					this.entries = new java.util.LinkedHashMap<Integer, BigDBValue>(this.properties.size());
					for(TorsaNexChannelGenerated.ArrayProperty x : this.properties) {
						this.entries.put(x.Index, BigDBValue.get(x.Value));
					}
				}
			}
			return this.entries;
		}

		@Override
		protected Integer toKey(String key) {
			Integer index;
			try {
				index = Integer.valueOf(key);
			} catch (java.lang.NumberFormatException ex) {
				// A segment that is not a number becomes -1; for example, a Get on "a" finds no
				// entry and yields null instead of throwing.
				index = -1;
			}
			return index;
		}

		/**
		 * A core created by the client starts with an empty map and attached left false, so it can
		 * be put into a tree once.
		 */
		protected ArrayDatabaseCore() {
			this.entries = new java.util.LinkedHashMap<Integer, BigDBValue>();
		}
	}

	static class ObjectDatabaseCore extends DatabaseCore<String> {
		ArrayList properties;
		protected ObjectDatabaseCore(ArrayList properties) {
			this.properties = properties;
			this.attached = true;
			this.entries = null;
		}

		@Override
		protected Map getEntries() {
			if (this.entries == null) {
				if (this.properties == null) {
					this.entries = new java.util.LinkedHashMap<String, BigDBValue>();
				} else {
					this.entries = new java.util.LinkedHashMap<String, BigDBValue>(this.properties.size());
					// The raw list is cast here, so each element must be an ObjectProperty or this
					// loop throws ClassCastException.
					for(TorsaNexChannelGenerated.ObjectProperty x : (ArrayList<TorsaNexChannelGenerated.ObjectProperty>)this.properties) {
						this.entries.put(toKey(x.Name), BigDBValue.get(x.Value));
					}
				}
			}
			return this.entries;
		}

		@Override
		protected String toKey(String key) {
			return key;
		}

		protected ObjectDatabaseCore() {
			this.entries = new java.util.LinkedHashMap<String, BigDBValue>();
		}
	}

	/**
	 * Set once the core is stored under a parent and cleared when it is removed; putValue checks
	 * it to stop one core from sitting in two places.
	 */
	protected boolean attached;
	protected Map<K, BigDBValue> entries = null;
	protected abstract Map<K, BigDBValue> getEntries();
	protected abstract K toKey(final String key);

	private String join(String delimeter, String[] strs) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < strs.length; i++) {
			if (i != 0) {
				result.append(delimeter);
			}
			result.append(strs[i]);
		}
		return result.toString();
	}

	enum DeepAction {
		Get,
		Set,
		Remove
	}

	/**
	 * Each call resolves one segment at path[pathOffset] and recurses into the child core for the
	 * next one. Get returns the value or null, while Set and Remove return null.
	 */
	BigDBValue accessPath(String[] path, int pathOffset, DeepAction deepAction, BigDBValue val)	throws TorsaNexError {
		K pathInK = toKey(path[pathOffset]);

		boolean isLastIteration = pathOffset == path.length - 1;
		if (isLastIteration) {
			BigDBValue result;
			switch (deepAction) {
			case Get:
				Map<K, com.torsanex.BigDBValue> ve = this.getEntries();
				if (ve.containsKey(pathInK)) {
					result = ve.get(pathInK);
				} else {
					result = null; // The path "root.unknown" is okay, it should
								   // just yield null.
				}
				return result;
			case Set:
				// Set goes through putValue so that the null and circular-reference checks apply.
				this.putValue(pathInK, val);
				break;
			case Remove:
				Map<K, BigDBValue> v = this.getEntries();
				if (v.containsKey(pathInK)) {
					BigDBValue dbv = v.remove(pathInK);
					// The removed child is detached so it can be stored under another parent
					// later.
					if (dbv.type == BigDBValueType.Obj) {
						dbv.getObject().core.attached = false;
					} else if (dbv.type == BigDBValueType.Array) {
						dbv.getArray().core.attached = false;
					}
				}
				break;
			}
		} else {
			Map<K, BigDBValue> ve = this.getEntries();
			if (ve.containsKey(pathInK)) {
				BigDBValue p = ve.get(pathInK);
				if (p.type == BigDBValueType.Obj) {
					return p.getObject().core.accessPath(path, pathOffset + 1, deepAction, val);
				} else if (p.type == BigDBValueType.Array) {
					return p.getArray().core.accessPath(path, pathOffset + 1, deepAction, val);
				} else {
					// Builds the prefix up to the segment that failed; for example, path a.b.c
					// with a.b holding an int gives "a.b".
					String whole = "";
					for (int i = 0; i != pathOffset + 1; i++) {
						whole += (i == 0 ? "" : ".") + path[i];
					}
					throw new TorsaNexError(ErrorCode.GeneralError, "Cannot access " + join(".", path) + " because " + whole + " is not an object, but rather of type: " + p.type);
				}
			} else if (deepAction == DeepAction.Set) {
				// On Set, a missing middle segment creates an empty object; for example, setting
				// "x.y" on an empty core makes x and stores y in it. Get and Remove fall through
				// and return null.
				DatabaseObject ndbo = new DatabaseObject();
				// The new object is marked attached before it is stored, as putValue would do.
				ndbo.core.attached = true;
				ve.put(pathInK, new BigDBValue.Object(ndbo));
				ndbo.core.accessPath(path, pathOffset + 1, deepAction, val);
			}
		}
		return null;
	}

	/**
	 * True when any object or array reachable below this core has o as its core.
	 */
	boolean refersTo(Object o) throws TorsaNexError {
		Map<K, BigDBValue> ve = this.getEntries();
		if (ve.size() > 0) {
			for (BigDBValue dbo : ve.values()) {
				if(dbo.type == BigDBValueType.Obj) {
					DatabaseObject obj = dbo.getObject();
					if (obj != null && (obj.core == o || obj.core.refersTo(o))) {
						return true;
					}
				}
				else if(dbo.type == BigDBValueType.Array) {
					DatabaseArray arr = dbo.getArray();
					if (arr != null && (arr.core == o || arr.core.refersTo(o))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	BigDBValue getProperty(String key, boolean throwOnKeyNotFound) throws TorsaNexError {
		BigDBValue result = this.resolveProperty(key, DeepAction.Get, null); //This method returns null if something doesnt exist
		if (result != null) {
			return result;
		}
		if(throwOnKeyNotFound) {
			throw new TorsaNexError(ErrorCode.GeneralError, "Property does not exist: " + key);
		}
		return null;
	}

	BigDBValue setProperty(String expression, BigDBValue val) throws TorsaNexError {
		return this.resolveProperty(expression, DeepAction.Set, val);
	}

	/**
	 * Sorting uses natural key order, which for arrays is numeric, so the last element is the
	 * highest index.
	 */
	protected ArrayList getKeys(boolean sort) {
		ArrayList r = new ArrayList(this.getEntries().keySet());
		if(sort) {
			java.util.Collections.sort(r);
		}

		return r;
	}

	BigDBValue resolveProperty(String expression, DeepAction deepAction, BigDBValue val) throws TorsaNexError {
		// A leading or trailing dot is rejected; otherwise split would give an empty first segment
		// or silently drop the trailing one.
		if (expression.endsWith(".") || expression.startsWith(".")) {
			throw new TorsaNexError(ErrorCode.GeneralError, "Malformed property expression: " + expression);
		}
		String[] path = expression.split("\\.");
		if (!(path.length >= 0)) {
			throw new TorsaNexError(ErrorCode.GeneralError, "You didn't specify a property.");
		}
		return this.accessPath(path, 0, deepAction, val);
	}

	void putValue(K key, BigDBValue val) throws TorsaNexError {
		DatabaseObject dbo;
		switch (val.type) {
		case String:
			if (val.getString() == null) {
				throw new TorsaNexError(ErrorCode.GeneralError, "You cannot set null values on stringss. Use the Remove() method to remove entries.");
			}
			break;
		case ByteArray:
			if (val.getBytes() == null) {
				throw new TorsaNexError(ErrorCode.GeneralError, "You cannot set null values on bytearrays. Use the Remove() method to remove entries.");
			}
			break;
		case Obj:
			dbo = val.getObject();
			if (dbo == null) {
				throw new TorsaNexError(ErrorCode.GeneralError, "You cannot set null values on database objects. Use the Remove() method to remove entries.");
			}
			// The value is refused if it is this core, is already attached anywhere, or contains
			// this core below it; any of these would form a cycle or a shared subtree.
			if (dbo.core == this || dbo.core.attached || dbo.core.refersTo(this)) {
				throw new TorsaNexError(ErrorCode.CircularReference, "Cannot create circular references inside database objects");
			}
			// Attached is set before storing, so the same instance cannot be put a second time
			// until it is removed.
			dbo.core.attached = true;
			break;
		case Array:
			DatabaseArray dba = val.getArray();
			if (dba == null) {
				throw new TorsaNexError(ErrorCode.GeneralError, "You cannot set null values on database arrays. Use the Remove() method to remove entries.");
			}
			if (dba.core == this || dba.core.attached || dba.core .refersTo( this)) {
				throw new TorsaNexError(ErrorCode.CircularReference, "Cannot create circular references inside database objects");
			}
			dba.core.attached = true;
			break;
		}
		this.getEntries().put(key, val);
	}

	void appendContents(String s, StringBuilder sb) {
		// Tells the two subclasses apart by key type: the object core returns "1" as a String, and
		// the array core returns the Integer 1.
		boolean isObject = toKey("1") instanceof String;

		if (isObject) {
			sb.append("{\n");
			boolean first = true;
			for (Map.Entry<K, BigDBValue> x : this.getEntries().entrySet()) {
				if (!first) {
					sb.append(", \n");
				}
				sb.append(s);
				sb.append("\t");
				sb.append(x.getKey());
				sb.append(": ");
				x.getValue().appendTo(s + "\t", sb);
				first = false;
			}
			sb.append("\n");
			sb.append(s);
			sb.append("}");
		} else {
			ArrayList is = this.getKeys(true);
			sb.append("[\n");
			if (is.size() > 0) {
				// Keys are sorted, so the last one is the highest index.
				int maxIdx = ((Integer)is.get(is.size() - 1)).intValue();
				// Gaps are printed as <null>; for example, keys {0, 2} print entries 0, 1 as
				// <null>, and 2.
				for (int i = 0; i <= maxIdx; i++) {
					sb.append(s);
					sb.append("\t");
					sb.append(i);
					sb.append(": ");
					if (is.contains(i)) {
						this.getEntries().get((K)(Integer)i).appendTo(s + "\t", sb);
					} else {
						sb.append("<null>");
					}
					if (i < maxIdx) {
						sb.append(", ");
					}
					sb.append("\n");
				}
			}
			sb.append(s);
			sb.append("]");
		}
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		this.appendContents("", sb);
		return sb.toString();
	}
}
