/*
 * Sizes hash-based collections so that they hold a known number of entries without a rehash.
 */
package collections;

public final class CollectionSizes {
    /**
     * Capacity at which n entries stay under the default load factor of 0.75.
     */
    public static int capacityFor(int n) {
        return n < 3 ? n + 1 : (int) (n / 0.75f + 1.0f);
    }
}
