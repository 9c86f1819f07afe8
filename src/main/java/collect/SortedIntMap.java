/*
 * Maps int keys to values in two parallel arrays kept sorted by key, so lookups binary-search the
 * first size slots. Removing an entry does not shift anything: it writes the DELETED sentinel into
 * that slot and sets needsCompaction. compact later moves the live entries to the front, and size,
 * keyAt, valueAt and indexOfKey all compact first, so positions they use count only live entries.
 * put appends when the key is above the last stored key and otherwise defers to insert. Both grow
 * the arrays through ArrayUtils.idealIntArraySize when they are full.
 */
package collect;

public class SortedIntMap<E> implements Cloneable {
    /**
     * Marks a removed slot in values; the identity check tells it apart from any stored value,
     * including null.
     */
    private static final Object DELETED = new Object();
    /**
     * Set by remove and cleared by compact or clear; while true, indexes into the arrays may
     * include dead slots.
     */
    private boolean needsCompaction = false;
    private int[] keys;
    private int size;
    private Object[] values;
    public SortedIntMap() {
        this(10);
    }

    /**
     * Keeps live entries in their original order, so keys stay sorted. Example: keys [1,3,5] with
     * 3 deleted gives o=1 when i=2, so 5 moves to slot 1 and size becomes 2.
     */
    private void compact() {
        int n = this.size;
        int[] keys = this.keys;
        Object[] values = this.values;
        int o = 0;
        for (int i = 0; i < n; i++) {
            Object val = values[i];
            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    // Clears the vacated slot so the array stops referencing the moved value.
                    values[i] = null;
                }

                o++;
            }
        }

        this.needsCompaction = false;
        this.size = o;
    }

    public void put(int k, E v) {
        int count = this.size;
        // Only a key above the current last key can be appended; an equal or smaller key needs
        // insert to replace or shift. Example: with keys [2,7], put(9) appends and put(7)
        // replaces.
        if (count != 0 && k <= this.keys[count - 1]) {
            insert(k, v);
        } else {
            // Compacting only when the arrays are full reclaims dead slots before paying for a
            // larger array.
            if (this.needsCompaction && count >= this.keys.length) {
                compact();
            }
            int m = this.size;
            if (m >= this.keys.length) {
                int n = ArrayUtils.idealIntArraySize(m + 1);
                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];
                System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
                System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
                this.keys = nkeys;
                this.values = nvalues;
            }
            this.keys[m] = k;
            this.values[m] = v;
            m++;
            this.size = m;
        }
    }

    public void clear() {
        int n = this.size;
        Object[] values = this.values;
        for (int i = 0; i < n; i++) values[i] = null;
        this.size = 0;
        this.needsCompaction = false;
    }

    /**
     * Object[].clone is shallow, so the copy gets its own arrays but shares the stored values.
     */
    @Override
    public SortedIntMap<E> clone() {
        SortedIntMap<E> clone = null;
        try {
            clone = (SortedIntMap<E>) super.clone();
            clone.keys = keys.clone();
            clone.values = values.clone();
        } catch (CloneNotSupportedException e) {
           throw  new AssertionError(e);
        }
        return clone;
    }

    public E get(int k) {
        return getOrDefault(k, null);
    }

    public E getOrDefault(int k, E v) {
        // Does not compact; the search still works because deleted slots keep their keys in sorted
        // order, and a hit on DELETED yields the default.
        int index = ArrayUtils.binarySearch(keys, size, k);
        return (index < 0 || (values[index] == DELETED)) ? v : (E) values[index];
    }

    /**
     * Compacts first, so a non-negative result is a position usable with keyAt and valueAt.
     */
    public int indexOfKey(int k) {
        if (this.needsCompaction) {
            compact();
        }
        return ArrayUtils.binarySearch(this.keys, this.size, k);
    }

    public int keyAt(int i) {
        if (this.needsCompaction) {
            compact();
        }
        return this.keys[i];
    }

    public void insert(int k, E v) {
        // A hit replaces the value in place, which also revives a slot that held DELETED.
        int i = ArrayUtils.binarySearch(this.keys, this.size, k);
        if (i >= 0) {
            this.values[i] = v;
        } else {
            // Bitwise complement of the search result, so -3 becomes index 2, where k belongs.
            i ^= -1;
            int n;
            // A dead slot at the insertion point can take k directly, because k still falls
            // between its neighbours.
            if (i < this.size && this.values[i] == DELETED) {
                this.keys[i] = k;
                this.values[i] = v;
                return;
            }
            // Compaction moves entries, so the insertion point is searched again.
            if (this.needsCompaction && this.size >= this.keys.length) {
                compact();
                i = ArrayUtils.binarySearch(this.keys, this.size, k);
                i ^= -1;
            }
            if (this.size >= this.keys.length) {
                n = ArrayUtils.idealIntArraySize(this.size + 1);
                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];
                System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
                System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
                this.keys = nkeys;
                this.values = nvalues;
            }
            // Shifts the tail one slot right to open position i; nothing moves when i equals size.
            n = this.size - i;
            if (n != 0) {
                System.arraycopy(this.keys, i, this.keys, i + 1, this.size - i);
                System.arraycopy(this.values, i, this.values, i + 1, this.size - i);
            }
            this.keys[i] = k;
            this.values[i] = v;
            this.size++;
        }
    }

    /**
     * Only marks the slot. A missing key, or one already removed, leaves the map unchanged.
     */
    public void remove(int k) {
        int i = ArrayUtils.binarySearch(this.keys, this.size, k);
        if (i >= 0 && this.values[i] != DELETED) {
            this.values[i] = DELETED;
            this.needsCompaction = true;
        }
    }

    public int size() {
        if (this.needsCompaction) {
            compact();
        }
        return this.size;
    }

    public E valueAt(int i) {
        if (this.needsCompaction) {
            compact();
        }
        return (E) this.values[i];
    }

    @Override
    public String toString() {
        // size() compacts first, so the loop then sees only live entries, and keyAt and valueAt do
        // not move them again.
        if (size() <= 0) {
            return "{}";
        }
        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            Object value = valueAt(i);
            // Prints a placeholder when the map contains itself, which would otherwise recurse
            // without end.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }

    public SortedIntMap(int initialCapacity) {
        // A capacity of 0 shares the ArrayUtils empty arrays, and the first put grows them.
        if (initialCapacity == 0) {
            this.keys = ArrayUtils.EMPTY_INTS;
            this.values = ArrayUtils.EMPTY_OBJECTS;
        } else {
            int i = ArrayUtils.idealIntArraySize(initialCapacity);
            this.keys = new int[i];
            this.values = new Object[i];
        }
    }
}
