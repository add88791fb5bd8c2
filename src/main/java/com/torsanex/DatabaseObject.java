package com.torsanex;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A BigDB record or a nested object inside one. Iterating yields top-level (name, value) pairs in
 * insertion order.
 */
public class DatabaseObject implements Iterable<java.util.Map.Entry<String, Object>> {
	private final String table;
	private final String key;
	private final boolean createIfMissing;
	private String version;
	private final BigDB owner;
	DatabaseCore.ObjectDatabaseCore core;
	private boolean _isSaving = false;

	/**
	 * Creates a new database object
	 */
	public DatabaseObject() {
		this.owner = null;
		this.createIfMissing = false;
		this.table = null;
		this.key = null;
		this.core = new DatabaseCore.ObjectDatabaseCore();
	}

	/**
	 * Checks if this database object has been loaded from Player.IO or has been created by the client.
	 * @return Returns true if the table and key exists in the BigDB storage
	 */
	public boolean existsInDatabase() {
		// True only for objects built with an owner, which the loading constructor supplies.
		return this.owner != null;
	}

	/**
	 * Gets the version of this database object
	 * @return The version when the database object was loaded from BigDB. If it is created by the client, it has no version
	 * and null will be returned
	 */
	String getVersion() {
		return this.version;
	}

	/**
	 * For internal use only
	 * @return For internal use only
	 */
	boolean isSaving() {
		return _isSaving;
	}

	/**
	 * For internal use only
	 * @param value Do not change
	 */
	void setSaving(boolean value) {
		_isSaving = value;
	}

	/**
	 * The keys are copied first because remove changes the map being iterated. Each entry is
	 * removed through remove so nested children get detached.
	 */
	public void clear() throws TorsaNexError {
		for (String s : new ArrayList<String>(this.core.getEntries().keySet())) {
			remove(s);
		}
	}

	/**
	 * Checks if a property exists in the database object
	 * @param property Property name
	 * @return This method will throw an exception if null is passed to the property parameter.
	 */
	public boolean contains(String property) throws TorsaNexError {
		// Accepts dot paths such as "a.b". A missing intermediate gives false; an intermediate
		// that is not an object or array throws.
		return this.core.resolveProperty(property, DatabaseCore.DeepAction.Get, null) != null;
	}

	/**
	 * For internal use only
	 * @param value Do not change
	 */
	void setVersion(String value) {
		this.version = value;
	}

	/**
	 * Gets the table of this database object
	 * @return Returns the name of the table that this DatabaseObject resides in.
	 */
	public String getTable() {
		return this.table;
	}

	/**
	 * Gets the key of this database object
	 * @return Returns the key of this database object
	 */
	public String getKey() {
		return this.key;
	}

	/**
	 * Gets a DatabaseArray property value by name
	 * @param property Property name
	 * @return If the property is not set, null is returned.
	 */
	public DatabaseArray getArray(String property) throws TorsaNexError {
		DatabaseArray ret = null;

		// Passing false makes getProperty return null for a missing path instead of throwing.
		BigDBValue tmp = this.core.getProperty(property, false);

		if (tmp != null) {
			ret = tmp.getArray();
		}
		return ret;
	}

	/**
	 * Gets a boolean property value by name
	 * @param property Property name
	 * @throws TorsaNexError If the property cannot be read
	 */
	public boolean getBool(String property) throws TorsaNexError {
		// The property must exist: getProperty returns null for a missing path, so this call on it
		// throws. Use the overload with a default when the property may be absent.
		return this.core.getProperty(property, false).getBool();
	}

	/**
	 * Gets a boolean property value by name
	 * @param property Property name
	 * @param defaultValue This value will be returned if the property doesnt exist
	 * @throws TorsaNexError If the property cannot be read
	 */
	public boolean getBool(String property, boolean defaultValue) throws TorsaNexError {
		BigDBValue prop = this.core.getProperty(property, false);
		// The default applies only when the property is missing; a present value of another type
		// still goes to getBool.
		return prop == null ? defaultValue : prop.getBool();
	}

	/**
	 * Gets a byte array property value by name
	 * @param property Property name
	 * @throws TorsaNexError If the property cannot be read
	 */
	public byte[] getBytes(String property) throws TorsaNexError {
		// As with getBool, the property must exist for this overload.
		return this.core.getProperty(property, false).getBytes();
	}

	/**
	 * Gets a byte array property value by name
	 * @param property Property name
	 * @param defaultValue This value will be returned if the property doesnt exist
	 * @throws TorsaNexError If the property cannot be read
	 */
	public byte[] getBytes(String property,byte[] defaultValue) throws TorsaNexError {
		BigDBValue prop = this.core.getProperty(property, false);
		return (prop== null) ? defaultValue : prop.getBytes();
	}

