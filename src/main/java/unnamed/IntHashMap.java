/*
 * Separate-chaining hash table keyed by int, where the key itself serves as the hash, so matching
 * hashes mean equal keys. put either replaces an existing value or prepends a new entry, and grows
 * the table once count reaches three quarters of capacity. Entries cannot be removed.
 */
package unnamed;

/**
 * Simple hashmap class that uses ints for keys.
 */
public class IntHashMap {

	private IntHashEntry[] table;
	private int count;
	private int threshold;

	public IntHashMap(int initialCapacity) {
		// Capacity is at least 1; e.g. 0 becomes 1 with threshold 0, so the first put grows the
		// table to 3 with threshold 2.
		initialCapacity = Math.max(1, initialCapacity);
		table = new IntHashEntry[initialCapacity];
		threshold = (initialCapacity * 3) >> 2;
	}

	private void rehash() {
		int oldCapacity = table.length;
		IntHashEntry[] oldMap = table;
		int newCapacity = oldCapacity * 2 + 1;
		IntHashEntry[] newMap = new IntHashEntry[newCapacity];
		threshold = (newCapacity * 3) >> 2;
		table = newMap;

		IntHashEntry next;
		int index;
		for (int i = oldCapacity; i-- > 0;) {
			for (IntHashEntry entry = oldMap[i]; entry != null; entry = next) {
				next = entry.next;
				// Masking the sign bit keeps the index non-negative for negative keys; -1 maps to
				// 2147483647 before the modulo.
				index = (entry.hash & 0x7FFFFFFF) % newCapacity;
				entry.next = newMap[index];
				newMap[index] = entry;
			}
		}	
	}

	public Object put(final int key, final Object value) {
		IntHashEntry tab[] = table;
		int hash = key;
		int index = (hash & 0x7FFFFFFF) % tab.length;
		for (IntHashEntry entry = tab[index]; entry != null; entry = entry.next) {
			if (entry.hash == hash) {
				Object old = entry.value;
				entry.value = value;
				return old;
			}
		}

		if (count >= threshold) {
			rehash();
			// The retry recomputes the bucket against the enlarged table; the old index is no
			// longer valid.
			return put(key, value);
		} else {
			IntHashEntry entry = new IntHashEntry();
			entry.hash = hash;
			entry.value = value;
			entry.next = tab[index];
			tab[index] = entry;
			count++;
			return null;
		}
	}

	public Object get(final int hash) {
		IntHashEntry tab[] = table;
		int index = (hash & 0x7FFFFFFF) % tab.length;
		for (IntHashEntry entry = tab[index]; entry != null; entry = entry.next)
			if (entry.hash == hash)
				return entry.value;
		return null;
	}
	
}
