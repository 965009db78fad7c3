/*
 * MainActivity's chrome client: load progress, and a page's file chooser through filePicker.
 */
package launcher;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import checks.NullChecks;

import com.obdanor.awdlauncher.MainActivity;

public final class LauncherChromeClient extends WebChromeClient {
    private final MainActivity activity;

    public LauncherChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The bar is read on each call. If it is still unset, throwUninitialized throws, so the
        // throw null after it is never reached.
        ProgressBar progressBar = this.activity.progress;
        if (progressBar == null) {
            NullChecks.throwUninitialized("progress");
            throw null;
        }
        progressBar.setProgress(newProgress);
        // For example, 40 sets the bar to 40 and keeps it visible, while 100 sets it to 100 and
        // hides it.
        progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The page's callback is stored on the activity before the picker starts, so the picked
        // result can be handed back to it. Returning true tells the WebView that this code takes
        // on answering that callback.
        this.activity.filePathCallback = filePathCallback;
        this.activity.filePicker.launch(fileChooserParams.createIntent());
        return true;
    }
}
