/*
 * Positive button of the exit dialog.
 */
package launcher;

import android.content.DialogInterface;

import com.obdanor.awdlauncher.MainActivity;

public final class ExitClickListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    public ExitClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The dialog and the button index are passed through unchanged to MainActivity's static
        // handler, so this listener holds no logic of its own.
        MainActivity.handleExitConfirmed(this.activity, dialogInterface, i);
    }
}
