/*
 * Stand-in for androidx's built-in launch contracts, which no registry here serves. Only kind 2 is
 * rebuilt: start an activity for a result, with the Intent as input and an a_2 as the result.
 */
package androidx.fragment.app;

import android.content.Intent;

import androidx.activity.result.a_2;

import app.intents.IntentContract;

public final class q_2 extends IntentContract {
    public final int kind;

    public q_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Intent createIntent(i_2 host, Intent input) {
        return input;
    }

    @Override
    public Object parseResult(Intent intent, int resultCode) {
        return new a_2(resultCode, intent);
    }
}
