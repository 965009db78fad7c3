/*
 * What DialogBuilder makes its dialog from; the caller fills the fields it needs.
 */
package compat;

import android.content.Context;
import android.content.DialogInterface;

public final class DialogParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;

    public DialogParams(Context context) {
        this.context = context;
    }
}
