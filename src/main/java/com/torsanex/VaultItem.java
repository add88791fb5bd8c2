package com.torsanex;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/*!
		* A vault entry represents a specific entry in an account's vault. 
		* Each entry has the same properties as a database object, but in 
		* addition to the normal database properties it also retains 
		* information about the purchase date and the original key
		* of the object in the shop.
		* 
		*/
	public  class VaultItem implements Iterable<Map.Entry<String,Object>>{

		private final String id; //The ID of the vault item.
		private final String itemKey; //The original shop key of the vault item.
		private final long purchaseDate; //The date when the item was purchased.

		DatabaseCore.ObjectDatabaseCore database;

		 public Date getPurchaseDate() {
			 // A new Date is built on each call, so a caller changing the returned Date cannot
			 // alter purchaseDate, which holds milliseconds since the epoch.
			 Date d =  new Date(purchaseDate);
			 return d;
		 }

		 public String getId() {

			 return id;
		 }

		 public String getItemKey() {

			 return itemKey;
		 }

		 /*!
			* Returns the value of an array property.
			* 
			* @param key Key of property in question.
			*/
		 public DatabaseArray getArray(String key) throws TorsaNexError{

			 // Passes true, unlike the two-argument overloads, so a missing key is never answered
			 // with a default here. The single-argument typed getters below follow the same rule.
			 return database.getProperty(key, true).getArray();

		 }

		/*!
			* Returns the value of a boolean property.
			* 
			* @param key Key of the property to get.
			* @return The boolean value of the property.
			*/
		 public boolean getBool(String key) throws TorsaNexError{

			 return database.getProperty(key, true).getBool();

		 }

		/*!
			* Returns the value of a bytes property. The return value must not be modified.
			* 
			* @param key Key of the property to get.
			*/
		 public byte[] getBytes(String key) throws TorsaNexError{


			 return database.getProperty(key, true).getBytes();

		 }

		/*!
			* Returns the value of datetime property.
			* 
			* @param key Key of the property to get.
			* @return The date value of the property.
			*/
		 public Date getDateTime(String key) throws TorsaNexError{


			 return database.getProperty(key, true).getDateTime();

		 }

		/*!
			* Returns the value of a double property.
			* 
			* @param key Key of the property to get.
			* @return The double value of the property.
			*/
		 public double getDouble(String key) throws TorsaNexError{

			 return database.getProperty(key, true).getDouble();


		 }

		/*!
			* Returns the value of a float property.
			* 
			* @param key Key of the property to get.
			* @return The float value of the property.
			*/
		 public float getFloat(String key) throws TorsaNexError{


			 return database.getProperty(key, true).getFloat();

		 }

		/*!
			* Returns the value of a int property.
			* 
			* @param key Key of the property to get.
			* @return The int value of the property.
			*/
		 public int getInt(String key) throws TorsaNexError{


			 return database.getProperty(key, true).getInt();

		 }

		/*!
			* Returns the value of a long property.
			* 
			* @param key Key of the property to get.
			* @return The long value of the property.
			*/
		 public long getLong(String key) throws TorsaNexError{


			 return database.getProperty(key, true).getLong();

		 }

		/*!
			* Returns the value of a object property.
			* 
			* @param key Key of the property to get.
			* @return The object value of the property.
			*/
		 public DatabaseObject getObject(String key) throws TorsaNexError{


			 return database.getProperty(key, true).getObject();

		 }

		/*!
			* Returns the value of a string property.
			* 
			* @param key Key of the property to get.
			* @return The string value of the property.
			*/
		 public String getString(String key) throws TorsaNexError{


			 return database.getProperty(key, true).getString();

		 }

		/*!
			* Returns the value of a unsigned int property.
			* 
			* @param key Key of the property to get.
			* @return The unsigned int value of the property.
			*/
		 public  int getUInt(String key) throws TorsaNexError{


			 return database.getProperty(key, true).getUInt();

		 }
		 protected  VaultItem   (String id, String itemKey, long purchaseDate, DatabaseCore.ObjectDatabaseCore database){
			 new DatabaseCore.ObjectDatabaseCore();
			 this.id = id;
			 this.itemKey = itemKey;
			 this.purchaseDate = purchaseDate;
			 // All property reads in this class go through this database object.
			 this.database = database;

		 }

		 /*!
			 * Checks if the object has the given key.
			 * 
			 * @param key the key to check for
			 * @return true if the key exists
			 */
		 public boolean contains(String key) throws TorsaNexError{
			 // Any non-null result from resolving the key counts as present, whatever type the
			 // stored value has.
			 BigDBValue out = this.database.resolveProperty(key, DatabaseCore.DeepAction.Get, null);
			 if(out != null){
				 return true;
			 }
			 return false;
		 }

		 public Object getValue(String key) throws TorsaNexError{

			 // Returns the value as a plain Object, whatever its stored type. The iterator uses
			 // this for each entry.
			 return database.getProperty(key, true).getAsObject();

		 }

		 /*!
		   * Returns an iterator object that can be used to enumerate the key/value pairs in the current object.
		   */
		 @Override
		 public Iterator<Map.Entry<String, Object>> iterator() {




			 return new Iterator<Map.Entry<String, Object>>() {

				 // Keys are fetched once, when the iterator is created; hasNext and next then walk
				 // that list by index.
				 ArrayList<String> keys = properties();
				 int index = 0;


				 @Override
				 public boolean hasNext() {
					 return keys.size() > index;
				 }


				 @Override
				 public void remove() {
					 // Entries are read-only, and removal through the iterator is not supported.
					 throw new UnsupportedOperationException();
				 }


				 @Override
				 public Map.Entry<String, Object> next() {

					 if(!hasNext()) throw new NoSuchElementException();
					 String key = keys.get(index);
					 index++;
					 // A value that fails with TorsaNexError still yields its key, paired with a
					 // null value, so one unreadable property does not end the enumeration.
					 try {
						 Object o = getValue(key);
						 return new AbstractMap.SimpleImmutableEntry(key, o);

					 } catch (TorsaNexError torsaNexError) {

						 return  new AbstractMap.SimpleImmutableEntry(key, null);
					 }

				 }
			 };


		 }


		/*!
			* Returns the keys of the properties of the vault item.
			*/
		 public  ArrayList<String> properties(){
			 // The iterator takes its key list from here.
			 return database.getKeys(false);
			}


		/*!
			* Returns the number of properties the vault item has.
			*/
		 public int size(){
			return database.getEntries().size();
		}

		 

		@Override
		public String toString() {
			// With id "v1" and itemKey "sword" the text starts "Id:v1, Key:sword ", followed by
			// the database's own text.
			return "Id:" + id + ", Key:" + itemKey + " " + database.toString();
		}

		public boolean getBool(String key, boolean defaultValue) throws TorsaNexError{
			// Passing false and checking for null makes a missing key return defaultValue. Every
			// two-argument getter below follows this same pattern.
			BigDBValue v = this.database.getProperty(key, false);
			if(v!=null){
				return v.getBool();
			}else{
				return defaultValue;
			}
		}

		public byte[] getBytes(String key, byte[] defaultValue) throws TorsaNexError{
			BigDBValue v = this.database.getProperty(key, false);
			if(v!=null){
				return v.getBytes();
			}else{
				return defaultValue;
			}
		}

		public Date getDateTime(String key, Date defaultValue) throws TorsaNexError{

			BigDBValue v = this.database.getProperty(key, false);
			if(v!=null){
				return v.getDateTime();
			}else{
				return  defaultValue;
			}


		}

		public double getDouble(String key, double defaultValue) throws TorsaNexError{
			BigDBValue v = this.database.getProperty(key, false);
			if(v!=null){
				return v.getDouble();
			}else{
				return defaultValue;
			}
		}

		public float getFloat(String key, float defaultValue) throws TorsaNexError{
			BigDBValue v = this.database.getProperty(key, false);
			if(v!=null){
				return v.getFloat();
			}else{
				return defaultValue;
			}
		}

		public int getInt(String key, int defaultValue) throws TorsaNexError{
			BigDBValue v = this.database.getProperty(key, false);
			if(v!=null){
				return v.getInt();
			}else{
				return defaultValue;
			}
		}

		public long getLong(String key, long defaultValue) throws TorsaNexError{
			BigDBValue v = this.database.getProperty(key, false);
			if(v!=null){
				return v.getLong();
			}else{
				return defaultValue;
			}
		}

		/*!
			* Returns the value of a string property.
			*
			* @param key Key of the property to get.
			* @param defaultValue
			* @return The string value of the property, or defaultValue if no such property exists.
			*/
		public String getString(String key, String defaultValue) throws TorsaNexError{
			BigDBValue v = this.database.getProperty(key, false);
			if(v!=null){
				return v.getString();
			}else{
				return defaultValue;
			}
		}

		public int getUInt(String key, int defaultValue) throws TorsaNexError{
			BigDBValue v = this.database.getProperty(key, false);
			if(v!=null){
				return v.getUInt();
			}else{
				return defaultValue;
			}
		};



};
