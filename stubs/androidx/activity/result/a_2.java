/*
 * Stand-in for androidx's activity result, which no registry here serves: a is the result code,
 * b the returned data Intent.
 */
package androidx.activity.result;

import android.content.Intent;

public final class a_2 {
    public final int a;
    public final Intent b;

    public a_2(int a, Intent b) {
        this.a = a;
        this.b = b;
    }
}
