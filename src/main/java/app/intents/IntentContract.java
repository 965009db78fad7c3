/*
 * Describes a launch contract: build an Intent for a host, optionally answer immediately (null by
 * default), then parse the returned Intent and result code.
 */
package app.intents;

import results.ImmediateResult;

import android.content.Intent;

public abstract class IntentContract {
    public abstract Intent createIntent(androidx.fragment.app.FragmentActivity host, Intent input);

    public ImmediateResult getSynchronousResult(androidx.fragment.app.FragmentActivity host, Intent input) {
        return null;
    }

    public abstract Object parseResult(Intent intent, int resultCode);
}
