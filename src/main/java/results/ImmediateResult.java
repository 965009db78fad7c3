/*
 * An IntentContract's immediate answer, delivered instead of starting an activity.
 */
package results;

public final class ImmediateResult {
    public final Object value;

    public ImmediateResult(Object value) {
        this.value = value;
    }
}
