/*
 * Stand-in for androidx's activity result, which no registry here serves: the result code and the
 * returned data Intent.
 */
package androidx.activity.result;

import android.content.Intent;

public final class ActivityResult {
    public final int resultCode;
    public final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
