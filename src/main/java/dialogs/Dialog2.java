/*
 * Keeps the activity, the text and the follow-up, and builds and shows the dialog only when run is
 * called. Callers can therefore construct it early and run it later.
 */
package dialogs;

import android.app.AlertDialog;

import com.dramevel.detectivenotes.MainActivity;
import com.dramevel.detectivenotes.R;

import kotlin.jvm.functions.Function0;

/** Shows the release notes; OK and cancelling both go on to {@code onDone}. */
public final class Dialog2 implements Runnable {
    public final MainActivity activity;
    public final CharSequence text;
    public final Function0 onDone;

    public Dialog2(MainActivity activity, CharSequence text, Function0 onDone, int kind) {
        this.activity = activity;
        this.text = text;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        // Dismissing through OK does not fire the cancel listener, so onDone runs once on either
        // path.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.release_notes_title)
                .setMessage(text)
                .setPositiveButton(R.string.action_ok, (dialog, which) -> onDone.invoke())
                .setOnCancelListener(dialog -> onDone.invoke())
                .setCancelable(true)
                .show();
    }
}
