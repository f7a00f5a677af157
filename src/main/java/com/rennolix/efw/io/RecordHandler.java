/*
 * Stores string key/value pairs in one MIDP record store at a time, each record holding the bytes
 * of the pair's "key|value" text. A single shared instance holds the open store, so
 * openRecordStore must run before any read, write or delete, and closeRecordStore after. Lookups
 * and saves scan every record and split its text on "|" to match keys. Store errors are printed
 * and swallowed, so callers see empty results or no change rather than an exception.
 */
package com.rennolix.efw.io;

import com.rennolix.efw.util.StringEx;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordHandler {
	
	private static final RecordHandler instance = new RecordHandler();
	/**
	 * Null until openRecordStore succeeds; the other record methods act on whichever store was
	 * opened last.
	 */
	private RecordStore recordStore;

	public static RecordHandler getInstance() {		
		return instance;
	}
	
	private RecordHandler() {
		
	}
	
	public void openRecordStore(String storeName) {
		try {
			// Passing true creates the store when it does not exist yet.
			this.recordStore = RecordStore.openRecordStore(storeName, true);
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}		
	}
	
	public void closeRecordStore() {
		try {
			this.recordStore.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Deletes every record whose first "|"-separated piece equals key; all other records stay.
	 */
	public void clearRecord(String key) {
		try {
			RecordEnumeration re = this.recordStore.enumerateRecords(null,
					null, false);
			while (re.hasNextElement()) {
				int index = re.nextRecordId();
				byte[] objData = this.recordStore.getRecord(index);
				if (key.equals(StringEx.split(new String(objData), "|")[0]))
						this.recordStore.deleteRecord(index);
			}
			re.destroy();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes all records but keeps the store itself.
	 */
	public void clearRecords() {
		try {
			RecordEnumeration re = this.recordStore.enumerateRecords(null,
					null, false);
			while (re.hasNextElement()) {
				int index = re.nextRecordId();
				this.recordStore.deleteRecord(index);
			}
			re.destroy();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites an existing key in place with setRecord, otherwise appends a new record.
	 * getAllRecords only decides whether the key exists; the second scan then rewrites every
	 * record carrying that key.
	 */
	public void saveRecord(KeyValuePair kvp) {
		boolean isNewRecord = true;
		KeyValuePair[] records = this.getAllRecords();
		for (int i = 0; i < records.length; i++) {
			if (records[i].getKey().equals(kvp.getKey())) {
				try {
					RecordEnumeration re = this.recordStore.enumerateRecords(null, null, false);
					while (re.hasNextElement()) {
						int index = re.nextRecordId();
						byte[] objData = this.recordStore.getRecord(index);
						String[] temp = StringEx.split(new String(objData), "|");	
						if (kvp.getKey().equals(temp[0])) {
							byte[] record = kvp.toString().getBytes();							
							this.recordStore.setRecord(index, record, 0, record.length);
						}
					}
					re.destroy();
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
				
				isNewRecord = false;
				break;
			}
		}
		
		if (isNewRecord) {
			byte[] record = kvp.toString().getBytes();	
			try {
				this.recordStore.addRecord(record, 0, record.length);
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Saves from last to first, so with duplicate keys the lowest index wins:
	 * [("a","1"),("a","2")] adds "a|2", then overwrites it with "a|1".
	 */
	public void saveRecords(KeyValuePair[] kvps) {
		for (int i = kvps.length-1; i >= 0; i--) {
			saveRecord(kvps[i]);
		}
	}

	/**
	 * Returns the first pair with a matching key, or null when there is none; null slots in the
	 * array are skipped.
	 */
	public KeyValuePair getRecord(String key) {
		KeyValuePair[] records = this.getAllRecords();
		for (int i = 0; i < records.length; i++) {
			if (records[i] != null && records[i].getKey().equals(key))
				return records[i];
		}

		return null;
	}

	/**
	 * The array is sized from getNumRecords before the enumeration fills it, so on a store error
	 * it comes back partly filled, or empty when the count itself failed. Key and value are the
	 * first two pieces StringEx.split returns.
	 */
	public KeyValuePair[] getAllRecords() {
		KeyValuePair[] kvps = new KeyValuePair[0];
		try {
			kvps = new KeyValuePair[this.recordStore.getNumRecords()];
			RecordEnumeration re = this.recordStore.enumerateRecords(null,
					null, false);
			int count = 0;
			while (re.hasNextElement()) {
				int index = re.nextRecordId();
				byte[] objData = this.recordStore.getRecord(index);
				String strData = new String(objData);
				String[] temp = StringEx.split(strData, "|");
				kvps[count] = new KeyValuePair(temp[0], temp[1]);
				count++;
			}
			re.destroy();

		} catch (RecordStoreException e) {
			e.printStackTrace();
		}

		return kvps;

	}

	/**
	 * Returns 0 when the count fails.
	 */
	public int getNumOfRecords() {
		int num = 0;
		try {
			num = this.recordStore.getNumRecords();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}

		return num;

	}
}
