/*
 * Creates a platform AlertDialog from params; a button without a listener only closes it.
 */
package compat;

import android.app.AlertDialog;
import android.content.Context;

public final class DialogBuilder {
    public final DialogParams params;

    public DialogBuilder(Context context) {
        this.params = new DialogParams(context);
    }

    public AlertDialog create() {
        return new AlertDialog.Builder(params.context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setPositiveButton(params.positiveButtonText, params.positiveButtonListener)
                .setNegativeButton(params.negativeButtonText, null)
                .create();
    }
}