	/**
	 * Gets a datetime property value by name
	 * @param property Property name
	 * @throws TorsaNexError If the property cannot be read
	 */
	public java.util.Date getDateTime(String property)  throws TorsaNexError {
		return this.core.getProperty(property, false).getDateTime();
	}

	/**
	 * Gets a datetime property value by name
	 * @param property Property name
	 * @param defaultValue This value will be returned if the property doesnt exist
	 * @throws TorsaNexError If the property cannot be read
	 */
	public java.util.Date getDateTime(String property, java.util.Date defaultValue) throws TorsaNexError {
		BigDBValue prop = this.core.getProperty(property, false);
		return (prop == null) ? defaultValue : prop.getDateTime();
	}

	/**
	 * Gets a double property value by name
	 * @param property Property name
	 * @throws TorsaNexError If the property cannot be read
	 */
	public double getDouble(String property) throws TorsaNexError {
		return this.core.getProperty(property, false).getDouble();
	}

	/**
	 * Gets a double property value by name
	 * @param property Property name
	 * @param defaultValue This value will be returned if the property doesnt exist
	 * @throws TorsaNexError If the property cannot be read
	 */
	public double getDouble(String property, double defaultValue) throws TorsaNexError {
		BigDBValue prop = this.core.getProperty(property, false);
		return prop == null ? defaultValue : prop.getDouble();
	}

	/**
	 * Gets a float property value by name
	 * @param property Property name
	 * @return  If the property does not exist an exception will be thrown.
	 * @throws TorsaNexError If the property cannot be read
	 */
	public float getFloat(String property) throws TorsaNexError {
		return this.core.getProperty(property, false).getFloat();
	}

	/**
	 * Gets a float property value by name
	 * @param property Property name
	 * @param defaultValue This value will be returned if the property doesnt exist
	 * @throws TorsaNexError If the property cannot be read
	 */
	public float getFloat(String property, float defaultValue) throws TorsaNexError {
		BigDBValue prop = this.core.getProperty(property, false);
		return prop == null ? defaultValue : prop.getFloat();
	}

	/**
	 * Gets a int property value by name
	 * @param property Property name
	 * @throws TorsaNexError If the property cannot be read
	 */
	public int getInt(String property) throws TorsaNexError {
		return this.core.getProperty(property, false).getInt();
	}

	/**
	 * Gets a int property value by name
	 * @param property Property name
	 * @param defaultValue This value will be returned if the property doesnt exist
	 * @throws TorsaNexError If the property cannot be read
	 */
	public int getInt(String property, int defaultValue) throws TorsaNexError {
		BigDBValue prop = this.core.getProperty(property, false);
		return prop == null ? defaultValue : prop.getInt();
	}

	/**
	 * Gets a long property value by name
	 * @param property Property name
	 * @throws TorsaNexError If the property cannot be read
	 */
	public long getLong(String property) throws TorsaNexError {
		return this.core.getProperty(property, false).getLong();
	}

	/**
	 * Gets a long property value by name
	 * @param property Property name
	 * @param defaultValue This value will be returned if the property doesnt exist
	 * @throws TorsaNexError If the property cannot be read
	 */
	public long getLong(String property, long defaultValue) throws TorsaNexError {
		BigDBValue prop = this.core.getProperty(property, false);
		return prop == null ? defaultValue : prop.getLong();
	}

	/**
	 * Gets a DatabaseObject property value by name
	 * @param property Property name
	 * @return If the property is not set, null is returned.
	 */
	public DatabaseObject getObject(String property) throws TorsaNexError {
		DatabaseObject ret = null;

		BigDBValue tmp = this.core.getProperty(property, false);

		if (tmp != null) {
			// An array stored under this name is not converted; only the value's getObject result
			// is returned.
			ret = tmp.getObject();
		}
		return ret;
	}

	/**
	 * Gets a string property value by name
	 * @param property Property name
	 * @throws TorsaNexError If the property cannot be read
	 */
	public String getString(String property) throws TorsaNexError {
		return this.core.getProperty(property, false).getString();
	}

	/**
	 * Gets a string property value by name
	 * @param property Property name
	 * @param defaultValue This value will be returned if the property doesnt exist
	 * @throws TorsaNexError If the property cannot be read
	 */
	public String getString(String property, String defaultValue) throws TorsaNexError {
		BigDBValue prop = this.core.getProperty(property, false);
		return prop == null ? defaultValue : prop.getString();
	}

