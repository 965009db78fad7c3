/*
 * Stand-in for androidx's built-in launch contracts, which no registry here serves. Only
 * StartActivityForResult is rebuilt: the Intent is the input, an ActivityResult the result.
 */
package androidx.activity.result.contract;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.FragmentActivity;

import app.intents.IntentContract;

public final class ActivityResultContracts {
    public static final class StartActivityForResult extends IntentContract {
        @Override
        public Intent createIntent(FragmentActivity host, Intent input) {
            return input;
        }

        @Override
        public Object parseResult(Intent intent, int resultCode) {
            return new ActivityResult(resultCode, intent);
        }
    }
}
