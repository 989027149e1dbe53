/*
 * Chain node for IntHashMap: the int key stored as its hash, the value, and the next entry in the
 * same bucket.
 */
package unnamed;

class IntHashEntry {
	int hash;
	Object value;
	IntHashEntry next;
}
