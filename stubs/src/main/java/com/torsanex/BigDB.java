package com.torsanex;

/**
 * Stand-in for the client library's BigDB service: loads and saves DatabaseObjects through the
 * channel, to the tables of the stand-in game server. You get it from Client.bigDB.
 */
public class BigDB {
	private final TorsaNexChannelGenerated channel;

	BigDB(TorsaNexChannelGenerated channel) {
		this.channel = channel;
	}

	/**
	 * Loads an object.
	 * @param createIfMissing When the table holds no such key, a new empty object is returned
	 * that its first save creates; otherwise null is returned.
	 */
	public DatabaseObject load(String table, String key, boolean createIfMissing) throws TorsaNexError {
		TorsaNexChannelGenerated.LoadObjectInput in = new TorsaNexChannelGenerated.LoadObjectInput();
		in.Table = table;
		in.Key = key;
		TorsaNexChannelGenerated.BigDBObject o = channel.call("loadObject", in, new TorsaNexChannelGenerated.LoadObjectOutput()).Object;
		if (o == null) {
			return createIfMissing ? new DatabaseObject(this, table, key, null, true, null) : null;
		}
		return new DatabaseObject(this, table, key, o.Version, createIfMissing, o.Properties);
	}

	/**
	 * Saves the whole state of each object and gives each its new version. With optimistic set,
	 * an object changed by someone else since it was loaded is refused with StaleVersion. Compression
	 * is not used on loopback, so useCompression changes nothing.
	 */
	void saveChanges(boolean optimistic, boolean useCompression, boolean createIfMissing, DatabaseObject[] objs) throws TorsaNexError {
		TorsaNexChannelGenerated.SaveObjectChangesInput in = new TorsaNexChannelGenerated.SaveObjectChangesInput();
		in.Optimistic = optimistic;
		in.CreateIfMissing = createIfMissing;
		for (DatabaseObject o : objs) {
			if (o.isSaving()) {
				throw new TorsaNexError(ErrorCode.GeneralError, "The object " + o.getKey() + " is already being saved");
			}
			TorsaNexChannelGenerated.BigDBChangeSet c = new TorsaNexChannelGenerated.BigDBChangeSet();
			c.Table = o.getTable();
			c.Key = o.getKey();
			c.OnlyIfVersion = o.getVersion();
			c.Properties = BigDBValue.properties(o.core);
			in.Changesets.add(c);
		}
		for (DatabaseObject o : objs) {
			o.setSaving(true);
		}
		try {
			TorsaNexChannelGenerated.SaveObjectChangesOutput out = channel.call("saveObjectChanges", in, new TorsaNexChannelGenerated.SaveObjectChangesOutput());
			for (int i = 0; i < objs.length; i++) {
				objs[i].setVersion(out.Versions.get(i));
			}
		} finally {
			for (DatabaseObject o : objs) {
				o.setSaving(false);
			}
		}
	}

	void saveChangesAsync(boolean optimistic, boolean useCompression, boolean createIfMissing, DatabaseObject[] objs, Callback<Void> callback) {
		TorsaNexChannelGenerated.async(() -> {
			saveChanges(optimistic, useCompression, createIfMissing, objs);
			return null;
		}, callback);
	}
}
