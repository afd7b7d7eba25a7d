/*
 * Keeps string settings in memory and persists them as one record in a named RMS store, written as
 * key:value@ pairs. load reads the record with the highest id. Each save deletes that record and
 * adds a new one holding the whole table. put and remove save at once, while putInMemory waits for
 * a later save.
 */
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
            // Record ids start at 1, so a next id above 1 means a record has been added.
            if (store.getNextRecordID() > 1) {
                final byte[] record = store.getRecord(store.getNextRecordID() - 1);
                final String[] pairs = TextUtil.split(new String(record), '@');
                for (int i = 0; i < pairs.length; i++) {
                    // Skips the empty piece after the final '@'. The last ':' splits key from
                    // value because keys may contain ':' while values have theirs escaped, so
                    // "score:myname:Al%3ax" gives key "score:myname" and value "Al:x".
                    if (pairs[i].length() > 1) {
                        final int colon = pairs[i].lastIndexOf(':');
                        values.put(pairs[i].substring(0, colon), unescape(pairs[i].substring(colon + 1)));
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
                // Hashtable order is arbitrary, so pair order varies between saves; load does not
                // depend on it.
                data += key + ":" + escape(value.toString()) + "@";
            }
            final byte[] bytes = data.getBytes();
            store.addRecord(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the separators ':' and '@', and '%' itself, of a value as %XX, so
     * that a value such as a typed name holds any of them.
     */
    private static String escape(final String value) {
        final StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            final char c = value.charAt(i);
            if (c == '%' || c == ':' || c == '@') {
                // toHexString gives two digits for these three characters: '%' becomes %25, ':'
                // %3a and '@' %40.
                buffer.append('%').append(Integer.toHexString(c));
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }

    private static String unescape(final String value) {
        final StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) == '%') {
                // Reads exactly the two hex digits that escape wrote.
                buffer.append((char) Integer.parseInt(value.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                buffer.append(value.charAt(i));
            }
        }
        return buffer.toString();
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
