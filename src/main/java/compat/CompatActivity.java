/*
 * Base of both activities: launchers for activity results, and a dispatcher for back presses.
 */
package compat;

import android.content.Intent;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;

import app.intents.IntentContract;

import java.util.ArrayList;

import results.ImmediateResult;

/**
 * Registrations made through registerForActivityResult are kept here and results are routed back
 * to them by request code. Back presses go through the dispatcher, which runs the callback added
 * last or, when none was added, the platform onBackPressed.
 */
public class CompatActivity extends FragmentActivity {
    public interface ResultCallback {
        void onActivityResult(Object result);
    }

    // The request code of a registration is its index in both lists.
    private final ArrayList<IntentContract> contracts = new ArrayList<>();
    private final ArrayList<ResultCallback> callbacks = new ArrayList<>();
    /**
     * The fallback is bound to the superclass method so that it cannot loop back into the
     * onBackPressed override below, which itself calls this dispatcher.
     */
    private final OnBackPressedDispatcher onBackPressedDispatcher = new OnBackPressedDispatcher(super::onBackPressed);

    public final ActivityResultLauncher registerForActivityResult(IntentContract contract, ResultCallback callback) {
        // The request code is the list size before adding, so the first registration gets 0 and
        // the second gets 1. Nothing here removes an entry, so every code that has been issued
        // stays a valid index.
        int requestCode = contracts.size();
        contracts.add(contract);
        callbacks.add(callback);
        return new ActivityResultLauncher() {
            @Override
            public void launch(Intent input) {
                // A contract that can answer without another activity returns a non-null result,
                // and that value goes to the callback at once. A null result means the activity is
                // started, and the answer arrives later through onActivityResult.
                ImmediateResult immediate = contract.getSynchronousResult(CompatActivity.this, input);
                if (immediate != null) {
                    callback.onActivityResult(immediate.value);
                } else {
                    startActivityForResult(contract.createIntent(CompatActivity.this, input), requestCode);
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes outside 0 to size-1 were not issued by this class, so they pass on to the
        // superclass. A known code has its result parsed by its own contract before the result
        // reaches its callback.
        if (requestCode >= 0 && requestCode < contracts.size()) {
            callbacks.get(requestCode).onActivityResult(contracts.get(requestCode).parseResult(data, resultCode));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return onBackPressedDispatcher;
    }

    @Override
    public void onBackPressed() {
        onBackPressedDispatcher.onBackPressed();
    }
}
