package com.torsanex;

import java.util.ArrayList;

/**
 * Stand-in for the client library's BigDB array: an array core that DatabaseObject and VaultItem
 * hand out and take in.
 */
public class DatabaseArray {
	DatabaseCore.ArrayDatabaseCore core;

	/**
	 * Creates a new, detached database array
	 */
	public DatabaseArray() {
		this.core = new DatabaseCore.ArrayDatabaseCore();
	}

	/**
	 * Loaded array, built from the server's property list.
	 */
	DatabaseArray(ArrayList<TorsaNexChannelGenerated.ArrayProperty> properties) {
		this.core = new DatabaseCore.ArrayDatabaseCore(properties);
	}
}
