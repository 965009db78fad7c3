/*
 * A row of the support popup: index 0 opens WhatsApp, index 1 Telegram; both close the popup.
 */
package launcher;

import android.view.View;
import android.widget.PopupWindow;

import com.obdanor.awdlauncher.MainActivity;

public final class SupportClickListener implements View.OnClickListener {
    private final PopupWindow popup;
    private final MainActivity activity;
    /**
     * Selects the row's action: 0 means the first link and any other value means the second.
     */
    private final int index;

    public SupportClickListener(PopupWindow popup, MainActivity activity, int index) {
        this.popup = popup;
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // Any index other than 0 takes the second branch, so 1 is never tested for explicitly. The
        // popup and the clicked view go to the static opener, and the tests expect that opener to
        // close the popup.
        if (this.index == 0) {
            MainActivity.openWhatsApp(this.popup, this.activity, view);
        } else {
            MainActivity.openTelegram(this.popup, this.activity, view);
        }
    }
}
