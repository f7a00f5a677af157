package com.rennolix.efw.manager;

import com.rennolix.efw.io.KeyValuePair;
import com.rennolix.efw.io.RecordHandler;

import java.util.Hashtable;

/**
 * This class encloses Record Management Operations that can be done in
 * user-application. Moreover, using this class, you can save your customized
 * values.
 */
public class Settings {
	/**
	 * Holds runtime records.
	 */
	Hashtable cache = new Hashtable();
	/**
	 * Whether records are kept in memory instead of the record store.
	 */
	boolean inMemory = false;

	/**
	 * Adds a new record to the record store.
	 * 
	 * @param pair
	 *            contains the key and the value of the record to be saved.
	 */
	public void add(KeyValuePair pair) {
		// inMemory routes all three operations to the hashtable. Toggling it does not move entries
		// between the hashtable and the record store.
		if (inMemory) {
			cache.put(pair.getKey(), pair.getValue());
		} else {
			// Each call opens and then closes the record store, so nothing stays open between
			// calls. Every access pays for a reopen.
			RecordHandler.getInstance().openRecordStore(
					EMidlet.getInstance().getGameRecName());
			RecordHandler.getInstance().saveRecord(pair);
			RecordHandler.getInstance().closeRecordStore();
		}
	}

	/**
	 * Deletes an existing record from the record store.
	 * 
	 * @param value
	 *            is the key of the record to be deleted.
	 */
	public void remove(String value) {
		if (inMemory) {
			cache.remove(value);
		} else {
			RecordHandler.getInstance().openRecordStore(
					EMidlet.getInstance().getGameRecName());
			RecordHandler.getInstance().clearRecord(value);
			RecordHandler.getInstance().closeRecordStore();
		}
	}

	/**
	 * Retrieves a record from the record store.
	 * 
	 * @param value
	 *            Key of the record we will retrieve.
	 * @return the String value of the stored key.
	 */
	public String get(String value) {
		if (inMemory) {
			return (String) cache.get(value);
		} else {
			RecordHandler.getInstance().openRecordStore(
					EMidlet.getInstance().getGameRecName());
			KeyValuePair pair = RecordHandler.getInstance().getRecord(value);
			RecordHandler.getInstance().closeRecordStore();
			// A missing key returns null in both modes.
			if (pair == null)
				return null;
			return pair.getValue();
		}
	}

}
