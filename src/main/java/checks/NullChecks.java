/*
 * Null checks: each throws on a null that must not be there; areEqual is null-safe.
 */
package checks;

import java.util.Objects;

public final class NullChecks {
    /**
     * Always throws: a property was read before it was assigned.
     */
    public static void throwUninitialized(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }

    public static void checkNotNull(Object object) {
        Objects.requireNonNull(object);
    }

    public static void checkNotNullValue(Object object, String expression) {
        Objects.requireNonNull(object, () -> expression + " must not be null");
    }

    public static void checkParameter(Object object, String name) {
        Objects.requireNonNull(object, () -> "Parameter specified as non-null is null: parameter " + name);
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