	/**
	 * Gets an uint property value by name
	 * @param property Property name
	 * @throws TorsaNexError If the property cannot be read
	 */
	public int getUInt(String property) throws TorsaNexError {
		return this.core.getProperty(property, false).getUInt();
	}

	/**
	 * Gets an uint property value by name
	 * @param property Property name
	 * @param defaultValue This value will be returned if the property doesnt exist
	 * @throws TorsaNexError If the property cannot be read
	 */
	public int getUInt(String property, int defaultValue) throws TorsaNexError {
		BigDBValue prop = this.core.getProperty(property, false);
		return prop == null ? defaultValue : prop.getUInt();
	}

	/**
	 * Gets a typed property from the object
	 * @param property Property name
	 * @return  This method will throw an exception if property is null.
	 */
	public Object getValue(String property) throws TorsaNexError {
		// A missing property gives null rather than an error.
		BigDBValue p = this.core.getProperty(property, false);
		if (p == null) {
			return null;
		}
		return p.getAsObject();
	}


	/**
	 * The key list is taken when the iterator is created, so properties added later are not
	 * visited. Each value is looked up when next is called, so a key removed in the meantime
	 * yields a null value.
	 */
	public Iterator<java.util.Map.Entry<String, Object>> iterator() {
		final DatabaseObject _this = this;
		return new java.util.Iterator<java.util.Map.Entry<String, Object>>() {
			private ArrayList keys = properties();
			private int index = 0;

			@Override
			public boolean hasNext() {
				return this.keys.size() > this.index;
			}

			// The iterator is read-only; use DatabaseObject.remove instead.
			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}

			@Override
			public java.util.Map.Entry<String, Object> next() {
				if (!hasNext()) {
					throw new java.util.NoSuchElementException();
				}

				String k = (String)this.keys.get(this.index);
				this.index++;

				try {
					Object v = _this.getValue(k);
					return new java.util.AbstractMap.SimpleImmutableEntry<String, Object>(k, v);
				} catch (TorsaNexError ex) {
					return new java.util.AbstractMap.SimpleImmutableEntry<String, Object>(k, null);
				}
			}
		};
	}

	/**
	 * Gets all the properties in this collection without their values. This lets you fetch properties from this database object by calling getObject/ getString, etc. -
	 * by using the dot-notation on this object.
	 * @return A collection of the properties in this object.
	 */
	public ArrayList<String> properties() {
		// Returns top-level names only, unsorted and in insertion order. The list is new on every
		// call, so changing it does not affect the object.
		return this.core.getKeys(false);
	}

	/**
	 * Removes a property from the database object
	 * @param property Property name
	 */
	public DatabaseObject remove(String property) throws TorsaNexError {
		// Accepts dot paths. A removed child object or array is detached and can then be set
		// elsewhere.
		this.core.resolveProperty(property, DatabaseCore.DeepAction.Remove, null);
		return this;
	}

	/**
	 * Saves the current state of this database object to Player.IO
	 */
	public void save() throws TorsaNexError {
		this.save(false, false);
	}

	/**
	 * Saves the current state of this database object to Player.IO
	 */
	public void save(boolean optimistic) throws TorsaNexError {
		this.save(optimistic, false);
	}

	/**
	 * Requires an owner, which only loaded objects have; client-created objects cannot be saved
	 * this way. Only this object is sent, with the createIfMissing flag it was loaded with.
	 */
	public void save(boolean optimistic, boolean useCompression)  throws TorsaNexError {
		this.owner.saveChanges(optimistic, useCompression, this.createIfMissing, new DatabaseObject[] { this });
	}

	/**
	 * Save this item asynchronously
	 * @param callback A Callback class to handle the result of the async request
	 */
	public void save(final Callback<Void> callback){
		this.save(false, false, callback);
	}

	/**
	 * Save this item asynchronously
	 * @param callback A Callback class to handle the result of the async request
	 */
	public void save(boolean optimistic,Callback<Void> callback){
		this.save(optimistic,false, callback);
	}

	/**
	 * Save this item asynchronously
	 * @param callback A Callback class to handle the result of the async request
	 */
	public void save(boolean optimistic, boolean useCompression,Callback<Void> callback) {
		// Asynchronous form of save; the owner requirement is the same.
		this.owner.saveChangesAsync(optimistic, useCompression, this.createIfMissing, new DatabaseObject[] { this }, callback);
	}

	/**
	 * Sets a boolean property on the database object
	 * @param property Property name
	 * @param value New value for property
	 * @return Returns the object you called this method on
	 */
	public DatabaseObject set(String property, boolean value)
			throws TorsaNexError {
		this.core.setProperty(property, new BigDBValue.Bool(value));
		return this;
	}
	/**
	 * Sets a byte property on the database object
	 * @param property Property name
	 * @param value New value for property
	 * @return Returns the object you called this method on
	 */
	public DatabaseObject set(String property, byte[] value)
			throws TorsaNexError {
		// A null array throws; call remove to clear a property.
		this.core.setProperty(property, new BigDBValue.ByteArray(value));
		return this;
	}

	/**
	 * Sets a  datetime property on the database object
	 * @param property Property name
	 * @param value New value for property
	 * @return Returns the object you called this method on
	 */
	public DatabaseObject set(String property,java.util.Date value)
			throws TorsaNexError {
		this.core.setProperty(property, new BigDBValue.DateTime(value));
		return this;
	}

	/**
	 * Sets a double property on the database object
	 * @param property Property name
	 * @param value New value for property
	 * @return Returns the object you called this method on
	 */
	public DatabaseObject set(String property, double value)
			throws TorsaNexError {
		this.core.setProperty(property, new BigDBValue.Double(value));
		return this;
	}

	/**
	 * Sets a float property on the database object
	 * @param property Property name
	 * @param value New value for property
	 * @return Returns the object you called this method on
	 */
	public DatabaseObject set(String property, float value)
			throws TorsaNexError {
		this.core.setProperty(property, new BigDBValue.Float(value));
		return this;
	}

	/**
	 * Sets a int property on the database object
	 * @param property Property name
	 * @param value New value for property
	 * @return Returns the object you called this method on
	 */
	public DatabaseObject set(String property, int value) throws TorsaNexError {
		this.core.setProperty(property, new BigDBValue.Int(value));
		return this;
	}

	/**
	 * Sets a DatabaseArray property on the database object
	 * @param property Property name
	 * @param value New value for property
	 * @return Returns the object you called this method on
	 */
	public DatabaseObject set(String property, com.torsanex.DatabaseArray value) throws TorsaNexError {
		// Throws CircularReference if the array is already attached elsewhere or contains this
		// object.
		this.core.setProperty(property, new BigDBValue.Array(value));
		return this;
	}

	/**
	 * Sets a long property on the database object
	 * @param property Property name
	 * @param value New value for property
	 * @return Returns the object you called this method on
	 */
	public DatabaseObject set(String property, long value) throws TorsaNexError {
		this.core.setProperty(property, new BigDBValue.Long(value));
		return this;
	}
	/**
	 * Sets a DatabaseObject property on the database object
	 * @param property Property name
	 * @param value New value for property
	 * @return Returns the object you called this method on
	 */
	public DatabaseObject set(String property, DatabaseObject value) throws TorsaNexError {
		// Throws CircularReference if the value is this object, is already attached to a parent,
		// or contains this object.
		this.core.setProperty(property, new BigDBValue.Object(value));
		return this;
	}

	/**
	 * Sets a string property on the database object
	 * @param property Property name
	 * @param value New value for property
	 * @return Returns the object you called this method on
	 */
	public DatabaseObject set(String property, String value) throws TorsaNexError {
		// A null string throws; call remove to clear a property.
		this.core.setProperty(property, new BigDBValue.String(value));
		return this;
	}

	/**
	 * Sets a uint property on the database object
	 * @param property Property name
	 * @param value New value for property
	 * @return Returns the object you called this method on
	 */
	public DatabaseObject setUInt(String property, int value) throws TorsaNexError {
		// The value is stored with the UInt type, although the Java value is an int.
		this.core.setProperty(property, new BigDBValue.UInt(value));
		return this;
	}

	/**
	 * Get the number of properties in this database object. This only returns the number
	 * of top-level properties, so any child objects/arrays only count as one.
	 */
	public int size() {
		// Counts only top-level entries, which may build the entry map on first use.
		return this.core.getEntries().size();
	}

	/**
	 * Returns a human readable string that contains the entire contents of the database object.
	 */
	public String toString() {
		return this.core.toString();
	}

	/**
	 * Loading constructor. The raw property list p is converted into values on first access, not
	 * here.
	 */
	DatabaseObject(BigDB owner,String table, String key, String version, boolean createIfMissing, ArrayList p) {
		this.owner = owner;
		this.table = table;
		this.key = key;
		this.version = version;
		this.createIfMissing = createIfMissing;

		this.core = new DatabaseCore.ObjectDatabaseCore(p);
	}

}
