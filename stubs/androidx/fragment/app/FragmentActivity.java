/*
 * Stand-in for androidx's fragment activity, which no registry here serves: the activity type that
 * an IntentContract gets as its host. It adds nothing to the platform Activity.
 */
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
