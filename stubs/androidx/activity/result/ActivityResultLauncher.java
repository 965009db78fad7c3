/*
 * Stand-in for androidx's activity result launcher, which no registry here serves; the activity
 * that registers a contract gives the launch its body.
 */
package androidx.activity.result;

import android.content.Intent;

public abstract class ActivityResultLauncher {
    public abstract void launch(Intent input);
}
