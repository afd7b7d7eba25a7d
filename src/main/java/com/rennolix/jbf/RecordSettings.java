package com.rennolix.jbf;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

import unnamed.TextUtil;

public final class RecordSettings {

    private RecordStore store;
    private final Hashtable values = new Hashtable();

    public RecordSettings(final String name) {
        try {
            store = RecordStore.openRecordStore(name, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        load();
    }

    private void load() {
        values.clear();
        try {
            if (store.getNextRecordID() > 1) {
                final byte[] record = store.getRecord(store.getNextRecordID() - 1);
                final String[] pairs = TextUtil.split(new String(record), '@');
                for (int i = 0; i < pairs.length; i++) {
                    if (pairs[i].length() > 1) {
                        final int colon = pairs[i].lastIndexOf(':');
                        values.put(pairs[i].substring(0, colon), pairs[i].substring(colon + 1));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void save() {
        try {
            if (store.getNumRecords() > 0) {
                store.deleteRecord(store.getNextRecordID() - 1);
            }

            String data = "";
            for (final Enumeration e = values.keys(); e.hasMoreElements();) {
                final Object key = e.nextElement();
                final Object value = values.get(key);
                data += key + ":" + value + "@";
            }
            final byte[] bytes = data.getBytes();
            store.addRecord(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final String get(final String key) {
        return (String) values.get(key);
    }

    public final void remove(final String key) {
        values.remove(key);
        save();
    }

    public final void put(final String key, final String value) {
        values.put(key, value);
        save();
    }

    public final void putInMemory(final String key, final String value) {
        values.put(key, value);
    }

}
